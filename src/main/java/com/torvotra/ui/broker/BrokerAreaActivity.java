/*
 * Lets the user pick a province, city and business department from a server-supplied list,
 * optionally attach a broker, and submit that choice. onCreate reads the intent extras, and
 * initBrokerState picks either the account-opening flow (isFromOpen) or the regular flow. In
 * either flow, loadCustomerInfo and loadRoles fetch data: loadRoles fills departmentList, then
 * loadDepartment restores a saved department and findAreaBySidiId sets the three selection
 * indexes. The three pickers share provinceIndex, cityIndex and departmentIndex plus the isXChoice
 * flags, which onItemClick reads to know which picker answered. Submitting posts to
 * cuser/regsavebroker, stores the result, and posts a BrokerAreaCloseEvent; onEvent then finishes
 * this activity.
 */
package com.torvotra.ui.broker;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obdatro.app.R;
import com.obdatro.imaster.beans.account.Broker;
import com.obdatro.imaster.beans.account.BrokerDepartment;
import com.obdatro.imaster.event.BrokerAreaCloseEvent;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.ui.callback.JsonItem;
import com.obdatro.imaster.ui.views.CallPhonePopupWindow;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.obdatro.imaster.utils.PrefsHelper;
import com.obdatro.imaster.utils.ToastUtils;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.common.CommonDialog;
import com.torvotra.util.DialogFactory;
import com.torvotra.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvirex.android.jiuzhou_invest.utils.RequestParamUtils;
import com.jalvirex.android.jiuzhou_invest.ui.activitys.BaseSetActivity;
import com.jalvirex.open.app_engine.ui.OpenWebActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrokerAreaActivity extends BaseSetActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Instance used only for lookups into departmentList by the three indexes: choice arrays, role
     * id and code, and city and department names.
     */
    private StringUtils areaHelper = new StringUtils();
    /**
     * 加载代理人角色
     */
    private ArrayList<DepartmentData> departmentList;

    /**
     * Preference key read as the fallback role id when the add-broker entry is tapped while the
     * province text is still empty.
     */
    private static final String DEFAULT_BROKER_ROLES = "default_broker_role";
    /**
     * 是否客户选择， 开户引导流程进来
     */
    private boolean isFromOpen = false;
    /**
     * Set only from service_person in loadCustomerInfo when is_channel is 1, and sent by
     * reportOpenResult only in that same case.
     */
    private String channelId, commTmplId;
    /**
     * Positions in departmentList: a province, a city within that province, and a department
     * within that city. They are set by findAreaBySidiId and by picker selections in onItemClick,
     * and they start at 0.
     */
    private int provinceIndex, cityIndex, departmentIndex;
    /**
     * 代表选省
     */
    private boolean isProvinceChoice;
    /**
     * 代表选市
     */
    private boolean isCityChoice;
    /**
     * 代表选部门
     */
    private boolean isDepartmentChoice;

    /**
     * Broker currently shown, or null. showBroker sets it to null when the id is empty or equals
     * the fixed literal it checks against.
     */
    private Broker broker;

    /**
     * Selected department record, from the intent, the session or service_person. showDepartment
     * clears it unless role, roleCode and roleName are all non-empty; any picker selection and the
     * change action also clear it. In submitBroker, a non-null record with province, city and
     * roleName takes precedence over the index lookup.
     */
    private BrokerDepartment department;

    /**
     * Is -2 when the intent carries a department, 1 for a channel customer, and -1 for other
     * open-flow users; it stays 0 in the regular flow. onBackPressed and reportOpenResult branch
     * on it.
     */
    private int channelType;


    private TextView nextStepText;
    /**
     * Created lazily by whichever picker opens first and reused by all three, with this activity
     * as the item listener.
     */
    private ChooseDialog areaPicker;

    /*** 省级单位 */
    private RelativeLayout provinceLayout;
    private TextView provinceText;
    private ImageView provinceArrow;
    /*** 地级单位 */
    private RelativeLayout cityLayout;
    private TextView cityText;
    private ImageView cityArrow;
    /*** 营业部 */
    private RelativeLayout departmentLayout;
    private TextView departmentText;
    private ImageView departmentArrow;

    /*** 客户信息标题layout */
    private RelativeLayout customerTitleLayout;
    /*** 客户选择layout */
    private LinearLayout customerLayout;
    /*** 选择经纪人 标题*/
    private TextView chooseBrokerTitle;
    /*** 经纪人选择layout */
    private LinearLayout addBrokerLayout;
    /*** 当前经纪人信息layout */
    private LinearLayout changeBrokerLayout;

    /*** 经纪人图像 */
    private ImageView customerPhoto;
    /*** 经纪人姓名手机号 */
    private TextView customerNamePhone;
    /*** 经纪人尚德号 */
    private TextView customerSacid;
    /*** 经纪人经营范围 */
    private TextView businessScopeText;
    private LinearLayout businessScopeLayout;
    /*** 经纪人合同日期 */
    private TextView contractDateText;
    private LinearLayout contractDateLayout;
    /*** 经纪人权限根 */
    private TextView agentRootText;
    private LinearLayout agentRootLayout;
    /*** 编辑 */
    private TextView deleteText;
    private TextView changeText;

    /*** 渠道客户未接入，信息提示框 */
    private LinearLayout channelWarnLayout;
    private TextView channelWarnText;

    /*** 渠道客户未开户，信息提示框 */
    private LinearLayout openWarnLayout;

    /**
     * 代理人号
     */
    private String role = "";
    /**
     * role, roleCode, roleName, province and city are filled when a submission is confirmed. They
     * are read again in its success callback and in reportOpenResult, so they hold the values of
     * the latest submission.
     */
    private String roleCode = "";
    private String roleName = "";
    private String province="";
    private String city="";

    /**
     * Left empty; the layout is set and its views are found in onCreate.
     */
    @Override
    protected void onSetupLayout() {

    }

    /**
     * Nothing to do after creation; all setup happens in onCreate and initBrokerState.
     */
    @Override
    protected void onPostCreate() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEvent finish this screen when a BrokerAreaCloseEvent is posted;
        // onDestroy removes it, so the pair must stay together.
        EventBus.getDefault().register(this);
        setContentView(R.layout.act_broker_area_detail);

        setTitleText("选择营业部");
        // Back and right title buttons both route to onClick, where their ids title_back and
        // title_right_btn are matched.
        setBackListener(this);
        setRightButtonListener(this);
        provinceLayout = (RelativeLayout) findViewById(R.id.rl_choose_province);
        provinceLayout.setOnClickListener(this);
        provinceText = (TextView) findViewById(R.id.tv_choose_province);
        provinceArrow = (ImageView) findViewById(R.id.iv_choose_province_redirect);

        cityLayout = (RelativeLayout) findViewById(R.id.rl_choose_city);
        cityLayout.setOnClickListener(this);
        cityText = (TextView) findViewById(R.id.tv_choose_city);
        cityArrow = (ImageView) findViewById(R.id.iv_choose_city_redirect);

        departmentLayout = (RelativeLayout) findViewById(R.id.rl_choose_department);
        departmentLayout.setOnClickListener(this);
        departmentText = (TextView) findViewById(R.id.tv_choose_department);
        departmentArrow = (ImageView) findViewById(R.id.iv_choose_department_redirect);
        customerTitleLayout = (RelativeLayout) findViewById(R.id.rl_choose_customer_title);
        customerLayout = (LinearLayout) findViewById(R.id.ll_choose_customer);
        chooseBrokerTitle = (TextView)findViewById(R.id.tv_choose_broker_title);
        addBrokerLayout = (LinearLayout) findViewById(R.id.ll_add_broker);
        addBrokerLayout.setOnClickListener(this);
        changeBrokerLayout = (LinearLayout) findViewById(R.id.ll_change_broker);

        customerPhoto = (ImageView) findViewById(R.id.iv_customer_photo);
        customerNamePhone = (TextView) findViewById(R.id.tv_customer_name_phone);
        customerSacid = (TextView) findViewById(R.id.tv_customer_sacid);
        businessScopeText = (TextView) findViewById(R.id.tv_customer_business_scope);
        businessScopeLayout = (LinearLayout) findViewById(R.id.tv_customer_business_scope_layout);
        contractDateText = (TextView) findViewById(R.id.tv_customer_contract_date);
        contractDateLayout = (LinearLayout) findViewById(R.id.tv_customer_contract_date_layout);
        agentRootText = (TextView) findViewById(R.id.tv_customer_agent_root);
        agentRootLayout = (LinearLayout) findViewById(R.id.tv_customer_agent_root_layout);
        deleteText = (TextView) findViewById(R.id.text_choose_del);
        deleteText.setOnClickListener(this);
        changeText = (TextView) findViewById(R.id.text_choose_change);
        changeText.setOnClickListener(this);

        channelWarnLayout = (LinearLayout) findViewById(R.id.ll_channel_warn);
        channelWarnText = (TextView) findViewById(R.id.tv_channel_warn);
        // Tapping the channel warning opens the business protocol screen with the current
        // department (see onClick).
        channelWarnText.setOnClickListener(this);
        openWarnLayout = (LinearLayout) findViewById(R.id.ll_open_warn);

        nextStepText = (TextView) findViewById(R.id.tv_next_step);
        nextStepText.setOnClickListener(this);

        // Without the extras, isFromOpen stays false and department is null, so the regular flow
        // runs.
        if(getIntent() != null) {
            isFromOpen = getIntent().getBooleanExtra("isFromOpen", false);
            department = getIntent().getParcelableExtra("brokerDepartment");
        }
        // Must run after every view above is found, because it toggles their visibility, text and
        // clickability.
        initBrokerState();
    }


    /**
     * 通过判断用户是否选择经纪人，初始化页面状态
     */
    private void initBrokerState(){
        // Open flow with a passed department: the value -2 marks this case for onBackPressed.
        // loadRoles(true) shows loading and skips loadDepartment, so the passed department is kept
        // rather than replaced by a stored one.
        if(isFromOpen){
            nextStepText.setVisibility(View.VISIBLE);
            chooseBrokerTitle.setText(getString(R.string.choose_option_broker));
            if(department != null){
                channelType = -2;
                showChannelLayout();

                loadRoles(true);
                // Runs before the role list request answers, so the index lookup inside
                // showDepartment only finds a match if departmentList is already filled.
                showDepartment(department);
            }else {
                // Without a department, the server's is_channel value decides between the channel
                // warning and the normal picker layout.
                loadCustomerInfo();
            }
        }else {
            // Regular flow: the broker comes from the session and the pickers stay disabled.
            // loadRoles(false) then calls loadDepartment once the list arrives or the request
            // fails.
            nextStepText.setVisibility(View.GONE);
                chooseBrokerTitle.setText(getString(R.string.choose_need_broker));

                broker = LoginSessionManager.loadBroker(this);
                showBroker(broker);
                setAreaPickersEnabled(false);
                loadRoles(false);
            }
    }

    /**
     * shows the broker choice and enables the area pickers
     */
    private void showChannelLayout(){
        // Open flow for a non-channel user or with a passed department: broker selection and area
        // pickers become usable.
        customerTitleLayout.setVisibility(View.VISIBLE);
        customerLayout.setVisibility(View.VISIBLE);
        channelWarnLayout.setVisibility(View.GONE);
        openWarnLayout.setVisibility(View.VISIBLE);
        setAreaPickersEnabled(true);
    }

    /**
     *user is channel, but can't open account
     */
    private void showWarningLayout(){
        // Channel customer with an assigned service person: INVISIBLE keeps the title's space
        // while the broker area and pickers are disabled and the warning is shown.
        customerTitleLayout.setVisibility(View.INVISIBLE);
        customerLayout.setVisibility(View.GONE);
        channelWarnLayout.setVisibility(View.VISIBLE);
        openWarnLayout.setVisibility(View.GONE);
        setAreaPickersEnabled(false);

    }

    @Override
    public void initViews() {
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; it must run before the activity is gone, so no
        // close event reaches a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 显示经纪人信息
     *
     * @param mBroker
     */
    private void showBroker(Broker mBroker) {

        // Shows the broker card only for a non-null broker whose id is non-empty and differs from
        // the literal checked here; anything else falls to the add-broker state below.
        if (mBroker != null && StringUtils.isNotEmpty(mBroker.id) && !"gggggggggggggggggggggggggggggggg".equals(mBroker.id)) {
            addBrokerLayout.setVisibility(View.GONE);
            changeBrokerLayout.setVisibility(View.VISIBLE);
            deleteText.setVisibility(View.VISIBLE);
            changeText.setVisibility(View.VISIBLE);

            if(mBroker.avater != null){
                // Loaded asynchronously into the photo view with the avatar display options; a
                // null avatar leaves the previous image.
                ImageLoader.getInstance().displayImage(mBroker.avater, customerPhoto, StringUtils.AVATAR_OPTIONS);
            }

            // Level "10" hides the authority, contract-date and business-scope rows. Any other
            // level, or a missing one, shows them.
            if(mBroker.broker_level != null && !TextUtils.isEmpty(mBroker.broker_level)){
                if("10".equals(mBroker.broker_level)){
                    agentRootLayout.setVisibility(View.GONE);
                    contractDateLayout.setVisibility(View.GONE);
                    businessScopeLayout.setVisibility(View.GONE);
                }else {
                    agentRootLayout.setVisibility(View.VISIBLE);
                    contractDateLayout.setVisibility(View.VISIBLE);
                    businessScopeLayout.setVisibility(View.VISIBLE);
                }
            }else {
                agentRootLayout.setVisibility(View.VISIBLE);
                contractDateLayout.setVisibility(View.VISIBLE);
                businessScopeLayout.setVisibility(View.VISIBLE);
            }

            // Each null field leaves whatever text the view already had rather than clearing it.
            if(mBroker.name != null){
                customerNamePhone.setText(mBroker.name);
            }

            if(mBroker.sacid != null){
                customerSacid.setText(mBroker.sacid);
            }

            if(mBroker.region != null){
                businessScopeText.setText(mBroker.region);
            }

            if(mBroker.contractExpire != null){
                contractDateText.setText(mBroker.contractExpire);
            }

            if(mBroker.authority != null){
                agentRootText.setText(mBroker.authority);
            }
        } else {
            // No valid broker: show the add entry, hide the edit actions and forget the broker, so
            // submitBroker sends an empty bid.
            addBrokerLayout.setVisibility(View.VISIBLE);
            changeBrokerLayout.setVisibility(View.GONE);
            deleteText.setVisibility(View.GONE);
            changeText.setVisibility(View.GONE);
            broker = null;
        }
    }

    /**
     * 初始化省市营业部信息
     */
    private void loadDepartment() {

        // Regular flow restores the session's broker department; open flow restores the default
        // department saved by an earlier submission.
        if(!isFromOpen){
            department = LoginSessionManager.loadBrokerDepartment(this);
            showDepartment(department);
        }else {
            department = LoginSessionManager.loadDefaultBrokerDepartment(this);
            showDepartment(department);
        }
    }

    /**
     * 显示营业部信息
     * @param mDepartment
     */
    private void showDepartment(BrokerDepartment mDepartment){

        // All three of roleName, roleCode and role must be non-empty; otherwise the record is
        // dropped and the texts are left untouched.
        if ((mDepartment != null && StringUtils.isNotEmpty(mDepartment.roleName)
                && StringUtils.isNotEmpty(mDepartment.roleCode)
                && StringUtils.isNotEmpty(mDepartment.role))) {
            String provinceStr = mDepartment.province;
            String cityStr = mDepartment.city;
            String departmentStr = mDepartment.roleName;

            // Empty province, city or name values keep the text already shown.
            if (provinceStr != null && StringUtils.isNotEmpty(provinceStr)) {
                provinceText.setText(provinceStr);
            }

            if (cityStr != null && StringUtils.isNotEmpty(cityStr)) {
                cityText.setText(cityStr);
            }

            if (departmentStr != null && StringUtils.isNotEmpty(departmentStr)) {
                departmentText.setText(departmentStr);
            }

            // Only used to move the picker indexes to this department's position; the returned
            // names are ignored.
            findAreaBySidiId(mDepartment.roleCode);
        } else {
            department = null;
        }
    }

    /**
     * 加载用户基本信息
     */
    private void loadCustomerInfo(){
        showLoading();
        // Fetches the customer record; its is_channel flag decides the layout.
        String url = NetUtils.getBaseUrl() + "cuser/getcustid";
        JSONObject params = new JSONObject();
        RequestParamUtils.putBrokerParams(params);

        NetUtils.postJsonRequest(url, params, new ResponseCallback() {
            @Override
            public void onRequestSuc(int tag, String message, final JSONObject json) {
                dismissLoading();
                // Tag -3 is treated as an error: the server message is shown, or a generic network
                // error when it is empty.
                if(tag == -3){
                    //错误
                    if(TextUtils.isEmpty(message)){
                        ToastUtils.show(BrokerAreaActivity.this,getString(R.string.network_server_error));
                    }else {
                        ToastUtils.show(BrokerAreaActivity.this,message);
                    }
                }else {
                    // Tags 0, -1 and -2 all go through the data path; any other tag shows the
                    // message like an error.
                    if (tag == 0 ||tag==-1|| tag==-2) {

                        // A null body returns silently, leaving the layout as inflated; loading
                        // was already dismissed above.
                        if(json == null){
                            return ;
                        }
                        JSONObject data = json.optJSONObject("data");
                        if (data == null) {
                            ToastUtils.show(BrokerAreaActivity.this, getString(R.string.network_server_error));
                            return;
                        }

                        // Stores the returned record in the login session before reading the
                        // channel flag.
                        LoginSessionManager.saveLoginInfo(BrokerAreaActivity.this, data, true);

                        // optInt yields 0 when is_channel is missing, which falls to the
                        // non-channel branch.
                        channelType = data.optInt("is_channel");

                        // Channel customer: the department is built from service_person, so its
                        // fields are fixed. The warning layout then disables the pickers even if
                        // service_person was absent.
                        if (channelType == 1) {
                            //渠道客户:有专人服务
                            JSONObject servicePerson = data.optJSONObject("service_person");
                            if(servicePerson != null){
                                department = new BrokerDepartment();
                                department.role = servicePerson.optString("role_id");
                                department.roleCode = servicePerson.optString("branch");
                                department.roleName = servicePerson.optString("role_name");
                                department.city = servicePerson.optString("city_name");
                                department.province = servicePerson.optString("province_name");
                                channelId = servicePerson.optString("channel_id");
                                commTmplId = servicePerson.optString("comm_tmpl_id");
                                showDepartment(department);
                            }
                            showWarningLayout();
                        }else {
                            //未开户或普通用户
                            channelType = -1;
                            showChannelLayout();

                            broker = LoginSessionManager.loadDefaultBroker(BrokerAreaActivity.this);
                            showBroker(broker);
                            // Not a refresh, so after the list loads, loadDepartment shows the
                            // default department for the open flow.
                            loadRoles(false);
                        }

                    }else{
                        if(TextUtils.isEmpty(message)){
                            ToastUtils.show(BrokerAreaActivity.this,getString(R.string.network_server_error));
                        }else {
                            ToastUtils.show(BrokerAreaActivity.this,message);
                        }
                    }
                }
            }

            @Override
            public void onRequestFail(String message) {
                dismissLoading();
                ToastUtils.show(BrokerAreaActivity.this,getString(R.string.network_server_error));
            }
        });
    }

    /**
     * 加载营业部信息
     *
     * @param isRefresh
     */
    private void loadRoles(final boolean isRefresh) {
        // isRefresh controls only the loading indicator and whether loadDepartment runs
        // afterwards.
        if (isRefresh) {
            showLoading();
        }
        JSONObject params = new JSONObject();
        RequestParamUtils.putBrokerParams(params);
        String url = NetUtils.getBaseUrl() + "role/rolelist";

        NetUtils.postJsonRequest(url, params, new ResponseCallback() {
            @Override
            public void onRequestSuc(int tag, String message, JSONObject json) {
                dismissLoading();
                // Only code 0 replaces the list; a failing code leaves departmentList and the
                // shown department as they were.
                int code = json.optInt("code");
                if (code == 0) {
                    JSONArray departments = json.optJSONArray("data");
                    // An empty or missing array keeps the old list and also skips loadDepartment.
                    if (departments != null && departments.length() > 0) {
                        departmentList = new ArrayList<DepartmentData>();
                        for (int i = 0; i < departments.length(); i++) {
                            JSONObject obj = departments.optJSONObject(i);
                            if(obj != null) {
                                // Null entries are skipped, so provinceIndex refers to positions
                                // in departmentList rather than in the raw JSON array.
                                DepartmentData department = new Gson().fromJson(obj.toString(), DepartmentData.class);
                                departmentList.add(department);
                            }
                        }
                        if (!isRefresh) {
                            loadDepartment();
                        }
                    }
                }
            }

            @Override
            public void onRequestFail(String message) {
                dismissLoading();
                // Even without a list, the saved department texts are still restored, though
                // findAreaBySidiId cannot set the indexes.
                if (!isRefresh) {
                    loadDepartment();
                }
            }
        });
    }

    /**
     * 刷新，更新
     */
    private void refreshSelection() {
        // Called after ChooseCustomerActivity returns OK: reloads the broker that screen stored
        // (default broker in the open flow) and then the matching department.
        if(isFromOpen){
            nextStepText.setVisibility(View.VISIBLE);
            chooseBrokerTitle.setText(getString(R.string.choose_option_broker));
            broker = LoginSessionManager.loadDefaultBroker(this);
            showBroker(broker);
        }else {
            nextStepText.setVisibility(View.GONE);
            chooseBrokerTitle.setText(getString(R.string.choose_need_broker));
            broker = LoginSessionManager.loadBroker(this);
            showBroker(broker);
        }
        loadDepartment();
    }

    private void setAreaPickersEnabled(boolean isEnable){
        // Enabled pickers show arrows, accept clicks and hint "请选择"; disabled ones hide arrows and
        // hints and ignore clicks.
        if(isEnable){
            provinceArrow.setVisibility(View.VISIBLE);
            provinceLayout.setClickable(true);
            provinceText.setHint("请选择");
            cityArrow.setVisibility(View.VISIBLE);
            cityLayout.setClickable(true);
            cityText.setHint("请选择");
            departmentArrow.setVisibility(View.VISIBLE);
            departmentLayout.setClickable(true);
            departmentText.setHint("请选择");
        }else {
            provinceArrow.setVisibility(View.GONE);
            provinceLayout.setClickable(false);
            provinceText.setHint("");
            cityArrow.setVisibility(View.GONE);
            cityLayout.setClickable(false);
            cityText.setHint("");
            departmentArrow.setVisibility(View.GONE);
            departmentLayout.setClickable(false);
            departmentText.setHint("");
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Dispatches on view id; each listener registered in onCreate ends up here.
        if (i == R.id.title_back) {
            onBackPressed();

        } else if (i == R.id.title_right_btn) {
            // The inflated layout is never shown; it only serves as the anchor view the popup is
            // shown against at the bottom.
            View rootView = LayoutInflater.from(BrokerAreaActivity.this).inflate(
                    R.layout.act_open_prepare, null);
            CallPhonePopupWindow popupWindow = new CallPhonePopupWindow(BrokerAreaActivity.this);
            popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

            // These are applied after showing, and update() makes the visible popup pick them up.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();

        } else if (i == R.id.text_choose_del) {
            // Removes the broker locally only, the same as showBroker's empty case; nothing is
            // saved until submission.
            addBrokerLayout.setVisibility(View.VISIBLE);
            changeBrokerLayout.setVisibility(View.GONE);
            deleteText.setVisibility(View.GONE);
            changeText.setVisibility(View.GONE);
            broker = null;

        } else if (i == R.id.ll_add_broker) {
            // Province text present: the role id comes from the current indexes; otherwise it
            // comes from the preference fallback. Result code 100 is handled in onActivityResult.
            Intent intent = new Intent(BrokerAreaActivity.this, ChooseCustomerActivity.class);
            intent.putExtra("roleID",
                    StringUtils.isNotEmpty(provinceText.getText().toString()) ? areaHelper.getRoleId(departmentList,
                            departmentIndex, cityIndex, provinceIndex) : PrefsHelper.getString2(this,
                            DEFAULT_BROKER_ROLES));
            intent.putExtra("roleName", departmentText.getText().toString());
            intent.putExtra("isFromOpen", true);
            startActivityForResult(intent, 100);


        } else if (i == R.id.text_choose_change) {
            // Dropping the department lets an OK result re-read it through refreshSelection and
            // loadDepartment.
            department = null;

            deleteText.setVisibility(View.VISIBLE);
            changeText.setVisibility(View.VISIBLE);

            Intent intent = new Intent(BrokerAreaActivity.this, ChooseCustomerActivity.class);
            intent.putExtra("roleID",
                    areaHelper.getRoleId(departmentList, departmentIndex, cityIndex, provinceIndex));
            intent.putExtra("roleName", departmentText.getText().toString());
            intent.putExtra("isFromOpen", true);
            startActivityForResult(intent, 100);

        } else if(i == R.id.tv_next_step){
            // Checks province, city and department text in that order; the first empty one shows
            // its toast and stops before the confirmation dialog.
            String provinceStr = provinceText.getText().toString();
            if(StringUtils.isEmpty(provinceStr)){
                ToastUtils.show(this, "请先选择开户省份部");
                return;
            }
            String cityStr = cityText.getText().toString();
            if(StringUtils.isEmpty(cityStr)){
                ToastUtils.show(this, "请先选择开户城市");
                return;
            }
            String departmentStr = departmentText.getText().toString();
            if(StringUtils.isEmpty(departmentStr)){
                ToastUtils.show(this, "请选择开户营业部");
                return;
            }
            submitBroker();

        } else if (i == R.id.rl_choose_province) {
            // Level 0 asks for province names; a null array means no data and shows the no-area
            // toast instead of opening the picker.
            String[] provinceLists = areaHelper.getChoices(departmentList, 0, cityIndex, provinceIndex);
            if (provinceLists != null) {
                // Exactly one flag is set, so onItemClick knows which level the tapped row belongs
                // to.
                isProvinceChoice = true;
                isCityChoice = false;
                isDepartmentChoice = false;

                if (areaPicker == null) {
                    areaPicker = new ChooseDialog(BrokerAreaActivity.this);
                }
                // The province picker opens on the current provinceIndex, unlike the city and
                // department pickers, which open on row 0.
                areaPicker.showChoices("选择省/市/区", provinceLists, provinceIndex, this);
            } else {
                ToastUtils.show(BrokerAreaActivity.this, getString(R.string.choose_no_area));
            }

        } else if (i == R.id.rl_choose_city) {
            // The picker always opens on the first city; opening or cancelling it leaves
            // cityIndex unchanged.
            String[] cityLists = areaHelper.getChoices(departmentList, 1, cityIndex, provinceIndex);
            if (cityLists != null) {
                isProvinceChoice = false;
                isCityChoice = true;
                isDepartmentChoice = false;
                if (areaPicker == null) {
                    areaPicker = new ChooseDialog(BrokerAreaActivity.this);
                }
                areaPicker.showChoices("选择城市", cityLists, 0, this);
            } else {
                ToastUtils.show(BrokerAreaActivity.this, getString(R.string.choose_no_area));
            }

        } else if (i == R.id.rl_choose_department) {
            // The local array shadows the field, so the list field is reached through
            // this.departmentList.
            String[] departmentList = areaHelper.getChoices(this.departmentList, 2, cityIndex, provinceIndex);
            if (departmentList != null) {
                isProvinceChoice = false;
                isCityChoice = false;
                isDepartmentChoice = true;
                if (areaPicker == null) {
                    areaPicker = new ChooseDialog(BrokerAreaActivity.this);
                }
                areaPicker.showChoices("选择营业部", departmentList, 0, this);
            } else {
                ToastUtils.show(BrokerAreaActivity.this, getString(R.string.choose_no_area));
            }
        } else if(i == R.id.tv_channel_warn){
            // Opened with startActivity, so no result comes back to this screen.
            Intent intent = new Intent(this, BusinessProtocolActivity.class);
            intent.putExtra("brokerDepartment", department);
            intent.putExtra("isFromOpen",true);
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes the screen first; the web page message is sent afterwards.
        // In every case except -2, including the regular flow's 0, message "60016" is sent when an
        // OpenWebActivity instance exists.
        super.onBackPressed();

        if(channelType != -2){
            JsonItem json = new JsonItem("open", "open", "60016", null);
            if (OpenWebActivity.getInstance() != null) {
                OpenWebActivity.getInstance().sendCallMessage(json);
            }
        }
    }

    /**
     * 保存选择的经纪人
     */
    private void submitBroker(){
        // The left button only dismisses; all submission work happens in onRightClick.
        final CommonDialog dialog = DialogFactory.createTextDialog(this,getString(R.string.choose_broker_success_toast), null);
        dialog.setCancelVisible(true);
        dialog.setLeftButtonText(getString(R.string.choose_broker_pull_back));
        dialog.setRightButtonText(getString(R.string.confirm_submit));
        dialog.show();
        dialog.setListener(new CommonDialog.ButtonListener() {
            @Override
            public void onLeftClick() {
                dialog.dismiss();
            }

            @Override
            public void onRightClick() {
                dialog.dismiss();
                JSONObject json = new JSONObject();
                RequestParamUtils.putCommonParams(json);
                try {
                    // The submitted names are read from the visible texts and kept in fields for
                    // the success callback and reportOpenResult.
                    roleName = departmentText.getText().toString();
                    json.put("roleName", roleName);
                    province = provinceText.getText().toString();
                    json.put("province", province);
                    city = cityText.getText().toString();
                    json.put("city", city);
                    json.put("openMobile", PrefsHelper.getStringOrDefault(NetUtils.getContext(),"login_mobilephone",""));

                    // bid is the broker id, or an empty string when there is no broker or the id
                    // equals the checked literal.
                    if(broker != null && broker.id != null && !"gggggggggggggggggggggggggggggggg".equals(broker.id))
                        json.put("bid",broker.id);
                    else
                        json.put("bid","");

                    // A complete department record (from the intent, session or service_person)
                    // supplies role and roleCode directly. After any picker selection department
                    // is null, so both come from departmentList at (departmentIndex, cityIndex,
                    // provinceIndex); for example (2, 1, 0) looks up the third department of the
                    // second city in the first province.
                    if(department != null && StringUtils.isNotEmpty(department.province) && StringUtils.isNotEmpty(department.city) && StringUtils.isNotEmpty(department.roleName)){
                        if(department.role != null){
                            role = department.role;
                            json.put("role", department.role);
                        }else {
                            role = "";
                            json.put("role", role);
                        }

                        if(department.roleCode != null ){
                            roleCode = department.roleCode;
                            json.put("roleCode", department.roleCode);
                        }else {
                            roleCode = "";
                            json.put("roleCode", "");
                        }

                    }else {
                        role = areaHelper.getRoleId(departmentList,departmentIndex, cityIndex, provinceIndex);
                        json.put("role", role);
                        roleCode = areaHelper.getRoleCode(departmentList,departmentIndex, cityIndex, provinceIndex);
                        json.put("roleCode", roleCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String url = NetUtils.getBaseUrl() + "cuser/regsavebroker";
                ToastUtils.show(BrokerAreaActivity.this, "正在提交，请稍后...");
                NetUtils.postJsonRequest(url, json, new ResponseCallback() {
                    @Override
                    public void onRequestSuc(int tag, String message, JSONObject json) {

                        // Only tag 0 counts as success; any other tag shows the server message.
                        if(tag == 0){
                            JSONObject data = json.optJSONObject("data");
                            JSONObject buser = null;
                            if(data != null ){
                                buser = data.optJSONObject("buser");
                            }

                            // The returned broker becomes both the current and the default broker.
                            // Without it the default broker is cleared, so refreshSelection in the
                            // open flow shows none.
                            if(buser != null){
                                LoginSessionManager.saveBrokerJson(BrokerAreaActivity.this,buser);
                                LoginSessionManager.saveDefaultBrokerJson(BrokerAreaActivity.this, buser);
                            }else {
                                LoginSessionManager.clearDefaultBroker(BrokerAreaActivity.this);
                            }

                            // The role fields saved here are what loadDepartment restores later
                            // through the session department and default department.
                            try {
                                JSONObject roleData = new JSONObject();
                                roleData.put("role",role);
                                roleData.put("roleCode", roleCode);
                                roleData.put("roleName", roleName);
                                roleData.put("roleProvince", province);
                                roleData.put("roleCity", city);
                                LoginSessionManager.saveBrokerRoleJson(BrokerAreaActivity.this,roleData);
                                LoginSessionManager.saveDefaultBrokerRoleJson(BrokerAreaActivity.this, roleData);//选中的开户营业部
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Runs only after a successful save; it always ends by closing this
                            // screen.
                            reportOpenResult();

                        }else{
                            Toast.makeText(BrokerAreaActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onRequestFail(String message) {
                        Toast.makeText(BrokerAreaActivity.this, "选择失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void reportOpenResult() {
        // Only the open flow sends message "60015" to the web page. role_id carries the same
        // roleCode value as roleCode.
        if (isFromOpen) {
            JSONObject json = new JSONObject();
            try {
                json.put("role_id", roleCode);
                json.put("roleCode", roleCode);
                json.put("role", role);
                json.put("roleName", roleName);
                json.put("province",province);
                json.put("city",city);
                // Channel details are included only for channel customers; every other channelType
                // sends isChannel "-1".
                if (channelType == 1) {
                    json.put("isChannel", "1");
                    json.put("channelId",channelId);
                    json.put("commTmplId",commTmplId);
                } else {
                    json.put("isChannel", "-1");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonItem item = new JsonItem("open", "open", "60015", json);
            if (OpenWebActivity.getInstance() != null) {
                OpenWebActivity.getInstance().sendCallMessage(item);
            }
        }
        // Delivered to this activity's onEvent, which finishes it; this is posted in both flows.
        EventBus.getDefault().post(new BrokerAreaCloseEvent());
    }

    /**
     * Any BrokerAreaCloseEvent delivered here closes this screen.
     */
    public void onEvent(BrokerAreaCloseEvent event) {
        finish();
    }

    @Override
    protected void onActivityResult(final int requestCode,final int resultCode,final Intent data) {

        // Only request 100 from ChooseCustomerActivity is handled, and only RESULT_OK triggers a
        // refresh.
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    refreshSelection();
                }
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // A province choice resets city and department to 0, and a city choice resets the
            // department, keeping the indexes inside the newly chosen branch.
            if (isProvinceChoice) {
                provinceIndex = position;
                cityIndex = 0;
                departmentIndex = 0;
            } else if (isCityChoice) {
                cityIndex = position;
                departmentIndex = 0;
            } else if (isDepartmentChoice) {
                departmentIndex = position;
            }

            if (areaPicker != null) {
                areaPicker.dismiss();
            }

            // Any area change invalidates the broker and the department record, so submitBroker
            // falls back to the index lookup.
            addBrokerLayout.setVisibility(View.VISIBLE);
            changeBrokerLayout.setVisibility(View.GONE);
            deleteText.setVisibility(View.GONE);
            changeText.setVisibility(View.GONE);
            broker = null;
            department = null;

            // provinceIndex must be inside the list before any name lookup; otherwise the else
            // branch below clears all three texts.
            if (departmentList != null && departmentList.size() > provinceIndex
                    && departmentList.get(provinceIndex) != null) {

                if (isProvinceChoice) {
                    String choiceProvince = departmentList.get(provinceIndex).province_name;
                    if(StringUtils.isNotEmpty(choiceProvince)){
                        provinceText.setText(choiceProvince);
                    }
                    // City and department show entry 0 of the new province, consistent with the
                    // indexes reset above.
                    cityText.setText(areaHelper.getCityName(departmentList, 0, provinceIndex));
                    departmentText.setText(areaHelper
                            .getDepartmentName(departmentList, 0, cityIndex, provinceIndex));

                    cityIndex = 0;
                    departmentIndex = 0;
                } else if (isCityChoice) {
                    // A new city shows its first department, matching departmentIndex 0.
                    cityText.setText(areaHelper.getCityName(departmentList, cityIndex, provinceIndex));
                    departmentText
                            .setText(areaHelper.getDepartmentName(departmentList, 0, cityIndex, provinceIndex));
                } else if (isDepartmentChoice) {
                    String departmentStr = areaHelper
                            .getDepartmentName(departmentList, departmentIndex, cityIndex, provinceIndex);
                    // An empty name from the lookup keeps the previous department text.
                    if (!"".equals(departmentStr)) {
                        departmentText.setText(departmentStr);
                    }
                }

            } else {

                // With no list, all three texts become empty, so the next-step check stops at the
                // province toast.
                provinceText.setText("");
                cityText.setText("");
                departmentText.setText("");
            }
        }
        catch (Exception e){
            // Lookup failures are printed and swallowed; the indexes set above stay as they are.
            e.printStackTrace();

        }
    }

    /**
     * 通过营业部sidi_id找到所属省市营业部,并更新选中部的下标，选择省市营业部时定位准备
     *
     * @param roleCode
     * @return
     */
    private String[] findAreaBySidiId(String roleCode) {
        String[] areaStr = null;
        // Searches provinces, then cities, then departments for an entry whose sidi_id equals
        // roleCode. A match at (i, j, k) sets provinceIndex=i, cityIndex=j and departmentIndex=k;
        // with no match, null is returned and the indexes stay unchanged.
        if(departmentList!=null && departmentList.size()>0 && StringUtils.isNotEmpty(roleCode)){
            for (int i = 0; i < departmentList.size(); i++) {
                DepartmentData data = departmentList.get(i);
                if(data != null){
                    List<DepartmentData.Cities> citiesList = data.cities;
                    if(citiesList!=null){
                        for (int j = 0; j < citiesList.size(); j++) {
                            DepartmentData.Cities cities = citiesList.get(j);
                            if(cities!= null){
                                List<DepartmentData.Cities.Departments> departmentLists = cities.departments;
                                if(departmentLists!=null){
                                    for (int k = 0; k < departmentLists.size(); k++) {
                                        DepartmentData.Cities.Departments depa = departmentLists.get(k);
                                        if (depa.sidi_id.equals(roleCode)) {
                                            areaStr = new String[3];
                                            areaStr[0] = data.province_name; // 省级单位
                                            areaStr[1] = cities.city_name; // 地级单位
                                            areaStr[2] = depa.name; // 营业部
                                            provinceIndex = i;
                                            cityIndex = j;
                                            departmentIndex = k;

                                            // This break leaves only the department loop; the city
                                            // loop continues, and the check after it stops the
                                            // province loop once a match has been recorded.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (areaStr != null){
                        break;
                    }
                }
            }
        }
        return areaStr;
    }
}
