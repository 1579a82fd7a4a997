/*
 * Builds the new-portfolio screen: the user names the portfolio and picks weighted stocks through
 * PortfolioStockEditor. Adviser accounts also pick tags, at most one from each row of three preset
 * buttons, plus an optional custom tag. Tag rows come from portfolio/gettags and FlagAdapter
 * renders each row as a RadioGroup; all rows write to the shared selectedFlags set. Stocks picked
 * in SearchStockActivity return through onActivityResult, are resolved by HelperBridge.stockInfo
 * and added to the editor, whose change listener refreshes the progress bar and the add button.
 * The title bar's create button validates the input and posts to portfolio/createv320, then hands
 * the parsed result to StatusAndShareFriendActivity.
 */
package com.obdatro.imaster.portfolio;

import com.obdatro.imaster.HelperBridge;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.portfolio.beans.Portfolio;
import com.obdatro.imaster.portfolio.beans.PortfolioDetailParser;
import com.obdatro.imaster.portfolio.beans.PortfolioStockBean;
import com.obdatro.imaster.portfolio.views.PortfolioStockEditor;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.common.CommonDialog;
import com.obdatro.imaster.logger.Logger;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.torvotra.util.StringUtils;
import com.torvotra.ui.base.BaseActivity;
import com.torvotra.ui.common.LifeProgress;
import com.torvotra.ui.common.ListContainerLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatePortfolioActivity extends BaseActivity {
    private EditText portfolioNameInput;
    private TextView addStockButton;
    private ListContainerLayout holdingsList;
    /**
     * Owns the holdings shown in holdingsList; its remainingWeight drives the progress bar and is
     * sent as the cash field on create.
     */
    private PortfolioStockEditor holdingsManager;
    private LifeProgress progress;
    LinearLayout layoutAdviser;
    ListContainerLayout flagList;
    ListContainerLayout.ItemAdapter flagAdapter;
    TextView flagLabel;
    EditText flagInput;
    /**
     * Holds at most one flag per tag row, because selectFlag swaps out a group's previous flag,
     * which is kept in the group's tag. Once it holds two or more, the custom tag input is
     * disabled and its text is dropped on submit.
     */
    Set<PortfolioFlag> selectedFlags = new HashSet<PortfolioFlag>();
    /**
     * Defaults that the min and max values of the gettags prices object replace when that object
     * is present.
     */
    String minPrice = "1";
    String maxPrice = "200";

    /**
     * Starts with no extras, so the editor begins with an empty holdings list.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, CreatePortfolioActivity.class));
    }

    @Override
    public void configureTitleBar() {
        BaseTitle titleView = (BaseTitle) findView(R.id.title);
        titleView.setTitleContent("新建组合");
        titleView.setLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Asks before leaving; only the right-hand button leaves, via onBackPressed.
                CommonDialog.showDialog(CreatePortfolioActivity.this,
                        "放弃新建组合?",
                        new CommonDialog.ButtonListener() {
                            @Override
                            public void onLeftClick() {
                            }

                            @Override
                            public void onRightClick() {
                                onBackPressed();
                            }
                        })
                        .setLeftButtonText("取消")
                        .setRightButtonText("确定")
                        .setButtonsColor(R.color.color_blue_main)
                        .setRightButtonColor(R.color.white)
                        .show();
            }
        });
        setRightButton("创建", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Warns that zero-weight holdings will be removed and submits only on
                // confirmation; with no such holdings it submits at once.
                if (holdingsManager.hasEmptyHolding()) {
                    CommonDialog.showDialog(CreatePortfolioActivity.this,
                            "组合中仓位为0的股票将被移除, 是否继续?",
                            new CommonDialog.ButtonListener() {
                                @Override
                                public void onLeftClick() {
                                }

                                @Override
                                public void onRightClick() {
                                    submitPortfolio();
                                }
                            })
                            .setLeftButtonText("返回修改")
                            .setRightButtonText("继续")
                            .setButtonsColor(R.color.color_blue_main)
                            .setRightButtonColor(R.color.white)
                            .show();
                } else {
                    submitPortfolio();
                }
            }
        });
    }

    @Override
    public void initViews2() {
        // The layout must be set before any findView call below, or those lookups find nothing.
        setContentView(R.layout.act_create_portfolio);
        portfolioNameInput = (EditText) findView(R.id.et_portfolio_name);
        addStockButton = (TextView) findView(R.id.tv_add_stock);
        holdingsList = (ListContainerLayout) findView(R.id.holdings_stock_list);
        progress = (LifeProgress) findView(R.id.life_progressbar);
        // Starts at 100 and is then set from remainingWeight on every holdings change.
        progress.setProgress(100);

        //adviser
        layoutAdviser = (LinearLayout) findView(R.id.layout_adviser);
        layoutAdviser.setVisibility(isAdviser() ? View.VISIBLE : View.GONE);
        flagList = (ListContainerLayout) findView(R.id.layout_flag_list);
        flagLabel = (TextView) findView(R.id.tv_flag_label);
        flagInput = (EditText) findView(R.id.et_input_flag);
        // Makes the field focusable so that updateFlagState's requestFocus can move the cursor
        // into it.
        flagInput.setFocusable(true);
        flagInput.setFocusableInTouchMode(true);
        flagAdapter = new FlagAdapter();
        // Returns at once for non-advisers, so their tag list stays empty.
        loadFlagTags();

        holdingsManager = new PortfolioStockEditor(this);
        holdingsManager.setItems(holdingsList, null);
        holdingsManager.setHoldingsChangeListener(new PortfolioStockEditor.HoldingsChangeListener() {
            @Override
            public void onHoldingsChanged() {
                // Keeps the progress bar and the add button in step with each change the editor
                // reports.
                progress.setProgress(holdingsManager.remainingWeight());
                updateAddButton();
            }
        });
        addStockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the editor reports full, a toast replaces the search screen; the current
                // holdings are passed to the search so it knows what is already held.
                if (!holdingsManager.isFull()) {
                    SearchStockActivity.start(CreatePortfolioActivity.this, holdingsManager.getHoldingsStocks(), 1);
                } else {
                    ToastUtils.show(CreatePortfolioActivity.this, "一个组合最多可添加20只股票");
                }
            }
        });
        // Sets the button's first state before any holdings change fires the listener.
        updateAddButton();
    }

    // user type "2" marks an adviser account
    private boolean isAdviser() {
        String uid = LoginSessionManager.getUserType(this);
        return "2".equals(uid);
    }

    /**
     * Fetches adviser tag rows; each element of tags is itself an array of flag objects. Rows with
     * fewer than three flags are skipped because FlagAdapter binds exactly the first three to its
     * buttons.
     */
    private void loadFlagTags() {
        if (!isAdviser()) return;
        JSONObject js = new JSONObject();
        NetUtils.putCommonParams(js, this);
        NetUtils.postJsonRequest(NetUtils.getPortfolioUrl() + "portfolio/gettags", js, new ResponseCallback() {
            @Override
            public void onRequestSuc(int status, String msg, JSONObject data) {
                // Status 0 is success; any other status only shows the server message.
                if (status == 0) {
                    JSONObject dataObj = data.optJSONObject("data");
                    if (dataObj != null) {
                        JSONObject priceObj = dataObj.optJSONObject("prices");
                        if (priceObj != null) {
                            minPrice = priceObj.optString("min");
                            maxPrice = priceObj.optString("max");
                        }
                        JSONArray tagsArray = dataObj.optJSONArray("tags");
                        if (tagsArray != null && tagsArray.length() > 0) {
                            for (int i = 0; i < tagsArray.length(); i++) {
                                JSONArray flagsJs = tagsArray.optJSONArray(i);
                                if (flagsJs != null && flagsJs.length() >= 3) {
                                    flagList.addItem(flagAdapter, PortfolioFlag.parseList(flagsJs));
                                }
                            }
                        }
                    }
                } else {
                    ToastUtils.show(CreatePortfolioActivity.this, msg);
                }
                dismissLoading();
            }

            @Override
            public void onRequestFail(String msg) {
                // A network failure shows a toast and leaves the tag list empty.
                showToast(msg);
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure: name, then tags for advisers, then
     * holdings. Only after that is the request JSON built and posted.
     */
    private void submitPortfolio() {
        final String name = portfolioNameInput.getText().toString();
        if (StringUtils.isEmpty(name)) {
            ToastUtils.show(CreatePortfolioActivity.this, "请设置组合名称");
            return;
        } else if (name.length() > 8) {
            ToastUtils.show(CreatePortfolioActivity.this, "组合名字过长");
            return;
        } else if (!StringUtils.isValidName(name)) {
            ToastUtils.show(CreatePortfolioActivity.this, "组合名称仅可使用中英文字、数值和_、-");
            return;
        }
        String flagName = "";
        if (isAdviser()) {
            // Typed tag text counts only while fewer than two preset flags are chosen. For
            // example, with two rows selected, flagName is forced to "" and the text is ignored.
            // With no preset flag and an empty field, submission stops.
            flagName = selectedFlags.size() < 2 ? flagInput.getText().toString() : "";
            if (StringUtils.isEmpty(flagName) && selectedFlags.isEmpty()) {
                ToastUtils.show(CreatePortfolioActivity.this, "请至少选择一个组合标签");
                return;
            }
        }
        if (holdingsManager.allNewStocksEmpty()) {
            ToastUtils.show(CreatePortfolioActivity.this, "请至少添加一只持仓数大于0的股票");
            return;
        } else if (!holdingsManager.isTradable()) {
            ToastUtils.show(CreatePortfolioActivity.this, "涨跌停和停牌股票无法添加组合");
            return;
        }
        JSONObject js = new JSONObject();
        try {
            js.put("owner", LoginSessionManager.getUserId(this));
            js.put("name", name.trim());
            // Cash is the weight not assigned to any stock.
            js.put("cash", holdingsManager.remainingWeight());
            if (isAdviser()) {
                // Preset flags are serialised first and the custom tag is appended last, with id 0
                // and the typed text as remark.
                JSONArray flags = PortfolioFlag.toJsonArray(selectedFlags);
                if (!StringUtils.isEmpty(flagName)) {
                    flags.put(new PortfolioFlag(flagName).toJson());
                }
                js.put("tags", flags);
                js.put("free_flag", 0);
                js.put("prices", new JSONObject());
            }
            //持仓
            JSONArray stocks = new JSONArray();
            // Iterates over a copy, so the loop does not walk the editor's own list directly.
            List<PortfolioStockBean> holdingStocks = new ArrayList<>(holdingsManager.getHoldingsStocks());
            for (PortfolioStockBean stock : holdingStocks) {
                stocks.put(stock.toReallocateHoldingsJSONObject());
            }
            js.put("rbs", stocks);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Common parameters are added after the body fields and go into the same object.
        NetUtils.putCommonParams(js, this);
        showLoading();
        logRequest(js.toString());
        NetUtils.postJsonRequest(NetUtils.getPortfolioUrl() + "portfolio/createv320", js, new ResponseCallback() {
            @Override
            public void onRequestSuc(int status, String msg, JSONObject data) {
                // Callbacks that arrive while the activity is finishing are ignored, so no toast
                // or new screen appears then.
                if (isFinishing()) return;
                // Status -5 still counts as created but carries a cause string explaining the
                // changed holdings. Any other status only shows the server message.
                if (status == 0 || status == -5) {
                    PortfolioDetailParser parser = new PortfolioDetailParser();
                    parser.parse(data.toString());
                    Portfolio p = parser.getPortfolio();
                    ArrayList<PortfolioStockBean> holdingStocks = parser.getHoldingStocks();
                    // The cause is set in both branches, so a value from an earlier creation never
                    // carries over to this one.
                    StatusAndShareFriendActivity.OperateStatus operateStatus = StatusAndShareFriendActivity.OperateStatus.CreateSuccess;
                    if (status == -5) {
                        operateStatus.setCause(getString(R.string.portfolio_holdings_changed_cause_when_not_trade));
                    } else {
                        operateStatus.setCause("");
                    }
                    boolean isAdviser = isAdviser();
                    StatusAndShareFriendActivity.start(CreatePortfolioActivity.this, operateStatus, p, holdingStocks, isAdviser);
                    // Finishes so that going back from the status screen does not return to a form
                    // that was already submitted.
                    finish();
                } else if (status == -110) {
                    ToastUtils.show(CreatePortfolioActivity.this, msg);
                } else if (-16 == status) {
                    ToastUtils.show(CreatePortfolioActivity.this, msg);
                } else if (status == -17) {
                    ToastUtils.show(CreatePortfolioActivity.this, msg);
                } else {
                    ToastUtils.show(CreatePortfolioActivity.this, msg);
                }
                dismissLoading();
            }

            @Override
            public void onRequestFail(String msg) {
                if (!isFinishing()) {
                    showToast(msg);
                    dismissLoading();
                }
            }
        });
    }

    /**
     * Joins market and code of each bean with commas; for example, market "A" code "1" and market
     * "B" code "2" give "A1,B2". Null beans are skipped, but the comma depends on the index, so a
     * null last element leaves a trailing comma. A null or empty list gives "".
     */
    private String buildStockCodes(List<PortfolioStockBean> stocks) {
        StringBuffer sb = new StringBuffer("");
        if (stocks != null && stocks.size() > 0) {
            int count = stocks.size();
            for (int i = 0; i < count; i++) {
                PortfolioStockBean stock = stocks.get(i);
                if (stock != null) {
                    try {
                        sb.append(stock.stkMarket + stock.stkCode);
                        if (i != count - 1) {
                            sb.append(",");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return sb.toString();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Only request code 1001 with RESULT_OK and a non-null intent is handled; anything else is
        // ignored.
        if (data != null && resultCode == Activity.RESULT_OK && requestCode == 1001) {
            Log.e("CreatePortfolioActivity", "===>1");
            // updateAddButton both restyles the button and returns whether stocks can still be
            // added, so results that arrive while the editor is full are dropped.
            if (updateAddButton()) {
                Log.e("CreatePortfolioActivity", "===>2");
                ArrayList<PortfolioStockBean> stocks = data.getParcelableArrayListExtra("intent_extra_stock_bean");
                String params = buildStockCodes(stocks);
                Log.e("CreatePortfolioActivity", "===>3 params:" + params);
                HelperBridge.stockInfo(params, new HelperBridge.ResultCallback() {
                    @Override
                    public void onResult(String data) {
                        Log.e("CreatePortfolioActivity", "===>5 onResponse str:" + data);
                        // Skips the update when the editor is gone.
                        if (CreatePortfolioActivity.this == null || holdingsManager == null) return;

                        // The response is an object whose "data" field is a string holding a JSON
                        // array. Any parse error leaves dataArray null, and no stock is added.
                        JSONArray dataArray = null;
                        try {
                            JSONObject js = new JSONObject(data);
                            String dataStr = js.optString("data");
                            Log.e("CreatePortfolioActivity", "===>6 dataStr:" + dataStr);
                            dataArray = new JSONArray(dataStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (dataArray != null && dataArray.length() > 0) {
                            int count = dataArray.length();
                            for (int i = 0; i < count; i++) {
                                // Entries that do not convert come back null and are skipped.
                                // Accepted ones are marked as new before they reach the editor.
                                PortfolioStockBean stock = PortfolioStockBean.fromDZHJsonObj(dataArray.optJSONObject(i));
                                if (stock != null) {
                                    stock.setAddNewStockFlag();
                                    holdingsManager.addStock(stock);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Grey and unclickable when full, blue and clickable otherwise; the return value tells callers
     * whether another stock may be added.
     */
    private boolean updateAddButton() {
        if (holdingsManager.isFull()) {
            addStockButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_gray, 0, 0, 0);
            addStockButton.setTextColor(getResources().getColor(R.color.text_color_gray_9));
            addStockButton.setClickable(false);
            return false;
        } else {
            addStockButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_blue, 0, 0, 0);
            addStockButton.setTextColor(getResources().getColor(R.color.color_blue_main));
            addStockButton.setClickable(true);
            return true;
        }
    }

    private void updateFlagState() {
        // At two or more selected flags the custom input is greyed and disabled to match
        // submitPortfolio ignoring it. Below two it is re-enabled and focused.
        if (selectedFlags.size() >= 2) {
            flagLabel.setTextColor(getResources().getColor(R.color.text_color_gray_9));
            flagInput.setTextColor(getResources().getColor(R.color.text_color_gray_9));
            flagInput.setEnabled(false);
        } else {
            flagLabel.setTextColor(getResources().getColor(R.color.text_color_gray_3));
            flagInput.setTextColor(getResources().getColor(R.color.text_color_gray_3));
            flagInput.setEnabled(true);
            flagInput.requestFocus();
        }
    }

    private void logRequest(String requestJson) {
        // Prefixes the class name so that request bodies can be picked out in the log.
        Logger.log("CreatePortfolioActivity@" + requestJson);
    }

    /**
     * Binds one row of flags per item. The inflated root is a RadioGroup with three buttons, and
     * the group's tag holds the flag currently selected in that row, or null.
     */
    private class FlagAdapter extends ListContainerLayout.ItemAdapter<List<PortfolioFlag>> {

        @Override
        protected View createItemView(LayoutInflater inflater, ViewGroup parent) {
            return inflater.inflate(R.layout.item_portfolio_flag_list, parent, false);
        }

        @Override
        protected void bindItemView(List<PortfolioFlag> data) {
            // Rows with fewer than three flags are left unbound.
            if (data != null && data.size() >= 3) {
                final RadioGroup group = (RadioGroup) getItemView();
                final RadioButton button1 = (RadioButton) findView(R.id.rb_flag_1);
                final RadioButton button2 = (RadioButton) findView(R.id.rb_flag_2);
                final RadioButton button3 = (RadioButton) findView(R.id.rb_flag_3);

                bindButton(group, button1, data.get(0));
                bindButton(group, button2, data.get(1));
                bindButton(group, button3, data.get(2));

                // A checkedId matching no button, such as the -1 from clearCheck, drops the row's
                // flag via selectFlag(group, null).
                group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        //粗暴一点, 先重置全部按钮状态
                        updateButtonStyle(false, button1, button2, button3);
                        if (checkedId == R.id.rb_flag_1) {
                            updateButtonStyle(true, button1);
                        } else if (checkedId == R.id.rb_flag_2) {
                            updateButtonStyle(true, button2);
                        } else if (checkedId == R.id.rb_flag_3) {
                            updateButtonStyle(true, button3);
                        } else {
                            selectFlag(group, null);
                        }
                    }
                });
            }
        }

        @SuppressWarnings("deprecation")
        private void updateButtonStyle(boolean selected, RadioButton... buttons) {
            if (buttons != null && buttons.length > 0) {
                for (RadioButton button : buttons) {
                    PortfolioFlag flag = (PortfolioFlag) button.getTag();
                    button.setText(flag.getRemark());
                    if (selected) {
                        button.setTextColor(Color.parseColor(flag.getColor2()));
                        button.setBackgroundDrawable(flag.createBackground());
                    } else {
                        button.setTextColor(getResources().getColor(R.color.text_color_gray_3));
                        button.setBackgroundDrawable(PortfolioFlag.getDefaultBackground());
                    }
                }
            }
        }

        /**
         * Each button carries its flag as a tag and starts in the unselected style.
         */
        private void bindButton(final RadioGroup group, final RadioButton button, PortfolioFlag data) {
            button.setTag(data);
            updateButtonStyle(false, button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A radio button in a group stays checked when tapped again, so the group tag
                    // tells the two cases apart. First tap on A: the tag is null, so A is
                    // selected. Second tap on A: the tag equals A, so clearCheck fires the
                    // listener with -1, which removes A from selectedFlags.
                    if (button.isChecked()) {
                        Object tag = group.getTag();
                        if (tag == button.getTag()) {
                            group.clearCheck();
                        } else {
                            selectFlag(group, button.getTag());
                        }
                    }
                    // Warns once a second flag is chosen while custom text is present, since
                    // submit will then drop that text.
                    if (selectedFlags.size() >= 2 && !StringUtils.isEmpty(flagInput.getText().toString())) {
                        ToastUtils.show(CreatePortfolioActivity.this, "选择标签达到2个会导致自定义标签无效");
                    }
                }
            });
        }

        /**
         * Replaces this row's previous flag in the shared set with the new one, or with none. With
         * no equals override, set membership is by instance, and each row's flags are separate
         * parsed objects.
         */
        private void selectFlag(RadioGroup group, Object data) {
            selectedFlags.remove(group.getTag());
            group.setTag(data);
            if (data != null) {
                selectedFlags.add((PortfolioFlag) data);
            }
            updateFlagState();
        }
    }

    /**
     * Tag model: parsed from the server's id, name, color and bg_color, and sent back on create as
     * id and remark only.
     */
    public static class PortfolioFlag {
        private int id = 0;
        private String remark = "";
        private String color = "";
        private String bgColor = "";

        public PortfolioFlag() {
        }

        /**
         * Custom tags keep id 0 and carry the typed text as remark.
         */
        public PortfolioFlag(String name) {
            remark = name;
        }

        public static PortfolioFlag parse(JSONObject flag) {
            if (flag != null) {
                PortfolioFlag result = new PortfolioFlag();
                result.id = flag.optInt("id");
                result.remark = flag.optString("name");
                result.color = flag.optString("color");
                result.bgColor = flag.optString("bg_color");
                return result;
            } else {
                return null;
            }
        }

        /**
         * Returns null for a null or empty array; entries that are not JSON objects are skipped.
         */
        public static List<PortfolioFlag> parseList(JSONArray flagsJs) {
            List<PortfolioFlag> flags = null;
            if (flagsJs != null && flagsJs.length() > 0) {
                flags = new ArrayList<PortfolioFlag>();
                for (int i = 0; i < flagsJs.length(); i++) {
                    PortfolioFlag parse = parse(flagsJs.optJSONObject(i));
                    if (parse != null) {
                        flags.add(parse);
                    }
                }
            }
            return flags;
        }

        /**
         * A put failure is only printed, and the object returned may then miss fields.
         */
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("id", id);
                json.put("remark", remark);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        public static JSONArray toJsonArray(Collection<PortfolioFlag> flags) {
            JSONArray array = new JSONArray();
            if (flags != null && !flags.isEmpty()) {
                for (PortfolioFlag flag : flags) {
                    array.put(flag.toJson());
                }
            }
            return array;
        }

        public String getBgColor() {
            return bgColor;
        }

        public String getColor2() {
            return color;
        }

        public String getRemark() {
            return remark;
        }

        /**
         * Builds a new drawable on each call, filled with the flag's background colour and given a
         * corner radius of 10.
         */
        public GradientDrawable createBackground() {
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(Color.parseColor(getBgColor()));
            gd.setCornerRadius(10);
            return gd;
        }

        /**
         * Shared default background, created lazily on first use; every unselected button then
         * gets this same instance.
         */
        public static GradientDrawable backgroundCache;

        public static GradientDrawable getDefaultBackground() {
            if (backgroundCache == null) {
                backgroundCache = new GradientDrawable();
                backgroundCache.setColor(Color.parseColor("#F0F0F0"));
                backgroundCache.setCornerRadius(10);
            }
            return backgroundCache;
        }
    }
}
