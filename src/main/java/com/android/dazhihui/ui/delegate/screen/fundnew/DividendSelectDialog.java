/*
 * Shows a dialog that lists options as tappable rows, each a label with a round icon, and lets the
 * user pick one of them. addOptions must run before the content is built, because onContentReady
 * creates one row per stored label. It keeps parallel lists of icons, label views, checked flags
 * and selected values, all indexed by row position. Tapping a row marks it and resets every other
 * row, and refreshViews then reads back the value of the chosen row.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.widget.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class DividendSelectDialog extends BaseDialog {
    private LinearLayout checkLayout;
    /**
     * Parallel to selectedValues; both are created in onContentReady with one slot per label.
     */
    private boolean[] checked;
    private ArrayList<ImageView> icons = new ArrayList<>();
    private String initialValue;
    private ArrayList<String> labels = new ArrayList<>();
    private ArrayList<TextView> labelviews = new ArrayList<>();
    /**
     * Holds the option value at a chosen row and "-1" at every other row, so an option whose value
     * is itself "-1" reads as unselected.
     */
    private String[] selectedValues;
    private String title2;
    private TextView titleView2;
    private ArrayList<String> values = new ArrayList<>();
    /**
     * One listener instance is shared by every row and tells the rows apart by view id.
     */
    private View.OnClickListener view_OnClickListenerRadioButton = new OptionClickListener();

    // selects the tapped option and clears all others
    class OptionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The id is the row position set by checkItem.setId(i) in onContentReady, so it
            // indexes all the parallel lists directly.
            int index = v.getId();
            DividendSelectDialog.this.checked[index] = true;
            DividendSelectDialog.this.icons.get(index).setImageDrawable(DividendSelectDialog.this.getResources().getDrawable(R.drawable.quan_sel));
            // The same highlight color is used when an initial value is preselected in
            // onContentReady.
            DividendSelectDialog.this.labelviews.get(index).setTextColor(-10972165);
            DividendSelectDialog.this.selectedValues[index] = DividendSelectDialog.this.values.get(index);
            // The tapped row is marked first and skipped here, so after the loop only that row
            // holds a value other than "-1".
            for (int i = 0; i < DividendSelectDialog.this.labels.size(); i++) {
                if (i != index) {
                    DividendSelectDialog.this.checked[i] = false;
                    DividendSelectDialog.this.icons.get(i).setImageDrawable(DividendSelectDialog.this.getResources().getDrawable(R.drawable.quan_nor));
                    DividendSelectDialog.this.labelviews.get(i).setTextColor(Color.BLACK);
                    DividendSelectDialog.this.selectedValues[i] = "-1";
                }
            }
        }
    }

    @Override
    protected View createBaseView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.basedialog_dividend, null);
    }

    public void setTitle2(String title) {
        this.title2 = title;
    }

    @Override
    public void onContentReady(View fatherView) {
        this.titleView2 = (TextView) fatherView.findViewById(R.id.title_info);
        this.titleView2.setText(this.title2);
        this.checkLayout = (LinearLayout) fatherView.findViewById(R.id.checkviewLL);
        // Rows are built with the current activity as context. If there is none, it is finishing,
        // or no options were added, only the title is shown and checked and selectedValues stay
        // null.
        Activity activity = PushManager.getInstance().getCurrentActivity();
        if (activity != null && !activity.isFinishing() && this.values != null && this.values.size() > 0 && this.labels != null && this.labels.size() > 0) {
            int itemNum = this.labels.size();
            this.checked = new boolean[itemNum];
            this.selectedValues = new String[itemNum];
            for (int i = 0; i < itemNum; i++) {
                RelativeLayout checkItem = new RelativeLayout(activity);
                checkItem.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                checkItem.setPadding(10, 0, 10, 0);
                this.checked[i] = false;
                this.selectedValues[i] = "-1";
                RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                TextView checkText = new TextView(activity);
                checkText.setTextAppearance(activity, android.R.style.TextAppearance_Medium);
                checkText.setText(this.labels.get(i));
                checkText.setTextColor(Color.BLACK);
                // 15 is RelativeLayout.CENTER_VERTICAL, which centers the label in its row.
                textParams.addRule(15);
                checkText.setLayoutParams(textParams);
                checkText.setPadding(10, 0, 10, 0);
                this.labelviews.add(checkText);
                checkItem.addView(checkText, textParams);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                ImageView icon = new ImageView(activity);
                icon.setScaleX(0.5f);
                icon.setScaleY(0.5f);
                icon.setImageDrawable(getResources().getDrawable(R.drawable.quan_nor));
                // 11 is RelativeLayout.ALIGN_PARENT_RIGHT, which pins the icon to the row's right
                // edge.
                params.addRule(11);
                icon.setLayoutParams(params);
                this.icons.add(icon);
                checkItem.addView(icon, params);
                // The row position doubles as the view id that the click listener reads back.
                checkItem.setId(i);
                checkItem.setOnClickListener(this.view_OnClickListenerRadioButton);
                this.checkLayout.addView(checkItem);
            }
            // Without an initial value every row starts unselected.
            if (TextUtils.isEmpty(this.initialValue)) {
                return;
            }
            for (int j = 0; j < itemNum; j++) {
                // The initial value is matched against labels, not values. If several labels
                // match, each is marked, and refreshViews returns the last of them.
                if (this.labels.get(j).equals(this.initialValue)) {
                    this.checked[j] = true;
                    this.selectedValues[j] = this.values.get(j);
                    this.icons.get(j).setImageDrawable(getResources().getDrawable(R.drawable.quan_sel));
                    this.labelviews.get(j).setTextColor(-10972165);
                }
            }
        }
    }

    // each entry is "value,label"
    public void addOptions(List<String> titles) {
        // Each entry is split on commas: "A,B" adds value "A" and label "B", any third piece is
        // ignored, and an entry without a comma makes arr[1] throw. Repeated calls append to the
        // options already stored.
        int n = titles.size();
        for (int i = 0; i < n; i++) {
            String[] arr = titles.get(i).split(",");
            this.values.add(arr[0]);
            this.labels.add(arr[1]);
        }
    }

    public String refreshViews() {
        // Stays empty when no row is chosen.
        String result = "";
        // Relies on selectedValues having been built in onContentReady. Every slot is scanned and
        // the last value other than "-1" wins, so ["-1","B","-1"] gives "B".
        for (int i = 0; i < this.selectedValues.length; i++) {
            if (!this.selectedValues[i].equals("-1")) {
                result = this.selectedValues[i];
            }
        }
        return result;
    }
}
