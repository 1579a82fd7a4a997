/*
 * Lists brokers ten per page from cuser/searchbrokerpaged, with pull-down to reload page one and
 * pull-up to append the next page. The network callback in requestBrokers builds no views. It
 * packs errorNo, the clear flag and the page count into a what=2 Message, with the parsed brokers
 * as its obj, and the Handler applies that on the main thread by updating totalPage and calling
 * showBrokers or hiding the list. currentPage is shared by the refresh listener, requestBrokers
 * and the Handler: it must be set before a request is sent, because the request reads it, and the
 * Handler rolls it back when a further page fails. Tapping the search field opens
 * SearchCustomerActivity.
 */
package com.torvotra.ui.broker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.JZPullToRefreshBase;
import com.handmark.pulltorefresh.library.JZPullToRefreshListView;
import com.obdatro.app.R;
import com.obdatro.imaster.beans.account.Broker;
import com.obdatro.imaster.logger.Logger;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.ui.views.CallPhonePopupWindow;
import com.obdatro.imaster.utils.DateFormatter;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.imaster.utils.PrefsHelper;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.base.BaseActivity;
import com.torvotra.util.StringUtils;
import com.jalvirex.android.jiuzhou_invest.utils.RequestParamUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择客户经理
 */
public class ChooseCustomerActivity extends BaseActivity implements View.OnClickListener {
    private EditText searchEdit;
    private JZPullToRefreshListView brokerListView;
    private TextView specialDepartmentText;
    private LinearLayout recommendLayout;
    private LinearLayout noGroupLayout;
    private BrokerListAdapter brokerAdapter;
    private boolean fromOpen;
    private String roleId;
    private String roleName;

    private final int searchRequestCode = 100;

    /**
     * Taken from the latest response. Empty responses and failed first pages set it to 0, so the
     * next pull-up stops at the "no more" check.
     */
    private int totalPage;
    /**
     * 1-based page that the next requestBrokers call asks for; the request reads this field, not a
     * parameter.
     */
    private int currentPage = 1;

    /**
     * Backing list handed to the adapter; showBrokers clears it when clear is 1 and appends every
     * delivered page to it.
     */
    private ArrayList<Broker> brokers = new ArrayList<Broker>();

    private boolean emptyResult;

    /**
     * Any OK result, whatever its request code, is passed on to this screen's caller and this
     * screen closes, so a pick made on the search screen returns straight past this list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_choose_customer);

        searchEdit = (EditText) findViewById(R.id.act_choose_broker_et_search);
        // Not focusable, so a tap raises onClick and opens the separate search screen instead of
        // the keyboard.
        searchEdit.setFocusable(false);
        searchEdit.setOnClickListener(this);

        brokerListView = (JZPullToRefreshListView) findViewById(R.id.act_choose_broker_listview);
        specialDepartmentText = (TextView) findViewById(R.id.tv_special_department);
        recommendLayout = (LinearLayout) findViewById(R.id.ll_recommend_layout);
        noGroupLayout = (LinearLayout) findViewById(R.id.no_group_layout);

        setTitleText(getString(R.string.choose_search_customer));
        this.setRightButtonListener(this);

        showBackButton();
        if (null != getIntent()) {
            roleId = getIntent().getStringExtra("roleID");
            roleName = getIntent().getStringExtra("roleName");
            fromOpen = getIntent().getBooleanExtra("isFromOpen", false);
        }
        // The adapter keeps fromOpen and roleName from this launch, so it must be built after the
        // intent is read just above.
        brokerAdapter = new BrokerListAdapter(ChooseCustomerActivity.this, brokers, fromOpen, roleName);
        brokerListView.setAdapter(brokerAdapter);
        brokerListView.setMode(JZPullToRefreshBase.Mode.BOTH);
        brokerListView.setOnRefreshListener(new JZPullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(JZPullToRefreshBase<ListView> refreshView) {
                // Reloads from page one with clear 1, so the new first page replaces everything
                // listed.
                currentPage = 1;
                requestBrokers("", 1);
            }

            @Override
            public void onPullUpToRefresh(JZPullToRefreshBase<ListView> refreshView) {
                // The page is bumped before the check. With totalPage 3 and currentPage 3, it
                // becomes 4, 4 > 3 shows the no-more toast and sends no request, and currentPage
                // stays at 4 until a pull-down resets it.
                currentPage++;

                if (currentPage > totalPage) {
                    ToastUtils.show(getApplicationContext(), "没有更多了");
                    // Ends the pull-up after 200 ms through the Handler instead of within this
                    // listener call; onCreate has assigned handler by the time a pull-up can run.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            onRefreshDone();
                        }
                    }, 200);
                    return;
                }
                requestBrokers("", 0);

            }
        });

        // Created on the main thread, so handleMessage runs there; it must be assigned before the
        // requestBrokers call at the end of onCreate, whose callbacks post to it.
        handler = new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Runs a keyword search for the string in msg.obj, appending to the current
                    // rows with clear 0.
                    case 1:
                        dismissLoading();
                        String keyword = (String) msg.obj;
                        requestBrokers(keyword, 0);

                        break;
                    case 2:
                        dismissLoading();
                        Bundle bundle = msg.getData();
                        if (null != bundle) {
                            // -1 when the key is absent. Request failures also send -1, which
                            // lands in one of the last two branches.
                            int code = bundle.getInt("code", -1);
                            // clear and totalPage read as 0 when missing; each message
                            // requestBrokers builds sets both.
                            int clear = bundle.getInt("clear");
                            totalPage = bundle.getInt("totalPage");
                            if (code == 0) {
                                ArrayList<Broker> tempResult = (ArrayList<Broker>) msg.obj;
                                showBrokers(clear, tempResult, totalPage, code);
                            } else if (code == 1) {
                                emptyResult = true;
                                if (fromOpen) {
                                    ArrayList<Broker> tempResult = (ArrayList<Broker>) msg.obj;
                                    showBrokers(clear, tempResult, totalPage, code);
                                } else {
                                    brokerListView.setVisibility(View.GONE);
                                    recommendLayout.setVisibility(View.GONE);
                                }
                            } else if (clear == 0 && !brokers.isEmpty()) {
                                // A failed further page keeps the brokers already shown, and a
                                // pull-up asks for that page again.
                                totalPage = currentPage;
                                // For example, a failure on page 3 sets totalPage to 3 and
                                // currentPage to 2, so the next pull-up's increment to 3 passes
                                // the 3 > 3 check.
                                currentPage--;
                                onRefreshDone();
                            } else {
                                // Reached by a failed first load or reload, or by a failure with
                                // nothing listed; the list is hidden and the notice text is shown
                                // as it stands.
                                brokerListView.setVisibility(View.GONE);
                                specialDepartmentText.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                }
            }
        };

        requestBrokers("", 0);
    }

    /**
     * 展示经纪人列表
     *
     * @param clear     1：清空原有列表
     * @param code      0：有经纪人 1：该营业部无经纪人
     */
    private void showBrokers(int clear, ArrayList<Broker> tempList, int totalPage, int code) {
        // On a reload the old rows are removed before the new page is added; on an append they
        // stay.
        if (clear == 1) {
            brokers.clear();
        }

        Logger.log("totalPage" + totalPage + "mCurrentPage" + currentPage);
        // Pull-up is turned off only for the first page of a one-page result; any other case
        // restores both directions, so a later reload of a larger result regains pull-up.
        if (currentPage == 1 && null != tempList && totalPage == 1) {
            currentPage = 1;
            brokerListView.setMode(JZPullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            brokerListView.setMode(JZPullToRefreshBase.Mode.BOTH);
        }

        // A null page, sent for empty or failed answers, adds nothing, so with clear 0 the rows
        // already listed decide which branch follows.
        if (null != tempList) {
            brokers.addAll(tempList);
        }

        if (brokers.size() > 0) {

            // Code 1 marks a department without brokers of its own, so the rows come with a notice
            // naming the department, or a generic one, and the recommendation layout is shown.
            if (code == 1) {
                specialDepartmentText.setVisibility(View.VISIBLE);
                if (StringUtils.isNotEmpty(roleName)) {
                    specialDepartmentText.setText(roleName + getString(R.string.broker_undefined_deparment));
                } else {
                    specialDepartmentText.setText("你的营业部暂无客户经理");
                }
                recommendLayout.setVisibility(View.VISIBLE);
            } else {
                specialDepartmentText.setVisibility(View.GONE);
                recommendLayout.setVisibility(View.GONE);
            }
            brokerListView.setVisibility(View.VISIBLE);
            // The adapter receives the same brokers list instance, is told to redraw, and the pull
            // gesture is then completed.
            brokerAdapter.setBrokers(brokers);
            brokerAdapter.notifyDataSetChanged();
            onRefreshDone();
        } else {
            brokerListView.setVisibility(View.GONE);
            specialDepartmentText.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(roleName)) {
                specialDepartmentText.setText(roleName + getString(R.string.broker_undefined_deparment));
            } else {
                specialDepartmentText.setText("你的营业部暂无客户经理");
            }
        }
    }

    private Handler handler;

    /**
     * Stops the pull spinner and stamps the label with the current time as hours, minutes and
     * seconds.
     */
    public void onRefreshDone() {
        brokerListView.onRefreshComplete();
        brokerListView.setLastUpdatedLabel(DateFormatter.formatNow("HH:mm:ss"));
    }

    /**
     * Handled like onActivityResult: an OK result closes this screen with OK.
     */
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_right_btn) {
            hideKeyboard();
            View open_prepare_view = LayoutInflater.from(ChooseCustomerActivity.this).inflate(R.layout.act_open_prepare,
                    null);
            CallPhonePopupWindow phonePopupWindow = new CallPhonePopupWindow(ChooseCustomerActivity.this);
            phonePopupWindow.showAtLocation(open_prepare_view, Gravity.BOTTOM, 0, 0);
            phonePopupWindow.setFocusable(true);
            phonePopupWindow.setOutsideTouchable(true);
            phonePopupWindow.update();
        } else if (id == R.id.act_choose_broker_et_search) {
            // Hides the keyboard from this window, then passes the launch role data on so the
            // search screen queries the same role; its result comes back to onActivityResult.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(searchEdit.getApplicationWindowToken(), 0);
            }
            Intent intent = new Intent(ChooseCustomerActivity.this, SearchCustomerActivity.class);
            intent.putExtra("isFromOpen", fromOpen);
            intent.putExtra("roleID", roleId);
            intent.putExtra("roleName", roleName);
            startActivityForResult(intent, searchRequestCode);

        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Acts only when the input method is active and a focused view with a window token exists,
        // so calling it with no focus does nothing.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * The page number comes from currentPage, and clear travels unchanged into the Handler
     * message; keyword narrows the search, and the empty string is used for plain listing.
     */
    private void requestBrokers(String keyword, final int clear) {
        JSONObject requestParam = new JSONObject();
        RequestParamUtils.putCommonParams(requestParam);
        try {
            requestParam.put("page", currentPage);
            requestParam.put("pageSize", 10);
            requestParam.put("keyword", keyword);
            // From the open flow the role passed by the launching intent is used; otherwise the
            // stored broker_role preference, or an empty string when it is unset.
            if (fromOpen) {
                requestParam.put("role", roleId);
            } else {
                requestParam.put("role", PrefsHelper.getStringOrDefault(NetUtils.getContext(), "broker_role", ""));
            }

            NetUtils.postJsonRequest(NetUtils.getBaseUrl() + "cuser/searchbrokerpaged",
                    requestParam, new ResponseCallback() {
                        @Override
                        public void onRequestSuc(int errorNo, String errMsg, JSONObject resultObject) {
                            // errorNo 0 and 1 both carry data; any other value is sent on with a
                            // null list and lands in the Handler's failure branches.
                            if (errorNo == 0 || errorNo == 1) {
                                JSONObject result = resultObject.optJSONObject("data");
                                if (null != result) {

                                    // Defaults used when the response has no recommendation
                                    // object. This roleName shadows the field, so the field keeps
                                    // the value from the intent.
                                    int status = -1;
                                    String recommBrokerID = null;
                                    String bUserName = "";
                                    String roleName = "";

                                    JSONObject recJsonObject = result.optJSONObject("recommendation");
                                    int id_audit_status = -1;
                                    if (recJsonObject != null) {
                                        status = recJsonObject.optInt("status");
                                        // status falls back to optInt's 0 when its key is missing,
                                        // while id_audit_status falls back to -1.
                                        id_audit_status = recJsonObject.optInt("id_audit_status", -1);
                                        recommBrokerID = recJsonObject.optString("bid", "");
                                        bUserName = recJsonObject.optString("b_user_name");
                                        roleName = recJsonObject.optString("roleName");
                                    }

                                    // A missing totalPages reads as 0, which ends paging at the
                                    // next pull-up.
                                    int totalPage = result.optInt("totalPages");
                                    Logger.log("totalPage" + totalPage);

                                    JSONArray jsonArray = result.optJSONArray("lists");
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        List<Broker> brokers = new ArrayList<Broker>();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.optJSONObject(i);

                                            if (jsonObject != null) {
                                                Broker broker = LoginSessionManager
                                                        .parseBroker(jsonObject);

                                                // Every broker on the page is stamped with the same
                                                // recommendation values.
                                                broker.recommBrokerID = recommBrokerID;
                                                broker.recommBrokerName = bUserName;
                                                broker.recommBrokerRoleName = roleName;
                                                broker.recommBrokerStatus = status;
                                                broker.recommBrokerIdStatus = id_audit_status;

                                                brokers.add(broker);
                                            }
                                        }
                                        Message msg = new Message();
                                        msg.what = 2;
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("code", errorNo);
                                        bundle.putInt("clear", clear);
                                        bundle.putInt("totalPage", totalPage);
                                        msg.setData(bundle);
                                        msg.obj = brokers;
                                        // msg.obj holds the list that the Handler casts back to
                                        // ArrayList<Broker> on the main thread.
                                        handler.sendMessage(msg);
                                    } else {
                                        Message msg = new Message();
                                        msg.what = 2;
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("code", errorNo);
                                        bundle.putInt("clear", clear);
                                        // An empty or missing lists array sends totalPage 0 and a
                                        // null list.
                                        bundle.putInt("totalPage", 0);
                                        msg.setData(bundle);
                                        msg.obj = null;
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = new Message();
                                    msg.what = 2;
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("code", errorNo);
                                    bundle.putInt("clear", clear);
                                    bundle.putInt("totalPage", 0);
                                    msg.setData(bundle);
                                    msg.obj = null;
                                    handler.sendMessage(msg);
                                }
                            } else {
                                Message msg = new Message();
                                msg.what = 2;
                                Bundle bundle = new Bundle();
                                bundle.putInt("code", errorNo);
                                bundle.putInt("clear", clear);
                                bundle.putInt("totalPage", 0);
                                msg.setData(bundle);
                                msg.obj = null;
                                handler.sendMessage(msg);
                            }
                        }

                        @Override
                        public void onRequestFail(String errMsg) {
                            Message msg = new Message();
                            msg.what = 2;
                            Bundle bundle = new Bundle();
                            bundle.putInt("code", -1);
                            bundle.putInt("clear", clear);
                            bundle.putInt("totalPage", 0);
                            msg.setData(bundle);
                            msg.obj = null;
                            handler.sendMessage(msg);
                            // Besides the code -1 message that routes the Handler to a failure
                            // branch, the raw errMsg is shown in a toast.
                            Toast.makeText(ChooseCustomerActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
