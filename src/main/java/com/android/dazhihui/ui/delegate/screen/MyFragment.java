/*
 * Builds and drives the "my" screen: it inflates one layout, looks up its views, routes taps on
 * the listed views through a single onClick, and fills two icon grids from paired resource arrays.
 * Login state decides which header block is visible. show and onResume both re-read TradeSession
 * (and UserManager when the app flag is 8646) to switch blocks, then ask the presenter for
 * capital, which comes back through showCapital. Amounts and identifiers are kept as strings in
 * fields and masked with asterisks by eye toggles: each toggle flips its boolean field before the
 * matching refresh method re-renders the text. Grid taps are routed by comparing the tapped item's
 * text with string resources, with further branches on the app flag.
 */
package com.android.dazhihui.ui.delegate.screen;

import android.Manifest;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.dazhihui.DispatchManager;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.e.localdb.AccountCache;
import com.android.dazhihui.e.localdb.LocalDatabase;
import com.android.dazhihui.ui.delegate.TradeManager;
import com.android.dazhihui.ui.delegate.data.AccountInfo2;
import com.android.dazhihui.ui.delegate.route.ActionRequest;
import com.android.dazhihui.ui.delegate.route.IntentFactory;
import com.android.dazhihui.ui.delegate.data.TradeConstants;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.bank.TransferMenuNew;
import com.android.dazhihui.ui.delegate.screen.trade.contract.AccountContract;
import com.android.dazhihui.ui.delegate.screen.trade.presenter.AccountPresenterImpl;
import com.android.dazhihui.ui.minchart.ActivityNavigator;
import com.android.dazhihui.ui.model.trade.Bean11104_12132;
import com.android.dazhihui.ui.model.trade.Bean12764;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.TabIds;
import com.android.my.JzSystemSetingScreen;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.NoScrollGridView;
import com.android.dazhihui.ui.widget.PopupMenu;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PermissionRequester;
import com.android.dazhihui.util.DateUtil;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.StockNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的页面：账户信息、资产概览及功能入口
 * */
public class MyFragment extends DelegateBaseFragment<AccountContract.AccountPresenter> implements View.OnClickListener, AccountContract.AccountView{

    /**
     * Null until onCreateView inflates it; show() relies on that null to skip refreshing before
     * any view exists.
     */
    private View rootView;//加载的布局

    private ImageView newsImage;//消息图标

    private RelativeLayout notLoggedInLayout;//未登录时的界面

    private ImageView phoneEyeImage;//未登录时眼睛图片

    private TextView clickLoginText;//点击登录

    private ImageView amBeforeTradeLoginImage;//未登录时的开户或者登录

    /**
     * Chooses between the full number and the 3 + "****" + 4 form in refreshPhoneVisibility.
     * initData resets it to true, and the eye on the first not-logged-in header flips it.
     */
    private boolean phoneVisible = true;//默认显示手机全号

    private RelativeLayout loginLayout;//登录后的界面

    private CircleImageView headImage;//头像

    private ImageView loginImage;//点击登录按钮

    private TextView nameText;//用户名

    private TextView phoneText;//手机

    private TextView accountText;//资金账号

    private LinearLayout capitalInfoLayout;//总资产查看布局

    private TextView allCapitalText;//总资产

    private LinearLayout eyeLayout;//眼睛下面的布局

    private ImageView assetEyeImage;//总资产眼睛图片

    /**
     * Defaults to false, but initData sets it to true, so amounts show unmasked until the asset
     * eye is tapped.
     */
    private boolean assetsVisible;//是否显示资产金额

    private ImageView accountEyeImage;//用户名，账号的眼睛

    /**
     * Unlike the other two flags, initData does not reset it, so the choice lasts as long as the
     * fragment instance. It is passed to refreshAccountText on each logged-in refresh.
     */
    private boolean accountVisible = true;//默认为展开用户名，账号

    private LinearLayout detailLayout;//明细布局

    private TextView stockText;//股票

    private TextView fundText;//基金

    private LinearLayout transferLayout;//资金转账

    private View divideLine;//分割线

    private Button exitButton;//退出按钮

    private PopupMenu popupMenu;//自定义弹出菜单

    private View cancelView;//取消

    private View shareWeixinView;//微信好友

    private View shareWeiboView;//新浪微博

    private View sharePengyouView;//微信朋友圈

    private View shareFriendView;//推荐好友

    /**
     * Built once in initData from the app name resource and sent as the title by both share
     * branches.
     */
    private String shareText;//分享文案

    /**
     * Read once when the class is initialised and shared by all instances. It is the shared link,
     * and also the page the scan grid item opens.
     */
    private static final String shareUrl = AppFeatureConfig.getShareFriendUrl(); //分享产品的地址

    private NoScrollGridView group1Grid;//Grid 第一组

    private NoScrollGridView group2Grid;//Grid 第二组

    /**
     * Table from the last capital response; showCapital reads a single row of it by index and key.
     */
    private QueryResult capitalData;

    /**
     * The four amount strings are set only by showCapital, already non-null and formatted. Before
     * the first response they are null, which the masked branch of refreshAssetVisibility renders
     * as four asterisks.
     */
    private String totalCapital;//总资产

    private String stockCapital;//股票市值

    private String fundCapital;//基金市值

    private String manageMoney;//理财金额；

    /**
     * Used only by updateViewState, for the case where the user is logged in but no trade session
     * exists.
     */
    private RelativeLayout notLoggedInLayout2;//登录状态的第二种显示样式

    private ImageView amAfterTradeLoginImage;

    private TextView phoneNumText;

    private LinearLayout manageMoneyLayout;//理财金额条目

    private TextView manageMoneyText;//理财金额

    /**
     * True when the app flag is 8646. In that case updateViewState, which weighs user login and
     * trade login separately, replaces updateLoginState, and the first not-logged-in header
     * dispatches request 5005 instead of opening trade login.
     */
    private boolean isSpecialBuild;//特定版本的登录样式

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view itself.
        // The three init calls must run in this order, since listeners and data both use the
        // fields that initViews fills.
        rootView = inflater.inflate(R.layout.my_view_fragment,container,false);
        initViews();
        bindClickListeners();
        initData();

        return rootView;
    }

    /**
     * Only looks up views. Every id bound later in bindClickListeners must exist in
     * my_view_fragment, or setting its listener throws a NullPointerException.
     */
    private void initViews() {

        newsImage = (ImageView) rootView.findViewById(R.id.mynews_iv);

        notLoggedInLayout = (RelativeLayout) rootView.findViewById(R.id.not_login_ll);

        phoneEyeImage = (ImageView) rootView.findViewById(R.id.my_eye_iv2);

        clickLoginText = (TextView) rootView.findViewById(R.id.click_login_tv);

        loginLayout = (RelativeLayout) rootView.findViewById(R.id.login_rl);

        headImage = (CircleImageView) rootView.findViewById(R.id.login_head_iv);

        nameText = (TextView) rootView.findViewById(R.id.name_tv);

        phoneText = (TextView) rootView.findViewById(R.id.phone_tv);

        accountText = (TextView) rootView.findViewById(R.id.account_tv);

        capitalInfoLayout = (LinearLayout) rootView.findViewById(R.id.capital_info_ll);

        allCapitalText = (TextView) rootView.findViewById(R.id.all_capital_tv);

        eyeLayout = (LinearLayout) rootView.findViewById(R.id.myeye_ll);

        assetEyeImage = (ImageView) rootView.findViewById(R.id.my_eye_iv);

        accountEyeImage = (ImageView) rootView.findViewById(R.id.my_eye_iv1);

        detailLayout = (LinearLayout) rootView.findViewById(R.id.detail_ll);

        stockText = (TextView) rootView.findViewById(R.id.stock_tv);

        fundText = (TextView) rootView.findViewById(R.id.fund_tv);

        transferLayout = (LinearLayout) rootView.findViewById(R.id.transfer_ll);

        divideLine = rootView.findViewById(R.id.divide_line_v1);

        exitButton = (Button) rootView.findViewById(R.id.exitBtn);

        popupMenu = (PopupMenu) rootView.findViewById(R.id.popupMenu);
        // Taps outside the share menu do not close it. Only cancelView or a finished share hides
        // it.
        popupMenu.setClickOutClose(false);

        cancelView = rootView.findViewById(R.id.cancelView);

        shareWeixinView = rootView.findViewById(R.id.shareWeixing);

        shareWeiboView = rootView.findViewById(R.id.shareWeiBo);//新浪微博

        sharePengyouView = rootView.findViewById(R.id.sharePengyou);//微信朋友圈

        shareFriendView = rootView.findViewById(R.id.share_friend);

        group1Grid = (NoScrollGridView) rootView.findViewById(R.id.group1);

        group2Grid = (NoScrollGridView) rootView.findViewById(R.id.group2);

        notLoggedInLayout2 = (RelativeLayout) rootView.findViewById(R.id.not_login_ll2);

        amAfterTradeLoginImage = (ImageView) rootView.findViewById(R.id.am_after_trade_login);

        amBeforeTradeLoginImage = (ImageView) rootView.findViewById(R.id.am_before_trade_login);

        loginImage = (ImageView) rootView.findViewById(R.id.img_login);

        phoneNumText = (TextView) rootView.findViewById(R.id.tv_phonenum);

        manageMoneyLayout = (LinearLayout) rootView.findViewById(R.id.linear_manage_money);

        manageMoneyText = (TextView) rootView.findViewById(R.id.tv_manage_money);

    }

    /**
     * All these listeners point at this fragment, so onClick tells them apart by view id. The two
     * grids use GridItemClickListener instead.
     */
    private void bindClickListeners() {
        newsImage.setOnClickListener(this);

        notLoggedInLayout.setOnClickListener(this);

        phoneEyeImage.setOnClickListener(this);

        eyeLayout.setOnClickListener(this);

        accountEyeImage.setOnClickListener(this);

        detailLayout.setOnClickListener(this);

        transferLayout.setOnClickListener(this);

        exitButton.setOnClickListener(this);

        cancelView.setOnClickListener(this);

        shareWeixinView.setOnClickListener(this);

        shareWeiboView.setOnClickListener(this);

        sharePengyouView.setOnClickListener(this);

        shareFriendView.setOnClickListener(this);

        amAfterTradeLoginImage.setOnClickListener(this);

        amBeforeTradeLoginImage.setOnClickListener(this);

        loginImage.setOnClickListener(this);
    }

    private void initData() {
        // The flag is read once here. The other checks call AppFeatureConfig.getAppFlag() again
        // each time they run.
        isSpecialBuild = AppFeatureConfig.getAppFlag() == 8646;

        // Under flag 8642 the wealth amount row is made visible. No code in this class hides it
        // again.
        if (AppFeatureConfig.getAppFlag() == 8642){
            //理财金额
            manageMoneyLayout.setVisibility(View.VISIBLE);
        }

        phoneVisible = true;

        assetsVisible = true;

        // The presenter must be created and attached here, before show or onResume can call
        // requestCapital on it.
        presenter = new AccountPresenterImpl();

        presenter.attachView(this);

        shareText = "我正在使用" + DzhApplication.getInstance().getResources().getString(R.string.app_name) + "，功能福利多多，赶紧来加入吧！";

        // SimpleAdapter copies each map's "image" value into R.id.image and its "text" value into
        // R.id.text, matching by position in these two arrays.
        String[] from = {"image", "text"};//key
        int[] to = {R.id.image,R.id.text};//id

        // Each image array is read by the same index as its title array, so the two must list
        // items in the same order.
        TypedArray group1Image = getResources().obtainTypedArray(R.array.group1_image);//图片

        String[] group1Title = getResources().getStringArray(R.array.group1_title);//标题

        TypedArray group2Image = getResources().obtainTypedArray(R.array.group2_image);

        String[] group2Title = getResources().getStringArray(R.array.group2_title);

        SimpleAdapter group1Adapter = new SimpleAdapter(getActivity(),buildGridItems(group1Image,group1Title),R.layout.gridview_item_layout,from,to);

        SimpleAdapter group2Adapter = new SimpleAdapter(getActivity(),buildGridItems(group2Image,group2Title),R.layout.gridview_item_layout,from,to);

        // Recycling is allowed at this point because buildGridItems has already copied every
        // resource id into plain maps.
        group1Image.recycle();

        group2Image.recycle();

        GridItemClickListener listener = new GridItemClickListener();

        group1Grid.setAdapter(group1Adapter);

        group1Grid.setOnItemClickListener(listener);

        // Under 8662 the first grid is hidden for good. Under 8642 it is hidden only while no
        // trade session exists, and updateLoginState shows or hides it again when the state
        // changes.
        if (AppFeatureConfig.getAppFlag() == 8662 ||
                (AppFeatureConfig.getAppFlag() == 8642 && !TradeSession.isLoggedIn())){
            group1Grid.setVisibility(View.GONE);
        }

        group2Grid.setAdapter(group2Adapter);

        group2Grid.setOnItemClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        // A tapped view with no matching id branch falls through and nothing happens.
        int id = v.getId();
        if (id == R.id.not_login_ll) {
            // With the special build flag, the first not-logged-in header dispatches request 5005;
            // otherwise it opens trade login with argument 0.
            if (isSpecialBuild){
                IntentFactory.dispatch(new ActionRequest(getActivity(),5005));
            }else {
                TradeSession.openLogin(0);
            }
        } else if (id == R.id.my_eye_iv2) {
            // Each eye flips its own flag and then re-renders only its own texts.
            phoneVisible = !phoneVisible;
            refreshPhoneVisibility();
        } else if (id == R.id.myeye_ll) {
            assetsVisible = !assetsVisible;
            refreshAssetVisibility();
        } else if (id == R.id.my_eye_iv1) {
            accountVisible = !accountVisible;
            refreshAccountText(accountVisible);
        } else if (id == R.id.detail_ll) {
            // isAdded keeps getActivity() from returning null after detach. The bundle carries
            // TabIds.ASSET_DETAIL under TAB_ID, and the intent returned by dispatching request 2
            // is the one started.
            if (isAdded() && TradeSession.isLoggedIn()) {
                Intent i = new Intent();
                Bundle b = new Bundle();
                b.putInt("TAB_ID", TabIds.ASSET_DETAIL);
                i.putExtras(b);
                i = IntentFactory.dispatch(new ActionRequest(getActivity(), i, 2));
                ((BaseActivity)getActivity()).startActivity(i);
            }
        } else if (id == R.id.transfer_ll) {
            ((BaseActivity)getActivity()).startActivity(TransferMenuNew.class);
        } else if (id == R.id.exitBtn) {
            // The logout dialog is offered only while a trade session exists; otherwise the exit
            // tap does nothing.
            if (TradeSession.isLoggedIn()){
                showLogoutDialog();
            }
        } else if (id == R.id.cancelView) {
            popupMenu.hide();
        } else if (id == R.id.shareWeixing) {
            // The two share branches differ only in the "friend" flag: false here, true for
            // sharePengyou. Both dispatch request 5037 and then hide the menu.
            Intent i = new Intent();
            Bundle b = new Bundle();
            b.putString("title", shareText);
            b.putString("url", shareUrl);
            b.putBoolean("friend", false);
            b.putBoolean("current", false);
            i.putExtras(b);
            IntentFactory.dispatch(new ActionRequest(getActivity(), i, 5037));
            popupMenu.hide();
        } else if (id == R.id.sharePengyou) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("title", shareText);
            bundle.putString("url", shareUrl);
            bundle.putBoolean("friend", true);
            bundle.putBoolean("current", false);
            intent.putExtras(bundle);
            IntentFactory.dispatch(new ActionRequest(getActivity(), intent, 5037));
            popupMenu.hide();
        } else if (id == R.id.am_after_trade_login) {
            // Both trade-login images dispatch the same request 5005.
            IntentFactory.dispatch(new ActionRequest(getActivity(),5005));
        } else if (id == R.id.am_before_trade_login) {
            IntentFactory.dispatch(new ActionRequest(getActivity(),5005));
        } else if (id == R.id.img_login) {
            TradeSession.openLogin(0);
        }
    }

    /**
     * 刷新用户名，账号界面
     *
     * */
    private void refreshAccountText(boolean visible) {
        // The account id is read in both branches below, so an account must be current whenever
        // this runs.
        AccountInfo2 info = TradeManager.getInstance().getCurrentAccount();

        // The name line shows TradeConstants.accountKey, not the id of the current account.
        String account = TradeConstants.accountKey;

        StringBuffer buffer = new StringBuffer();

        // When hidden, only the first character of TradeConstants.accountKey is kept and every
        // later character becomes '*', so "123456" shows as "1*****". Accounts of 0 or 1
        // characters are shown unchanged even when hidden.
        if (account.length() >= 2 && !visible){
            //超过两位数
            buffer.append(account.substring(0,1));
            for (int i = 1; i < account.length(); i++) {
                buffer.append("*");
            }
        }else {
            buffer.append(account);
        }

        String tmpAccount = buffer.toString();

        nameText.setText(tmpAccount);

        // phoneNumber stays empty unless the first cached number has at least 11 characters and
        // the second cached entry is non-empty. Otherwise the phone line shows only its label.
        String phoneNumber = "";

        //用户手机号码
        if (AccountCache.mobileNumbers != null && AccountCache.mobileNumbers.length >= 2 &&
                AccountCache.mobileNumbers[0].length() >= 11 && !AccountCache.mobileNumbers[1].equals("")){
            phoneNumber = AccountCache.mobileNumbers[0];
        }

        if (visible){
            //显示全号
            phoneText.setText("手机 " + phoneNumber);

            // The visible branch shows the raw account id. The hidden branch passes the same id
            // through TradeSession.formatAccount.
            accountText.setText("账号 " + info.getAccountId());

            accountEyeImage.setImageResource(R.drawable.myeye_open);
        }else {
            //隐藏部分位数
            accountEyeImage.setImageResource(R.drawable.myeye_close);

            // A number shorter than 11 characters leaves the phone text as it was. For the input
            // "abcdefghijk", the masked form is "abc****hijk": characters 0–2 and 7–10 are kept.
            if (phoneNumber.length() >= 11) {//手机号码

                phoneText.setText("手机 " + phoneNumber.substring(0,3) + "****" + phoneNumber.substring(7,11));

            }

            accountText.setText("账号 " + TradeSession.formatAccount(info.getAccountId()));
        }
    }

    /**
     * 刷新总资产界面显示情况
     * */
    private void refreshAssetVisibility(){
        // Visible values are the formatted strings from showCapital. A masked value becomes one
        // asterisk per character, so a 9-character amount shows as nine asterisks.
        if (assetsVisible){
            //显示金额
            assetEyeImage.setImageResource(R.drawable.myeye_open);

            allCapitalText.setText(totalCapital);

            stockText.setText(stockCapital);

            fundText.setText(fundCapital);

            manageMoneyText.setText(manageMoney);
        }else {
            //隐藏金额
            assetEyeImage.setImageResource(R.drawable.myeye_close);

            StringBuilder allCapitalString = new StringBuilder();

            if (!TextUtils.isEmpty(totalCapital)){
                for (int i = 0; i < totalCapital.length(); i++) {
                    allCapitalString.append("*");
                }
                allCapitalText.setText(allCapitalString.toString());
            }else {
                // An empty or null amount, as before any capital response, falls back to four
                // asterisks. The same rule applies to each of the four amounts.
                allCapitalText.setText("****");
            }

            StringBuilder stockCapitalString = new StringBuilder();
            if (!TextUtils.isEmpty(stockCapital)){
                for (int i = 0; i < stockCapital.length(); i++) {
                    stockCapitalString.append("*");
                }
                stockText.setText(stockCapitalString.toString());
            }else {
                stockText.setText("****");
            }

            StringBuilder fundCapitalString = new StringBuilder();
            if (!TextUtils.isEmpty(fundCapital)){
                for (int i = 0; i < fundCapital.length(); i++) {
                    fundCapitalString.append("*");
                }
                fundText.setText(fundCapitalString.toString());
            }else {
                fundText.setText("****");
            }

            // The wealth amount is masked even when its row is not visible, so it is ready if flag
            // 8642 shows the row.
            StringBuilder manageMoneyString = new StringBuilder();
            if (!TextUtils.isEmpty(manageMoney)){
                for (int i = 0; i < manageMoney.length(); i++) {
                    manageMoneyString.append("*");
                }
                manageMoneyText.setText(manageMoneyString.toString());
            }else {
                manageMoneyText.setText("****");
            }

        }
    }

    /**
     * 退出当前账户
     * */
    public void showLogoutDialog() {
        // Only flag 8686 gets the longer confirmation text; every other flag shares the short one.
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("提示");
        if (AppFeatureConfig.getAppFlag() == 8686){
            dialog.setContent("您确定要退出账户吗？");
        }else {
            dialog.setContent("你确定退出？");
        }

        dialog.setConfirmButton(this.getString(R.string.confirm), new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                // The trade session is ended first, then the cached account is cleared, and the
                // view switches only after hasLoginOut runs. With the special build flag it passes
                // user login true and trade login false, so the second not-logged-in header
                // appears.
                TradeSession.logout();
                TradeManager.getInstance().clearAccount();

                hasLoginOut();
                if (isSpecialBuild){
                    updateViewState(true,false);
                }else {
                    updateLoginState(false);
                }
            }
        });
        // Cancel carries no listener, so cancelling changes no login state.
        dialog.setCancelButton(this.getString(R.string.cancel), null);
        dialog.showFrom(getActivity());
    }

    /**
     * 用户登录之后界面更新
     * */
    private void updateLoginState(boolean isLogined) {
        // Both branches toggle the same five views in opposite directions. Only the logged-in
        // branch re-renders the account text.
        if (isLogined){
            //已经登录过
            notLoggedInLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            capitalInfoLayout.setVisibility(View.VISIBLE);
            divideLine.setVisibility(View.VISIBLE);
            exitButton.setVisibility(View.VISIBLE);

            refreshAccountText(accountVisible);

            // Under 8642, the first grid follows the trade login state, matching the rule initData
            // applies at creation.
            if (AppFeatureConfig.getAppFlag() == 8642){
                group1Grid.setVisibility(View.VISIBLE);
            }
        }else {

            notLoggedInLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            capitalInfoLayout.setVisibility(View.GONE);
            divideLine.setVisibility(View.GONE);
            exitButton.setVisibility(View.GONE);

            if (AppFeatureConfig.getAppFlag() == 8642){
                group1Grid.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 特定版本下按用户登录和交易登录状态展示的样式
     *
     * */
    private void updateViewState(boolean isLogined,boolean isSesstionLogined){
        // There are three cases. With neither login, the first header shows. With user login but
        // no trade session, the second header shows with the capital block and no exit button.
        // With a trade session, the full account layout shows whatever the user login state.
        if (!isLogined && !isSesstionLogined ){
            notLoggedInLayout.setVisibility(View.VISIBLE);
            notLoggedInLayout2.setVisibility(View.GONE);
            loginLayout.setVisibility(View.GONE);
            capitalInfoLayout.setVisibility(View.GONE);
            divideLine.setVisibility(View.GONE);
            exitButton.setVisibility(View.GONE);
        }else if (isLogined && !isSesstionLogined ){
            notLoggedInLayout2.setVisibility(View.VISIBLE);
            notLoggedInLayout.setVisibility(View.GONE);

            loginLayout.setVisibility(View.GONE);
            capitalInfoLayout.setVisibility(View.VISIBLE);
            divideLine.setVisibility(View.VISIBLE);
            exitButton.setVisibility(View.GONE);

            // The phone number here comes from the LocalDatabase key PHONE_NUMBER rather than from
            // AccountCache. Null becomes empty, and anything shorter than 11 characters leaves
            // phoneNumText unchanged.
            String phoneNumber = LocalDatabase.getInstance().getString("PHONE_NUMBER");
            phoneNumber = TextUtils.isEmpty(phoneNumber) ? "" : phoneNumber;
            if (phoneNumber.length() >= 11){
                phoneNumText.setText(phoneNumber.substring(0,3) + "****" + phoneNumber.substring(7,11));
            }



        }else {
            notLoggedInLayout.setVisibility(View.GONE);
            notLoggedInLayout2.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            // amAfterTradeLoginImage is made visible only in this branch.
            amAfterTradeLoginImage.setVisibility(View.VISIBLE);
            capitalInfoLayout.setVisibility(View.VISIBLE);
            divideLine.setVisibility(View.VISIBLE);
            exitButton.setVisibility(View.VISIBLE);

            refreshAccountText(accountVisible);

        }
    }

    @Override
    public void show() {
        // This can run before onCreateView, and a null rootView then means there are no views to
        // update yet.
        super.show();

        if (rootView == null){
            return;
        }

        if (isSpecialBuild){
            // The special build passes both the user login and the trade login, so updateViewState
            // can choose among its three headers.
            updateViewState(UserManager.getInstance().isLogin(),TradeSession.isLoggedIn());
        }else {
            updateLoginState(TradeSession.isLoggedIn());
        }

        // This runs in every login state because the first not-logged-in header carries the phone
        // text.
        refreshPhoneVisibility();

        if (rootView != null && TradeSession.isLoggedIn()){
            // Capital is requested only with a trade session. The false argument goes to the
            // presenter as given, and the result arrives in showCapital.
            presenter.requestCapital(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Repeats the refresh done in show() so the header and capital follow login changes made
        // on other screens, such as the login opened from this one.
        Log.e("MyFragment", "当前登录状态：" + TradeSession.isLoggedIn());

        if (isSpecialBuild){
            updateViewState(UserManager.getInstance().isLogin(),TradeSession.isLoggedIn());
        }else {
            updateLoginState(TradeSession.isLoggedIn());
        }

        refreshPhoneVisibility();

        if (rootView != null && TradeSession.isLoggedIn()){
            presenter.requestCapital(false);
        }
    }

    /**
     * 刷新登录前手机号码显示界面
     * */
    private void refreshPhoneVisibility() {

        // Needs only the first cached number to have at least 11 characters, unlike
        // refreshAccountText, which also requires a non-empty second entry. The eye is made
        // visible only under flag 8661, but it is hidden under every flag when no number
        // qualifies.
        if (AccountCache.mobileNumbers != null && AccountCache.mobileNumbers.length > 0 && AccountCache.mobileNumbers[0].length() >= 11) {

            if (AppFeatureConfig.getAppFlag() == 8661){
                phoneEyeImage.setVisibility(View.VISIBLE);
            }

            String phoneNumber = AccountCache.mobileNumbers[0];
            if (phoneVisible){
                phoneEyeImage.setImageResource(R.drawable.myeye_open);
                clickLoginText.setText("手机 " + phoneNumber + "\n点击登录");
            }else {
                phoneEyeImage.setImageResource(R.drawable.myeye_close);
                // The masked form keeps the same positions as elsewhere: characters 0–2, four
                // asterisks, then characters 7–10.
                clickLoginText.setText("手机 " + phoneNumber.substring(0,3) + "****" + phoneNumber.substring(7,11) + "\n点击登录");
            }
        } else {
            phoneEyeImage.setVisibility(View.GONE);
            clickLoginText.setText("点击登录");
        }
    }

    @Override
    public void showCapital(Bean11104_12132 data, boolean saveInfo) {

        // Null data, or an empty capital list, leaves the fields and views untouched.
        if (data != null){

            int arrSize = data.getCapitalList().size();

            if (arrSize > 0){
                // The row index defaults to 0. If no row's getStr1415 equals "1", the first row is
                // used; for types "0", "1", "2", the index becomes 1.
                int index = 0;
                for (int i = 0; i < arrSize; i++) {
                    String capitalType = data.getCapitalList().get(i).getStr1415();
                    if (capitalType != null && capitalType.equals("1")){
                        index = i;//拿到总资产的位置
                        break;
                    }
                }

                // The data holder is read at the index found in the capital list. Each value goes
                // through nonNull first, so formatNumber never receives null.
                capitalData = data.getDataHolder();

                //属性值转换
                totalCapital = Functions.nonNull(capitalData.getString(index,"1087"));//总资产
                totalCapital = Functions.formatNumber(totalCapital);

                stockCapital = Functions.nonNull(capitalData.getString(index,"1065"));//股票
                stockCapital = Functions.formatNumber(stockCapital);

                fundCapital = Functions.nonNull(capitalData.getString(index,"1266"));//基金
                fundCapital = Functions.formatNumber(fundCapital);

                // Key 3199 feeds manageMoney and is converted the same way as the three amounts
                // above.
                manageMoney = Functions.nonNull(capitalData.getString(index,"3199"));
                manageMoney = Functions.formatNumber(manageMoney);

                // Re-rendering follows the current assetsVisible, so a response that arrives while
                // amounts are masked stays masked.
                refreshAssetVisibility();
            }

        }
    }

    /**
     * Required by AccountView; this screen takes no action on the result.
     */
    @Override
    public void showXWRPermission(Bean12764 data) {

    }

    /**
     * 构造Grid数据源
     * */
    private List<Map<String, Object>> buildGridItems(TypedArray icons,String[] titles) {
        // The item count follows the titles. The icon array needs an entry at every title index,
        // and an entry that holds no resource id falls back to R.drawable.gupiaokaihu.
        List<Map<String, Object>> items = new ArrayList<>();
        List<Object> images = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            images.add(icons.getResourceId(i,R.drawable.gupiaokaihu));
        }
        for (int i = 0; i < titles.length; i++) {
            Map<String,Object> item = new HashMap<>();
            // The i-th icon and the i-th title are paired in one map under the keys that initData
            // gives SimpleAdapter.
            item.put("image",images.toArray()[i]);
            item.put("text",titles[i]);
            items.add(item);
        }
        return items;
    }

    /**
     * Grid 点击事件
     * */
    class GridItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Items are matched by their displayed text against string resources, so a grid title
            // that matches none of the item strings does nothing when tapped. The cast needs the
            // root of gridview_item_layout to be a LinearLayout.
            LinearLayout ll = (LinearLayout) view;
            TextView textView = (TextView) ll.findViewById(R.id.text);
            String itemName = textView.getText().toString();

            if (itemName.equals(getString(R.string.item_gupiaokaihu))) {
                //开通股东账户
                IntentFactory.dispatch(new ActionRequest(getActivity(), 5000));
            } else if (itemName.equals(getString(R.string.item_zhangting))){

                // Flags 8610 and 8660 open the same trade screen. 8661 dispatches 5025 with an
                // empty bundle. 8642 passes a fixed page address with 5003. Any other flag
                // dispatches 5003 with no bundle.
                if (AppFeatureConfig.getAppFlag() == 8610){
                    TradeSession.startTradeScreen(getActivity(), 1, null, null, 33);
                }else if (AppFeatureConfig.getAppFlag() == 8661){
                    Bundle bundle = new Bundle();
                    IntentFactory.dispatch(new ActionRequest(getActivity(),null,bundle,0,5025));
                }else if (AppFeatureConfig.getAppFlag() == 8660){
                    TradeSession.startTradeScreen(getActivity(), 1, null, null, 33);
                }else if (AppFeatureConfig.getAppFlag() == 8642){
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "https://mzt.broker.example/m/ygt/index.html");
                    IntentFactory.dispatch(new ActionRequest(getActivity(),null,bundle,0,5003));
                }else {
                    IntentFactory.dispatch(new ActionRequest(getActivity(),5003));
                }

            } else if (itemName.equals(getString(R.string.item_recommend))){
                //推荐好友
                popupMenu.show();
            } else if (itemName.equals(getString(R.string.item_saoyisao))){
                //扫一扫
                StockNavigator.openUrl(getActivity(), shareUrl, "", 1);
            } else if(itemName.equals(getString(R.string.item_sales))){
                //营业网点
                if (AppFeatureConfig.getAppFlag() == 8661 || AppFeatureConfig.getAppFlag() == 8635){
                    // Flags 8661 and 8635 open the outlets page directly. Other flags first
                    // request both location permissions and dispatch 5002 from onGranted.
                    StockNavigator.openUrl(getActivity(), getResources().getString(R.string.BusinessOutletsUrl), itemName);
                }else {
                    //检查获取定位权限
                    permissionUtil = new PermissionRequester(MyFragment.this, new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                            new PermissionRequester.PermissionCallback() {
                                @Override
                                public void onGranted(boolean isAllGranted, int requestCode) {
                                    IntentFactory.dispatch(new ActionRequest(getActivity(),5002));
                                }

                                @Override
                                public void onDenied(List<String> list) {
                                    permissionUtil.handleDenied(list, true);
                                }
                            });
                    permissionUtil.request();
                }

            } else if (itemName.equals(getString(R.string.item_myfeedback))){
                //我的反馈
                String url = DispatchManager.getInstance().getFeedbackUrl();
                // Flag 8646 replaces the configured feedback address with a fixed one. An empty
                // address shows a toast instead of opening a page.
                if(AppFeatureConfig.getAppFlag() == 8646){
                    url = "http://203.0.113.10/wechat/wap/broker/MSGCenter/UserAddResInfoPage?BROKERSPECIAL=272&BROKERNEWWEBWINDOW=1";
                }
                if (!TextUtils.isEmpty(url)) {
                    StockNavigator.openUrl(getActivity(), url, "", 1);
                } else {
                    showShortToast("功能暂未配置");
                }
            } else if (itemName.equals(getString(R.string.item_systemset))){
                //系统设置
                Functions.recordUserAction("", 1172);
                // The user action 1172 is recorded before the settings screen starts.
                Intent intent = new Intent(getActivity(),JzSystemSetingScreen.class);
                startActivity(intent);
            } else if (itemName.equals(getString(R.string.item_customerservice))){
                //在线客服
                StockNavigator.openUrl(getActivity(), getString(R.string.OnlineServiceUrl), itemName);
            }else if (itemName.equals(getString(R.string.item_calculator))){
                //在线计算
                StockNavigator.openUrl(getActivity(), getString(R.string.OnlineCalculatorUrl), itemName);

            }else if (itemName.equals(getString(R.string.item_commonproblem))){
                //常见问题
                StockNavigator.openUrl(getActivity(),getString(R.string.CommonProblemUrl),itemName);

            }else if (itemName.equals(getString(R.string.item_financial_mall))){
                //理财商城
                if (AppFeatureConfig.getAppFlag() == 8661){
                    // Under 8661, a trade-logged-in user gets the mall page through request 5001,
                    // and the returned intent is started. Otherwise the mall address is stored in
                    // redirectUrl and a gotoFlag bundle goes to ActivityNavigator before login
                    // opens.
                    if (TradeSession.isLoggedIn()){
                        Bundle data = new Bundle();
                        data.putString("url",TradeSession.mallUrl);
                        Intent intent = IntentFactory.dispatch(new ActionRequest(getActivity(), null, data, 0, 5001));
                        getActivity().startActivity(intent);
                    }else {
                        TradeSession.redirectUrl = TradeSession.mallUrl;
                        Bundle bundle = new Bundle();
                        bundle.putString("gotoFlag","bussiness_mall_for_guoyuan");
                        ActivityNavigator.getInstance().setBundle(bundle);
                        TradeSession.openLogin(getActivity());
                    }
                }else if (AppFeatureConfig.getAppFlag() == 8642){

                    Bundle bundle = new Bundle();
                    String beforeUrl = "https://msc.broker.example/jalvirex/mall/m/index.html?channel=app";

                    // The account value is appended with "&" when the base address already has a
                    // query string and with "?" otherwise; this base contains "?", so the "&" form
                    // is used. Flags other than 8661 and 8642 do nothing for this item.
                    String appendUrl = beforeUrl.contains("?") ? beforeUrl + "&value=" + TradeSession.getAccountValue() : beforeUrl + "?value=" + TradeSession.getAccountValue();


                    bundle.putString("url", appendUrl);
                    IntentFactory.dispatch(new ActionRequest(getActivity(),null,bundle,0,5001));
                }

            }else if (itemName.equals(getString(R.string.item_customer_bill))){
                //客户对账单

                Bundle bundle = new Bundle();
                // With a trade session, the bill page opens through request 5016. Otherwise the
                // same page is stored in redirectUrl and gotoFlag "customer_check" goes to
                // ActivityNavigator before login opens.
                if (TradeSession.isLoggedIn()){
                    bundle.putString("url","https://msc.broker.example/lcsm/bill/index");
                    IntentFactory.dispatch(new ActionRequest(getActivity(),null,bundle,0,5016));
                }else {
                    bundle.putString("gotoFlag", "customer_check");
                    TradeSession.redirectUrl = "https://msc.broker.example/lcsm/bill/index";
                    ActivityNavigator.getInstance().setBundle(bundle);
                    TradeSession.openLogin(getActivity());
                }



            }
        }
    }
}
