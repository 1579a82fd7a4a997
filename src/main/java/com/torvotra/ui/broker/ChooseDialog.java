/*
 * Dialog listing string choices under a title, with a cancel button and a check icon beside the
 * preselected entry. The constructor inflates the layout and wires cancel to dismiss. showChoices
 * then builds a new adapter, records the selected index that ItemHolder reads when binding, fills
 * the adapter from the array and shows the dialog. The index only places the check mark.
 */
package com.torvotra.ui.broker;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdatro.app.R;
import com.torvotra.ui.common.BaseListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseDialog extends Dialog {
    private TextView titleView;
    private ListView listView;
    private View cancelView;

    BaseListAdapter adapter;
    /**
     * Read by ItemHolder.bind; it is set before the items are supplied, so the first binding
     * already sees the new value.
     */
    private int selectedIndex = 0;

    public ChooseDialog(Context context) {
        super(context, R.style.choose_dialog);

        setContentView(R.layout.dlg_choose);
        titleView = (TextView) findViewById(R.id.tv_title);
        cancelView = findViewById(R.id.btn_cancel);
        listView = (ListView) findViewById(R.id.list);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseDialog.this.dismiss();
            }
        });
    }

    public void showChoices(String title, String[] choices, int selectedIndex, AdapterView.OnItemClickListener listener){
        titleView.setText(title);
        adapter = new BaseListAdapter() {
            @Override
            protected ViewHolder createViewHolder(ViewGroup parent){
                View itemView = LayoutInflater.from(ChooseDialog.this.getContext()).inflate(R.layout.dlg_choose_item, parent, false);
                return new ItemHolder(itemView);
            }
        };
        this.selectedIndex = selectedIndex;
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        if (listener != null) {
            this.dismiss();
            listView.setOnItemClickListener(listener);
        }

        List<String> array = new ArrayList<>();
        // choices must not be null, because Collections.addAll throws on a null array.
        Collections.addAll(array, choices);
        adapter.setItems(array);

        super.show();
    }

    private class ItemHolder extends BaseListAdapter.ViewHolder<String>{
        private TextView contentView;
        private ImageView checkView;

        public ItemHolder(View view){
            super(view);
            this.contentView = (TextView) findView(R.id.tv_content);
            this.checkView = (ImageView) findView(R.id.img_icon);
        }

        @Override
        public void bind(String content, int position) {
            contentView.setText(content);
            // Example: with selectedIndex 2 only the third row shows the check; INVISIBLE keeps
            // the icon's space so the texts stay aligned.
            if (position == selectedIndex){
                checkView.setVisibility(View.VISIBLE);
            } else {
                checkView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
