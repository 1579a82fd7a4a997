/*
 * Drives the stock-note screen under Robolectric: each test opens it with a StockVo under the
 * "stockVo" extra and reads its button and text fields. The first test saves a note, then opens a
 * second instance to check that the note is loaded again and the self-stock list gained the code.
 * The second test stores a note for another code before opening the screen and checks that the
 * note is gone afterwards.
 */
package com.android.dazhihui.ui.screen.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.minchart.AppConfig;
import com.android.dazhihui.ui.model.stock.StockVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StockNotandumActivityTest {

    /**
     * setup() runs the whole start-up, so the views exist and are filled before the caller reads
     * them.
     */
    private StockNotandumActivity open() {
        Intent intent = new Intent();
        intent.putExtra("stockVo", new StockVo("浦发银行", "SH600000", 1, false));
        return Robolectric.buildActivity(StockNotandumActivity.class, intent).setup().get();
    }

    @Test
    public void savedNoteAddsTheSelfStockAndShowsAgainOnReopen() {
        StockNotandumActivity first = open();
        Button button = (Button) first.findViewById(R.id.save_or_edit);
        assertEquals("保存", button.getText().toString());
        ((EditText) first.findViewById(R.id.et_value)).setText("  等回调再买  ");
        button.performClick();
        assertEquals("编辑", button.getText().toString());
        // Saving also puts the code into the self-stock list held by AppConfig's singleton, which
        // is process-wide state other tests can see.
        assertTrue(AppConfig.getInstance().getSelfStockManager().exitSelfStock("SH600000"));

        // A fresh instance rather than a re-read of first, so the note must come back from
        // storage.
        StockNotandumActivity again = open();
        assertEquals("等回调再买", ((EditText) again.findViewById(R.id.et_value)).getText().toString());
        assertEquals("浦发银行", ((TextView) again.findViewById(R.id.name)).getText().toString());
        assertEquals("编辑", ((Button) again.findViewById(R.id.save_or_edit)).getText().toString());
    }

    @Test
    public void noteOfAStockOutsideTheSelfListIsDropped() {
        StockNotandumActivity.NoteStorage.saveNote("SZ000001", new StockNotandumActivity.NoteInfo());
        Intent intent = new Intent();
        intent.putExtra("stockVo", new StockVo("平安银行", "SZ000001", 1, false));
        StockNotandumActivity screen = Robolectric.buildActivity(StockNotandumActivity.class, intent).setup().get();
        assertEquals("保存", ((Button) screen.findViewById(R.id.save_or_edit)).getText().toString());
        // The button alone cannot tell a dropped note from no note, so the store itself is checked
        // for null.
        assertEquals(null, StockNotandumActivity.NoteStorage.loadNote("SZ000001"));
    }
}
