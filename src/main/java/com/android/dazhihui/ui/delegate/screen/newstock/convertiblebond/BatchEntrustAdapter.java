/*
 * Binds a list of StockBatchEntrust items to item views for a batch entrust screen. Each row has a
 * checkbox, bond details and an editable quantity with minus, plus and clear controls. Each
 * recycled item view keeps one CheckListener and one QuantityWatcher, stored as view tags. getView
 * re-points both at the current row before it sets the checkbox and text, so every edit and check
 * is written back into the item list. Checkbox changes recompute whether all rows are checked and
 * report the result to an optional OnAllCheckedListener. The row and x position of the last tapped
 * quantity field are kept so its focus and cursor survive the redraws that notifyDataSetChanged
 * causes.
 */
package com.android.dazhihui.ui.delegate.screen.newstock.convertiblebond;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.StockBatchEntrust;
import com.android.dazhihui.util.CanvasUtil;
import com.android.dazhihui.util.DateUtil;

import java.util.ArrayList;

/**
 * 批量交易适配器
 */
public class BatchEntrustAdapter extends BaseAdapter {

    /**
     * X coordinate of the last finger lift on a quantity field, used by placeCursor; it is -1
     * until a touch is recorded, and selectedRow likewise uses -1 for no row.
     */
    private float touchX = -1;
    //选中的行
    private int selectedRow = -1;
    /**
     * Backing list, held by reference: check flags and quantities typed into the rows are written
     * straight into its items.
     */
    private ArrayList<StockBatchEntrust> datas = null;
    private Context context = null;
    private OnAllCheckedListener onAllCheckedListener = null;
    /**
     * Per-row text for the quantity label, indexed like datas; it is used only when its length
     * equals the item count.
     */
    private String[] quantities;

    /**
     * Marks every item checked and redraws. updateSelectAll is not called here, so the all-checked
     * listener hears of it only through CheckListener, if a bound checkbox changes state during
     * the redraw.
     */
    public void selectAll() {
        for (StockBatchEntrust code : datas) {
            code.setIschecked(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Counterpart of selectAll that clears every check flag and redraws.
     */
    public void deselectAll() {
        for (StockBatchEntrust code : datas) {
            code.setIschecked(false);
        }
        notifyDataSetChanged();
    }

    public BatchEntrustAdapter(ArrayList<StockBatchEntrust> datas, Context context) {
        super();
        this.datas = datas;
        this.context = context;
    }

    public void setQuantities(String[] quantities) {
        this.quantities = quantities;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder wrapper = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        CheckListener checkListener;
        QuantityWatcher quantityWatcher;
        // On the first use of this item view, the child views are looked up once and a fresh
        // listener pair is attached. Both listeners are stored with the child view ids as tag
        // keys, so a recycled view hands back the same instances instead of gaining another
        // watcher each time.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.trade_con_onekey_item, null);
            wrapper = new ViewHolder();
            wrapper.cb = (CheckBox) convertView.findViewById(R.id.cb);
            wrapper.tv_name = (TextView) convertView.findViewById(R.id.name);
            wrapper.tv_code = (TextView) convertView.findViewById(R.id.code);
            wrapper.tv_price = (TextView) convertView.findViewById(R.id.price);
            wrapper.tv_upperLimit = (TextView) convertView.findViewById(R.id.upperLimit);
            wrapper.tv_lowerLimit = (TextView) convertView.findViewById(R.id.lowerLimit);
            wrapper.tv_ava_num = (TextView) convertView.findViewById(R.id.ava_num);
            wrapper.tv_quantity = (TextView) convertView.findViewById(R.id.quantity);
            wrapper.numberEdit = (EditText) convertView.findViewById(R.id.et_num);
            wrapper.reduce = (Button) convertView.findViewById(R.id.reduce);
            wrapper.plus = (Button) convertView.findViewById(R.id.plus);
            wrapper.clear = (ImageView) convertView.findViewById(R.id.clear);
            wrapper.new_bound = (LinearLayout) convertView.findViewById(R.id.ll_bound);

            checkListener = new CheckListener();
            wrapper.cb.setOnCheckedChangeListener(checkListener);
            quantityWatcher = new QuantityWatcher();
            wrapper.numberEdit.addTextChangedListener(quantityWatcher);
            convertView.setTag(wrapper);
            convertView.setTag(wrapper.cb.getId(), checkListener);
            convertView.setTag(wrapper.numberEdit.getId(), quantityWatcher);
        } else {
            wrapper = (ViewHolder) convertView.getTag();
            // 不要只相信convertView，里面的tag也是要刷新的,否则会出现误差
            checkListener = (CheckListener) convertView.getTag(wrapper.cb.getId());
            quantityWatcher = (QuantityWatcher) convertView.getTag(wrapper.numberEdit.getId());
        }

        //设置数据
        wrapper.tv_name.setText(datas.get(position).getName());
        wrapper.tv_code.setText(datas.get(position).getCode());
        wrapper.tv_price.setText(datas.get(position).getPrice());
        wrapper.tv_ava_num.setText(datas.get(position).getAvanum());
        wrapper.tv_upperLimit.setText(datas.get(position).getUpperLimit());
        wrapper.tv_lowerLimit.setText(datas.get(position).getLowerLimit());
        // The limits group is hidden when either limit is empty; for example, an upper limit with
        // an empty lower limit hides both.
        if (TextUtils.isEmpty(datas.get(position).getUpperLimit()) || TextUtils
                .isEmpty(datas.get(position).getLowerLimit())) {
            wrapper.new_bound.setVisibility(View.GONE);
        } else {
            wrapper.new_bound.setVisibility(View.VISIBLE);
        }
        // On a length mismatch the quantity label keeps whatever text the view last showed.
        if (quantities.length == datas.size()) {
            wrapper.tv_quantity.setText(quantities[position]);
        }

        // The watcher must point at this row before setText below fires afterTextChanged.
        // Otherwise a recycled view would copy this row's number into the row it showed before.
        quantityWatcher.setRow(position);
        quantityWatcher.setClearButton(wrapper.clear);
        quantityWatcher.setEditText(wrapper.numberEdit);
        //记录触摸所在的行和位置
        final ViewHolder finalWrapper = wrapper;
        // Recording on ACTION_UP and returning false leaves the EditText's own touch handling,
        // such as focus and cursor, untouched.
        wrapper.numberEdit.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    selectedRow = position;
                    touchX = event.getX();
                }
                return false;
            }
        });
        // Focus is dropped from every bound field and given back only to the last tapped row,
        // because a redraw may hand this view to a different row.
        wrapper.numberEdit.clearFocus();
        if (selectedRow != -1 && selectedRow == position) {
            // 如果当前的行正好是获取焦点的行，就让该行EditText获取焦点
            wrapper.numberEdit.requestFocus();
        }
        // Setting the text moves the cursor, so afterwards it is placed again from the stored
        // touch x.
        wrapper.numberEdit.setText(datas.get(position).getNum());
        if (selectedRow != -1 && selectedRow == position) {
            // 重置光标的位置
            placeCursor(touchX, wrapper.numberEdit);
        }
        // Same rule as QuantityWatcher: the clear icon shows only while the field has focus and
        // holds text.
        if (wrapper.numberEdit.hasFocus() && wrapper.numberEdit.getText().length() > 0) {
            wrapper.clear.setVisibility(View.VISIBLE);
        } else {
            wrapper.clear.setVisibility(View.INVISIBLE);
        }
        //清除按钮
        wrapper.clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalWrapper.numberEdit.setText("");
                datas.get(position).setNum("");
            }
        });
        //减少数量
        wrapper.reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalWrapper.numberEdit.getText().length() != 0) {
                    // Steps down by 10 and stops at 0, e.g. 25 becomes 15 and 8 becomes 0; an
                    // empty field is left alone.
                    int num = DateUtil.parseInt(finalWrapper.numberEdit.getText().toString()) - 10;
                    if (num <= 0) {
                        finalWrapper.numberEdit.setText("0");
                        datas.get(position).setNum("0");
                    } else {
                        finalWrapper.numberEdit.setText(num + "");
                        datas.get(position).setNum(num + "");
                    }

                    finalWrapper.numberEdit.setSelection(finalWrapper.numberEdit.length());
                }
            }
        });
        //增加数量
        wrapper.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field counts as 0, so the first tap gives 10; the model item is updated
                // along with the text.
                int num = 0;
                if (finalWrapper.numberEdit.getText().length() != 0) {
                    num = DateUtil.parseInt(finalWrapper.numberEdit.getText().toString());
                }
                num += 10;
                finalWrapper.numberEdit.setText(num + "");
                finalWrapper.numberEdit.setSelection(String.valueOf(num).length());
                datas.get(position).setNum(num + "");
            }
        });

        // 监听和重置的位置无直接关系，随时重置
        checkListener.setRow(position);
        // setChecked fires onCheckedChanged only when the state differs, and the listener was
        // re-pointed just above, so any change lands on this row.
        wrapper.cb.setChecked(datas.get(position).ischecked());

        return convertView;
    }

    static class ViewHolder {
        CheckBox cb;
        TextView tv_name;
        TextView tv_code;
        TextView tv_price;
        TextView tv_upperLimit;
        TextView tv_lowerLimit;
        TextView tv_ava_num;
        TextView tv_quantity;
        Button reduce;
        Button plus;
        EditText numberEdit;
        ImageView clear;

        LinearLayout new_bound;
    }

    /**
     * Writes a checkbox change into the item at row, then refreshes the all-checked state and
     * redraws the list.
     */
    class CheckListener implements CheckBox.OnCheckedChangeListener {
        private int row;

        public void setRow(int row) {
            this.row = row;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            datas.get(row).setIschecked(isChecked);
            updateSelectAll();
            notifyDataSetChanged();
        }

    }

    /**
     * Copies every text change of a quantity field into the item at row. It shows the clear icon
     * only while the field is focused and not empty.
     */
    class QuantityWatcher implements TextWatcher {
        private ImageView clearButton;
        private EditText editText;
        private int row;

        public void setRow(int row) {
            this.row = row;
        }

        public void setClearButton(ImageView imageView) {
            clearButton = imageView;
        }

        public void setEditText(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            datas.get(row).setNum(s.toString());
            if (editText.hasFocus() && s.length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Receives true when every item is checked after a checkbox change, and false otherwise.
     */
    public interface OnAllCheckedListener {
        void onAllChecked(boolean isAllChecked);
    }

    /**
     * Moves the cursor to the character nearest a touch x, treating all characters as equal width:
     * index = (x - left padding) / full text width * length, clamped to 0..length. For example, x
     * 60, padding 10, text width 80 and 4 characters give 50/80*4 = 2.5, so the cursor goes after
     * the second character. Empty text returns without moving it.
     */
    public void placeCursor(float x, EditText editText) {
        if (editText.getText() == null || editText.getText().toString().equals("")) {
            return;
        }
        int width = CanvasUtil.getTextWidth(editText.getText().toString(), //获取TextView输入的字符
                editText.getTextSize());//获取输入字符的大小
        int index = Math.max(0, (int) ((x - editText.getPaddingLeft()) / width * editText.getText().toString().length()));
        editText.setSelection(index > editText.getText().toString().length() ? editText.getText().toString().length() : index);//做光标定位 x点击位置坐标
    }

    /**
     * An empty list counts as all checked; nothing is reported when no listener is set.
     */
    private void updateSelectAll() {
        // 控制选择按钮状态
        boolean allChecked = true;
        for (StockBatchEntrust code : datas) {
            if (!code.ischecked()) {
                allChecked = false;
            }
        }
        if (onAllCheckedListener != null) {
            if (allChecked) {
                onAllCheckedListener.onAllChecked(true);
            } else {
                onAllCheckedListener.onAllChecked(false);
            }
        }
    }

    /**
     * 设置全选回调
     */
    public void setAllCheckedListener(OnAllCheckedListener listener) {
        this.onAllCheckedListener = listener;
    }
}
