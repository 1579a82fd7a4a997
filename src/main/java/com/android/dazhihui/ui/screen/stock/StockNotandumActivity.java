/*
 * Shows and edits a text note tied to one stock, which arrives as a "stockVo" parcelable in the
 * intent extras. Notes are kept in LocalDatabase as a six-field string array under "mNoteInfoKey_"
 * plus the stock code, and a stored note is deleted on load when the stock is not in the
 * self-selected list. The page switches between a read mode that shows the saved snapshot (date,
 * time, name, price, change) and an edit mode filled with the current time and the stock's live
 * values, driven by noteSaved and the single save/edit button. Saving non-empty text adds the
 * stock to the self-selected list if it is missing; saving empty text deletes the record. Back
 * asks for confirmation while the button reads "保存".
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.e.localdb.LocalDatabase;
import com.android.dazhihui.ui.minchart.AppConfig;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.LookFace;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StockNotandumActivity extends BaseActivity implements View.OnClickListener {
    private StockVo stockInfo = null;
    private String stockCode = null;
    private String stockName = null;

    private RelativeLayout headerLayout;

    private View leftMenuButton;
    private TextView createDateView;
    private TextView createTimeView;
    private TextView nameView;
    private TextView priceView;
    private TextView changeView;
    private EditText noteEditText;
    private TextView remainCountView;
    private Button saveOrEditButton;

    /**
     * Starts as an empty record and is replaced by loadNoteInfo; it is never null after loading,
     * so the view code can read its fields.
     */
    private NoteInfo noteInfo = new NoteInfo();
    /**
     * True in read mode and false in edit mode; onClick flips it and loadStockData sets it from
     * whether a stored note was found.
     */
    private boolean noteSaved = false;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.stock_notandum_activity);
        headerLayout = (RelativeLayout) findViewById(R.id.header);// 头部

        leftMenuButton = findViewById(R.id.head_menu_left);// 返回
        leftMenuButton.setOnClickListener(this);
        createDateView = (TextView) findViewById(R.id.create_date);
        createTimeView = (TextView) findViewById(R.id.create_time);
        nameView = (TextView) findViewById(R.id.name);
        priceView = (TextView) findViewById(R.id.pice_value);
        changeView = (TextView) findViewById(R.id.zdf_value);
        noteEditText = (EditText) findViewById(R.id.et_value);
        remainCountView = (TextView) findViewById(R.id.size);
        saveOrEditButton = (Button) findViewById(R.id.save_or_edit);
        saveOrEditButton.setOnClickListener(this);

        noteEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows 140 minus the current length and is recomputed on every edit,
                // e.g. 25 characters show 115.
                remainCountView.setText(Html.fromHtml("还可以输入<font color='#3f3f3f'>" + (140 - s.length()) + "</font>字"));
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        loadStockData();
    }

    /**
     * 加载股票数据
     */
    public void loadStockData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            stockInfo = bundle.getParcelable("stockVo");
            if (stockInfo != null) {
                stockCode = stockInfo.getCode();
                stockName = stockInfo.getName();
            }
        }
        // Without a code the method stops before touching storage, and the views keep their layout
        // defaults.
        if (stockCode == null) {
            Toast.makeText(StockNotandumActivity.this, "股票代码未拿到，请重新打开此页面", Toast.LENGTH_SHORT).show();
            return;
        }

        // Notes only survive for self-selected stocks; removing a stock from that list drops its
        // note the next time this page opens.
        if (!AppConfig.getInstance().getSelfStockManager().exitSelfStock(stockCode)) {
            deleteNote(stockCode);
        }
        loadNoteInfo();

        // A fresh NoteInfo has null content, so with no stored record the page opens straight into
        // edit mode.
        if (noteInfo != null && noteInfo.content != null) {
            noteSaved = true;
        } else {
            noteSaved = false;
        }
        updateViewMode(noteSaved);

    }

    /**
     * 说明：mode 为 true 时显示已保存的备注，否则进入编辑状态
     *
     * @param mode
     */
    private void updateViewMode(boolean mode) {
        if (mode) {
            // Read mode shows the stored snapshot values, not the stock's live quote; a change
            // rate containing "-" turns price and change green.
            createDateView.setText(noteInfo.createDate);
            createTimeView.setText(noteInfo.createTime);
            nameView.setText(noteInfo.name);
            priceView.setText(noteInfo.price);
            changeView.setText(noteInfo.changeRate);
            if (noteInfo.changeRate.contains("-")) {
                priceView.setTextColor(0xFF4FAA2D);
                changeView.setTextColor(0xFF4FAA2D);
            }
            noteEditText.setText(noteInfo.content);
            saveOrEditButton.setText("编辑");
            saveOrEditButton.setBackgroundResource(R.drawable.stock_nota_button_bg_edit);
            noteEditText.setFocusable(false);
            setKeyboardVisible(false, noteEditText);
            remainCountView.setVisibility(View.GONE);
        } else {
            SimpleDateFormat formatYear = null;
            SimpleDateFormat formatTime = null;
            String date = "";
            String time = "";
            try {
                Date curDate = new Date(System.currentTimeMillis());
                // Date and time come from the clock using "yyyy年MM月dd" and "HH:mm:ss"; if
                // formatting throws, both fields stay empty strings.
                formatYear = new SimpleDateFormat("yyyy年MM月dd", Locale.getDefault());
                date = formatYear.format(curDate);
                formatTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                time = formatTime.format(curDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            createDateView.setText(date);
            createTimeView.setText(time);
            if (stockInfo != null) {
                nameView.setText(stockInfo.getName());
                priceView.setText(stockInfo.getCurrentValue());
                changeView.setText(stockInfo.getZf());
                // The null check on getZf guards the contains call; the text colour is only
                // changed for a negative value.
                if (stockInfo.getZf() != null && stockInfo.getZf().contains("-")) {
                    priceView.setTextColor(0xFF4FAA2D);
                    changeView.setTextColor(0xFF4FAA2D);
                }
            }
            saveOrEditButton.setText("保存");
            saveOrEditButton.setBackgroundResource(R.drawable.stock_nota_button_bg_save);
            remainCountView.setText(Html.fromHtml("还可以输入<font color='#3f3f3f'>" + 140 + "</font>字"));

            // The edit box is made focusable again because read mode turned focus off, and the
            // keyboard is shown for typing.
            noteEditText.setFocusable(true);
            noteEditText.setFocusableInTouchMode(true);
            noteEditText.requestFocus();
            noteEditText.findFocus();
            setKeyboardVisible(true, noteEditText);
            remainCountView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.head_menu_left) {
            setKeyboardVisible(false, noteEditText);
            confirmExit();
        } else if (id == R.id.save_or_edit) {
            // 编辑
            if (noteSaved) {
                // Switching from read to edit keeps the saved text and the old date, time and
                // price in the views, with the cursor put at the end of the text.
                saveOrEditButton.setText("保存");
                saveOrEditButton.setBackgroundResource(R.drawable.stock_nota_button_bg_save);
                remainCountView.setVisibility(View.VISIBLE);
                noteEditText.setFocusable(true);
                noteEditText.setFocusableInTouchMode(true);
                noteEditText.requestFocus();
                noteEditText.findFocus();
                noteEditText.setSelection(noteEditText.getText().length());
                noteSaved = false;
                setKeyboardVisible(true, noteEditText);

            } else { // 保存
                // The record is rebuilt from what the views show, so a re-edited note keeps its
                // original snapshot while a new note gets the current time and quote.
                noteInfo.createDate = createDateView.getText().toString();
                noteInfo.createTime = createTimeView.getText().toString();
                noteInfo.name = nameView.getText().toString();
                noteInfo.price = priceView.getText().toString();
                noteInfo.changeRate = changeView.getText().toString();
                // Trimming turns whitespace-only input into empty text, which makes saveNoteInfo
                // delete the record.
                noteInfo.content = noteEditText.getText().toString().trim();

                remainCountView.setVisibility(View.GONE);
                saveNoteInfo(noteInfo);
                noteEditText.setFocusable(false);
                noteSaved = true;
                saveOrEditButton.setText("编辑");
                saveOrEditButton.setBackgroundResource(R.drawable.stock_nota_button_bg_edit);
                setKeyboardVisible(false, noteEditText);
            }
        }
    }

    @Override
    public void handleResponse(NetRequest aRequest, NetResponse aResponse) {
        super.handleResponse(aRequest, aResponse);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void loadNoteInfo() {
        if (TextUtils.isEmpty(stockCode)) {
            return;
        }
        // loadNote returns null when the record is missing or has fewer than six fields; an empty
        // NoteInfo takes its place so later code can read fields.
        noteInfo = NoteStorage.loadNote(stockCode);
        if (noteInfo == null) {
            noteInfo = new NoteInfo();
        }
    }

    public void saveNoteInfo(NoteInfo info) {
        if (TextUtils.isEmpty(stockCode)) {
            return;
        }
        if (TextUtils.isEmpty(info.content)) {
            deleteNote(stockCode);
        } else {
            // The stock is added to the self-selected list so the note is not deleted by the check
            // in loadStockData the next time the page opens.
            if (!AppConfig.getInstance().getSelfStockManager().exitSelfStock(stockCode)) {
                AppConfig.getInstance().getSelfStockManager().addSelfStock(stockCode, stockName);
            }
            NoteStorage.saveNote(stockCode, info);
        }
    }

    public static void deleteNote(String stockCode) {
        // An empty code is ignored, so a bare "mNoteInfoKey_" key is never deleted.
        if (TextUtils.isEmpty(stockCode)) {
            return;
        }

        NoteStorage.deleteNote(stockCode);
    }

    public static class NoteStorage {

        public static void saveNote(String stockCode, NoteInfo noteInfo) {
            // The field order is fixed at indexes 0 to 5 and must match loadNote, which reads the
            // same positions.
            String[] infosArray = new String[6];
            infosArray[0] = noteInfo.createDate;
            infosArray[1] = noteInfo.createTime;
            infosArray[2] = noteInfo.name;
            infosArray[3] = noteInfo.price;
            infosArray[4] = noteInfo.changeRate;
            infosArray[5] = noteInfo.content;
            LocalDatabase lb = LocalDatabase.getInstance();
            lb.putStringArray("mNoteInfoKey_" + stockCode, infosArray);
            // Each storage call closes the cursor and database when it is done, so the three
            // methods do not share an open connection.
            lb.closeCursorAndDatabase();
        }

        public static NoteInfo loadNote(String stockCode) {
            LocalDatabase lb = LocalDatabase.getInstance();
            String[] values = lb.getStringArray("mNoteInfoKey_" + stockCode);
            lb.closeCursorAndDatabase();
            if (values != null && values.length >= 6) {
                NoteInfo noteInfo = new NoteInfo();
                noteInfo.createDate = values[0];
                noteInfo.createTime = values[1];
                noteInfo.name = values[2];
                noteInfo.price = values[3];
                noteInfo.changeRate = values[4];
                noteInfo.content = values[5];
                return noteInfo;
            } else {
                return null;
            }
        }

        public static void deleteNote(String stockCode) {
            LocalDatabase lb = LocalDatabase.getInstance();
            lb.deleteDzhKey("mNoteInfoKey_" + stockCode);
            lb.closeCursorAndDatabase();
        }
    }

    static class NoteInfo {
        String createDate;
        String createTime;
        String name;
        String price;
        String changeRate;
        String content;
    }

    /*
     * 设置键盘, obj有焦点的控件
     */
    public void setKeyboardVisible(Boolean bool, View obj) {
        InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (bool) {
            // Focus is requested before SHOW_FORCED so the keyboard attaches to this view; hiding
            // uses the view's window token instead.
            obj.requestFocus();
            mgr.showSoftInput(obj, InputMethodManager.SHOW_FORCED);
        } else {
            // 隐藏键盘
            mgr.hideSoftInputFromWindow(obj.getWindowToken(), 0);
        }
    }

    @Override
    protected void changeLookFace(LookFace oldLookFace) {
        super.changeLookFace(oldLookFace);
        // The header colour follows the LookFace passed in; a null value leaves the header
        // unchanged.
        if (oldLookFace != null) {
            switch (oldLookFace) {
                case WHITE:
                    // 白色主题
                    headerLayout.setBackgroundColor(getResources().getColor(R.color.theme_white_head_bg_color));
                    break;
                case BLACK:

                    // 黑色主题
                    headerLayout.setBackgroundColor(getResources().getColor(R.color.menutem_bg_color));
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through confirmExit instead of super, so it cannot skip the unsaved prompt.
        confirmExit();
    }

    void confirmExit() {
        // The button text is the edit-mode flag here: "保存" means editing, so the prompt appears
        // even if nothing was changed, and "取消" only closes the dialog and keeps the page open.
        if(saveOrEditButton.getText().equals("保存")) {
            AlertDialog.Builder ad;
            ad = new AlertDialog.Builder(StockNotandumActivity.this);
            ad.setTitle("编辑备注");
            ad.setMessage("你还未保存，确定退出？");
            ad.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    finish();
                }
            });
            ad.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int i) {
                }
            });
            ad.show();
        }else{
            finish();
        }
    }
}
