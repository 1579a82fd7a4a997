/*
 * Lists the comments posted on one portfolio and lets the portfolio's owner add new ones. onCreate
 * takes the portfolio and owner ids from the intent and hides the edit button unless the owner id
 * matches the logged-in user's chat id. It then calls loadComments, which posts to the
 * listcomments endpoint, turns each returned JSON object into a PortfilioCommentBean with Gson and
 * hands the list to the ListContainerLayout through itemCreator. The edit button opens
 * EditPortfolioCommentActivity with request code 1, and a RESULT_OK back from it triggers a
 * reload.
 */
package com.obdatro.imaster.portfolio;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.obdatro.app.R;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.portfolio.beans.PortfilioCommentBean;
import com.obdatro.imaster.utils.LoginSessionManager;
import com.torvotra.ui.base.BaseActivity;
import com.torvotra.ui.common.ListContainerLayout;
import com.torvotra.util.DateUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PortfolioCommentsActivity extends BaseActivity {

    private ListContainerLayout commentList;
    private ArrayList<PortfilioCommentBean> comments;
    private String portfolioId;
    private String ownerId;
    private View editButton;

    /**
     * Inflates blog_item for each comment and fills it with the text and create_time formatted to
     * minute precision.
     */
    private ListContainerLayout.ItemAdapter itemCreator = new ListContainerLayout.ItemAdapter<PortfilioCommentBean>() {
        @Override
        protected View createItemView(LayoutInflater inflater, ViewGroup parentRoot) {
            return inflater.inflate(R.layout.blog_item, parentRoot, false);
        }

        @Override
        protected void bindItemView(PortfilioCommentBean item) {
            setText(R.id.tv_blog_content, item.content);
            setText(R.id.tv_blog_date, DateUtils.convertToDatePattern(item.create_time, DateUtils.DatePattern.YYYY_MM_DD_HH_MM));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null || !intent.getExtras().containsKey("KEY_PORTFOLIO_ID")) {
            finish();
            // Returning here keeps the layout setup and the network request from running without a
            // portfolio id.
            return;
        } else {
            portfolioId = intent.getExtras().getString("KEY_PORTFOLIO_ID");
            ownerId = intent.getExtras().getString("KEY_OWNER_ID");
        }

        setContentView(R.layout.act_portfolio_blog_list);

        showBackButton();
        setTitleText("博主观点");

        commentList = (ListContainerLayout) findView(R.id.list_blog);
        commentList.setItemViewCreator(itemCreator);

        editButton = findView(R.id.btn_edit);
        // A null owner id, or one that differs from the current user's chat id, hides the button,
        // so only the owner can reach the editor.
        if (ownerId == null || !ownerId.equals(LoginSessionManager.getLeancloudChatId(this))) {
            editButton.setVisibility(View.GONE);
        }
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PortfolioCommentsActivity.this, EditPortfolioCommentActivity.class);
                intent.putExtra("KEY_PORTFOLIO_ID", portfolioId);
                intent.putExtra("KEY_OWNER_ID", ownerId);
                startActivityForResult(intent, 1);
            }
        });

        loadComments(portfolioId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the one used to launch the editor, which returns RESULT_OK only
        // after a successful post.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            loadComments(portfolioId);
        }
    }

    private void loadComments(String portfolioId) {
        JSONObject param = new JSONObject();
        NetUtils.putCommonParams(param, this);
        try {
            param.put("owner", ownerId);
            param.put("symbol", portfolioId);
        } catch (Exception e){}

        NetUtils.postJsonRequest(NetUtils.getPortfolioUrl() + "portfolio/listcomments", param, new ResponseCallback() {
            @Override
            public void onRequestSuc(int resultCode, String resultMsg, JSONObject result) {
                if (resultCode == 0) {
                    JSONArray data = result.optJSONArray("data");
                    // A missing or empty data array leaves the previously shown list untouched;
                    // entries that are not JSON objects are skipped.
                    if (data != null && data.length() > 0) {
                        // Each response builds a fresh list that replaces the old one, so a reload
                        // after posting does not duplicate entries.
                        comments = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.optJSONObject(i);
                            if (item != null) {
                                PortfilioCommentBean comment = new Gson().fromJson(item.toString(), PortfilioCommentBean.class);
                                comments.add(comment);
                            }
                        }
                        showComments(comments);
                    }
                }
            }

            @Override
            public void onRequestFail(String enMsg) {

            }
        });
    }

    private void showComments(ArrayList<PortfilioCommentBean> comments) {
        commentList.setDataList(comments);
    }

}
