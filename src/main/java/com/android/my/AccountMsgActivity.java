/*
 * Shows trading account information in an expandable list, fetched once from credit/accountinfo
 * when the screen starts. The reply's "data" array is parsed with Gson into DetailData groups,
 * each holding DetailDataInfo rows, handed to ExpandableListAdapter, and then every group is
 * expanded. An eye icon shown only on the first group toggles the activity-wide isHide flag, and
 * while it is set the adapter shows every row value as "****". Tapping the row titled "客户号" in the
 * group titled "个人普通账户" opens AccountCancelActivity with this screen's extras.
 */
package com.android.my;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdatro.jzdzh.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/***
 * 交易账户信息界面
 */
public class AccountMsgActivity extends DelegateBaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener{
    //加载View
    private DzhHeader mHeader;
    private ExpandableListView mListView;
    private String mCancelUrl;
    /**
     * Replaced by the parsed server list, which is the same list object the adapter holds; the
     * child-click listener indexes it by group position.
     */
    private ArrayList<AccountMsg.DetailData> mList = new ArrayList<>();
    private ExpandableListAdapter mAdapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.account_msg_activity);
        findViews();
        registerListener();
        initData();
        // Runs after initData so mAdapter exists when the reply arrives.
        sendAccountInfo();
    }

    private void findViews(){
        mHeader = (DzhHeader)this.findViewById(R.id.dzh_header);
        mListView = (ExpandableListView) findViewById(R.id.list);
    }

    private void registerListener(){
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // 只有group为个人普通账户，child为客户号的时候，跳转到注销页面
                if (mList.get(groupPosition).getTitle().equals("个人普通账户")){
                    // Matching uses the displayed title text, so it only works when the server
                    // sends exactly these strings.
                    TextView tvName = v.findViewById(R.id.tv_name);
                    if (tvName.getText().toString().equals("客户号")){
                        startActivity(AccountCancelActivity.class, getIntent().getExtras());
                    }
                }
                // Returning false reports the click as not handled.
                return false;
            }
        });
    }

    private void initData(){
        mHeader.create(this, this);
        // A null indicator removes the default expand arrow from the group headers.
        mListView.setGroupIndicator(null);
        mAdapter = new ExpandableListAdapter();
        mListView.setAdapter(mAdapter);
    }

    private void sendAccountInfo() {
        JSONObject jsonObject = JiuzhouHelper.getInstance().getBasicObject(this);
        JSONObject json = JiuzhouHelper.getInstance().getCombinEnd(jsonObject);
        HttpUtil.post(JiuzhouHelper.BASEURL + "credit/accountinfo", json, new HttpUtil.HttpCallback() {
            @Override
            public void onRepsonse(String result) {
                // The reply is handled on the UI thread because it updates the adapter and expands
                // list groups.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // getString throws when code or msg is missing; the catch below then
                            // ends handling and the list stays as it was.
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            if (code.equals("0")) {
                                String data = jsonObject.getString("data");
                                if (!TextUtils.isEmpty(data)){
                                    // The TypeToken supplies the generic list type so that each
                                    // array element becomes a DetailData.
                                    mList = new Gson().fromJson(data, new TypeToken<List<AccountMsg.DetailData>>(){}.getType());
                                    mAdapter.setData(mList);
                                    mAdapter.notifyDataSetChanged();
                                    // Every group is expanded so all rows are visible without
                                    // tapping headers.
                                    for (int i = 0; i < mList.size(); i++){
                                        mListView.expandGroup(i);
                                    }
                                }
                            } else {
                                // A non-zero code passes the server's message to promptTrade.
                                promptTrade(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        });
    }

    /**
     * Shared with the adapter: getChildView masks row values while this is true, and it starts
     * true.
     */
    boolean isHide = true;
    /**
     * Both branches set the flag and redraw all rows; the caller has already swapped the eye icon.
     */
    private void showHide(boolean isHide){
        if (isHide){
            this.isHide = true;
            mAdapter.notifyDataSetChanged();
        }else {
            this.isHide = false;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean OnChildClick(View view) {
        int id = (Integer)view.getTag();
        if (id == 0){
            finish();
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
        titleConfig.style = 40;
        titleConfig.title = "交易账户信息";
        titleConfig.listener = this;
    }

    @Override
    public void getTitle(DzhHeader dzhHeader) {
        this.mHeader = dzhHeader;
    }

    @Override
    protected void changeLookFace(LookFace gzLookFace) {
        super.changeLookFace(gzLookFace);
        mHeader.refreshLookFace();
    }

    // bean
    public class AccountMsg{
        private List<DetailData> data;

        public List<DetailData> getData() {
            return data;
        }

        public void setData(List<DetailData> data) {
            this.data = data;
        }

        /**
         * One group: title is the header text and lists supplies its rows.
         */
        public class DetailData {
            private String title;
            private List<DetailDataInfo> lists;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public List<DetailDataInfo> getLists() {
                return lists;
            }

            public void setLists(List<DetailDataInfo> lists) {
                this.lists = lists;
            }
        }

        /**
         * One row: title is the label and content is the value that masking hides.
         */
        public class DetailDataInfo{
            private String title;
            private String content;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }

    /**
     * Adapter over the parsed groups; it reads the activity's isHide flag and calls showHide from
     * the eye icon.
     */
    public class ExpandableListAdapter extends BaseExpandableListAdapter{

        ArrayList<AccountMsg.DetailData> dataList = new ArrayList<>();

        /**
         * Keeps the caller's list by reference, so the activity's mList and the adapter hold the
         * same list.
         */
        public void setData(ArrayList<AccountMsg.DetailData> dataList){
            this.dataList = dataList;
        }

        @Override
        public int getGroupCount() {
            return dataList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Reads lists directly, so every group needs a non-null lists value; an empty one
            // gives no children.
            return dataList.get(groupPosition).getLists().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return dataList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return dataList.get(groupPosition).getLists().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are positions; hasStableIds returns true on that basis.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder hodler;
            // Recycled views keep their holder in the tag, so views are looked up only when
            // inflated.
            if (convertView == null){
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_item, parent, false);
                hodler = new GroupViewHolder();
                hodler.tradeName = (TextView) convertView.findViewById(R.id.group_name);
                hodler.imgHide = convertView.findViewById(R.id.img_hide);
                convertView.setTag(hodler);
            }else {
                hodler = (GroupViewHolder) convertView.getTag();
            }
            if (dataList.size() > 0){
                hodler.tradeName.setText(dataList.get(groupPosition).getTitle());
                // Only group 0 shows the eye toggle; because group views are recycled, other
                // positions have to hide it explicitly.
                if (groupPosition == 0){
                    hodler.imgHide.setVisibility(View.VISIBLE);
                    final GroupViewHolder groupViewHolder = hodler;
                    // The listener is attached again on every bind; it swaps this holder's icon
                    // and then showHide redraws every row.
                    hodler.imgHide.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isHide){
                                // 显示
                                groupViewHolder.imgHide.setImageResource(R.drawable.login_account_eye);
                                showHide(false);
                            }else {
                                // 隐藏
                                groupViewHolder.imgHide.setImageResource(R.drawable.login_account_hide);
                                showHide(true);
                            }
                        }
                    });
                }else {
                    hodler.imgHide.setVisibility(View.GONE);
                }
            }

            // A clickable group view handles taps itself, so tapping a header does not collapse
            // the groups expanded after loading.
            convertView.setClickable(true);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHodler hodler;
            if (convertView == null){
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_item, parent, false);
                hodler = new ChildViewHodler();
                hodler.accountName = (TextView)convertView.findViewById(R.id.tv_name);
                hodler.accountNumber = (TextView)convertView.findViewById(R.id.tv_account);
                convertView.setTag(hodler);
            }else {
                hodler = (ChildViewHodler) convertView.getTag();
            }
            // Masking always writes "****", whatever the length of the real value.
            if (dataList.get(groupPosition).getLists().size() > 0){
                hodler.accountName.setText(dataList.get(groupPosition).getLists().get(childPosition).getTitle());
                if (isHide){
                    // 隐藏
                    hodler.accountNumber.setText("****");
                }else {
                    // 展示数据
                    hodler.accountNumber.setText(dataList.get(groupPosition).getLists().get(childPosition).getContent());
                }
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable for the list's onChildClick listener to fire.
            return true;
        }
    }

    /**
     * View holders that cache the group and child row views between binds.
     */
    static class GroupViewHolder{
        TextView tradeName;
        ImageView imgHide;
    }

    static class ChildViewHodler{
        TextView accountName;
        TextView accountNumber;
    }
}
