/*
 * Hosts a LockForm fragment under a DzhHeader whose title is the "category" extra, or 证券锁定 when
 * that extra is absent. The activity decides lock or unlock once, from whether that title is 证券解锁,
 * and passes the choice to the fragment together with the covered-position query 12586 as the
 * table's category. The fragment shows that table below a code and quantity form and sends 12584
 * with 1026 "0" to lock or "1" to unlock. After a successful reply it clears the quantity and
 * reloads the table, so the shown locked quantities follow the change.
 */
package com.android.dazhihui.ui.delegate.screen.stockoptions;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.NetRequest;
import com.android.dazhihui.network.packet.NetResponse;
import com.android.dazhihui.network.packet.TradeRequest;
import com.android.dazhihui.network.packet.TradeResponse;
import com.android.dazhihui.ui.delegate.model.QueryResult;
import com.android.dazhihui.ui.delegate.model.RequestItem;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.model.screen.TradeTableBaseFragment;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TableLayoutGroup;

import java.util.Hashtable;

/**
 * Locking or unlocking the securities that cover option positions ("category" 证券锁定 or 证券解锁):
 * the covered positions (12586, stock held with its locked quantity) under a form of code 1036 and
 * quantity 1040 that sends 12584 (1026 0 lock, 1 unlock). A tapped row fills the code.
 */
public class StockOptionsLockActivity extends DelegateBaseActivity implements DzhHeader.TitleListener,
        DzhHeader.ChildClickListener {

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.margin_detail_query);
        ((DzhHeader) findViewById(R.id.mainmenu_upbar)).create(this, this);
        // Only on a fresh start: after recreation the fragment manager restores the earlier
        // LockForm, and adding another would stack a second form.
        if (savedInstanceState == null) {
            LockForm form = new LockForm();
            Bundle args = new Bundle();
            args.putInt("category", 12586);
            // Any other category, the default included, means lock.
            args.putBoolean("unlock", "证券解锁".equals(category()));
            form.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_content, form).commitAllowingStateLoss();
        }
    }

    private String category() {
        String category = getIntent().getStringExtra("category");
        return category == null ? "证券锁定" : category;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 40;
        config.title = category();
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
    }

    @Override
    public boolean OnChildClick(View view) {
        // A header view tagged 0 closes the screen; for any other view this returns false.
        if (view.getTag() instanceof Integer && (Integer) view.getTag() == 0) {
            finish();
            return true;
        }
        return false;
    }

    public static class LockForm extends TradeTableBaseFragment {
        public static final String LOCK_FUNCTION = "12584";

        private boolean unlock;
        private EditText codeEdit;
        private EditText amountEdit;
        private TradeRequest lockRequest;

        @Override
        public void initLayout() {
            // A missing argument bundle means lock.
            unlock = getArguments() != null && getArguments().getBoolean("unlock");
            LinearLayout form = new LinearLayout(getActivity());
            form.setOrientation(LinearLayout.VERTICAL);
            codeEdit = addEdit(form, "证券代码");
            amountEdit = addEdit(form, unlock ? "解锁数量" : "锁定数量");
            Button button = new Button(getActivity());
            button.setText(unlock ? "解锁" : "锁定");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    send();
                }
            });
            form.addView(button);
            addHeaderLayout(form);
        }

        private EditText addEdit(LinearLayout form, String hint) {
            EditText edit = new EditText(getActivity());
            edit.setHint(hint);
            // Both code and quantity take digits only.
            edit.setInputType(InputType.TYPE_CLASS_NUMBER);
            form.addView(edit);
            return edit;
        }

        @Override
        public void onTableRowClick(TableLayoutGroup.RowData rowData, int row, String[] titles, String[] keys) {
            Hashtable<String, String> data = getmTradeData(row);
            if (data != null && data.get("1036") != null) {
                codeEdit.setText(data.get("1036"));
            }
        }

        private void send() {
            String code = codeEdit.getText().toString().trim();
            String amount = amountEdit.getText().toString().trim();
            // Both fields must be non-blank, and without a login the send is dropped without a
            // prompt.
            if (code.length() == 0 || amount.length() == 0) {
                promptTrade("请输入证券代码和数量");
                return;
            }
            if (!TradeSession.isLoggedIn()) {
                return;
            }
            QueryResult request = TradeSession.createRequest(LOCK_FUNCTION).put("1036", code).put("1040", amount)
                    .put("1026", unlock ? "1" : "0");
            lockRequest = new TradeRequest(new RequestItem[]{new RequestItem(request.build())});
            registRequestListener(lockRequest);
            sendRequest(lockRequest, true);
        }

        @Override
        public void handleResponse(NetRequest request, NetResponse response) {
            // Only the latest lock reply is handled here; the position query's replies go to the
            // base class.
            if (request != lockRequest) {
                super.handleResponse(request, response);
                return;
            }
            RequestItem item = ((TradeResponse) response).getRequestItem();
            if (!RequestItem.isValid(item, getActivity())) {
                return;
            }
            QueryResult result = QueryResult.parse(item.getData());
            // On success the shown text is 1208 of the first row, on failure the server's message.
            promptTrade(result.isSuccess() ? result.getString(0, "1208") : result.getMessage());
            if (result.isSuccess()) {
                amountEdit.setText("");
                // Reloading shows the changed locked quantity; on failure the form keeps its input
                // for another try.
                reloadData();
            }
        }
    }
}
