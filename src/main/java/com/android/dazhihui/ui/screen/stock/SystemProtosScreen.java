/*
 * Shows a list of agreement rows read from the JSON stored under "TIP_JSON" in PreferenceStore.
 * The list ends with one consent row whose label depends on LocalDatabase.isAgreed(). init fills
 * the list through loadAgreements before the adapter is attached, so the adapter always reads a
 * prepared list. Tapping an agreement row opens its info as text in TradeTextNew or as a link in
 * BrowserActivity, chosen by the row's read mode. Tapping the consent row either asks to revoke or
 * re-parses the same JSON into an AgreementDialog. Those dialogs write the consent flag and then
 * call refreshLastItem, which rewrites only the final row so its label follows the stored state.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.e.localdb.AccountCache;
import com.android.dazhihui.e.localdb.LocalDatabase;
import com.android.dazhihui.ui.delegate.TradeManager;
import com.android.dazhihui.ui.delegate.model.TradeSession;
import com.android.dazhihui.ui.delegate.screen.TradeTextNew;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.AgreementDialog;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.MyWebVeiw;
import com.android.dazhihui.util.AppFeatureConfig;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as both the header's title configurator and its click listener, so the header reports
 * child clicks back to OnChildClick.
 */
public class SystemProtosScreen extends BaseActivity implements DzhHeader.ChildClickListener, DzhHeader.TitleListener {
    SystemProtosScreen.AgreementAdapter adapter;
    /**
     * Each entry is {label, info, readMode}. The consent row added last carries null info and
     * readMode, which is why the click handler matches that row by label before it reads item[2].
     */
    private List<String[]> items;
    /**
     * Created in loadAgreements, which init runs before the adapter exists, so getView can rely on
     * it.
     */
    private LayoutInflater inflater;
    DzhHeader header;
    private String title;
    /**
     * These texts equal the literals used to build the consent row and to dispatch its clicks, but
     * the code compares against the literals. Changing the label means changing every copy
     * together.
     */
    final String revokeLabel;
    final String agreeLabel;

    public SystemProtosScreen() {
        revokeLabel = "撤回同意隐私政策";
        agreeLabel = "同意隐私政策";
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        this.setContentView(R.layout.system_protocol_layout);
        // Must run before the adapter is set, because it fills items and inflater for getCount and
        // getView. It also stores title before header.create receives this activity as its
        // TitleListener.
        this.loadAgreements();
        this.header = (DzhHeader) this.findViewById(R.id.mainmenu_upbar);
        this.header.create(this, this);
        this.adapter = new SystemProtosScreen.AgreementAdapter();
        ((ListView) this.findViewById(R.id.listview)).setAdapter(this.adapter);
    }

    /**
     * Walks the "kjxy" array under "data" of the first element of the stored JSON. Entries flagged
     * "tysm1" are skipped and other entries are added in order. A "tysm" entry is kept as a
     * fallback; if its rb is "1", the list is cut down to that single entry and the loop stops.
     * Example: [A, tysm rb=1, B] yields [tysm]. A parse error is printed, and the rows added
     * before it stay in place.
     */
    private void loadAgreements() {
        this.title = this.getIntent().getStringExtra("title");
        this.items = new ArrayList();
        this.inflater = LayoutInflater.from(this);
        String tipJson = PreferenceStore.getInstance(this).getString("TIP_JSON");

        try {
            String[] tysmtmp = null;
            JSONArray array1 = (new JSONArray(tipJson)).getJSONObject(0).getJSONObject("data").getJSONArray("kjxy");

            for (int i = 0; i < array1.length(); ++i) {
                JSONObject jsonObject = array1.getJSONObject(i);
                String tysminfo = jsonObject.optString("flag");
                String tysm2name = jsonObject.optString("value");
                String info = jsonObject.optString("info");
                // rb defaults to "0" when absent, so such a row opens as text in TradeTextNew.
                String readMode = jsonObject.optString("rb", "0");
                if (tysminfo.equals("tysm")) {
                    tysmtmp = new String[]{tysm2name, info, readMode};
                    if (readMode.equals("1")) {
                        String[] tysm2tmp = new String[]{tysm2name, info, readMode};
                        this.items.clear();
                        this.items.add(tysm2tmp);
                        break;
                    }
                }

                if (!tysminfo.equals("tysm") && !tysminfo.equals("tysm1")) {
                    String[] item = new String[]{tysm2name, info, readMode};
                    this.items.add(item);
                }
            }

            // The tysm entry is shown only when no other row was collected. Example: [tysm rb=0,
            // A] yields [A]; [tysm rb=0] alone yields [tysm].
            if (this.items.size() == 0 && tysmtmp != null) {
                this.items.add(tysmtmp);
            }

            // The consent row is appended only when at least one agreement row exists, so an empty
            // array shows an empty list. refreshLastItem treats the last position as this row.
            if (this.items.size() > 0) {
                if (LocalDatabase.getInstance().isAgreed()) {
                    this.items.add(new String[]{"撤回同意隐私政策", null, null});
                } else {
                    this.items.add(new String[]{"同意隐私政策", null, null});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Drops the final row and appends the consent row that matches the current isAgreed() value,
     * then redraws. With an empty list it does nothing. It is called from dialog callbacks after
     * the flag has been written, so the new label reflects the new state.
     */
    private void refreshLastItem() {
        if (this.items.size() > 0) {
            this.items.remove(this.items.size() - 1);
            if (LocalDatabase.getInstance().isAgreed()) {
                this.items.add(new String[]{"撤回同意隐私政策", null, null});
            } else {
                this.items.add(new String[]{"同意隐私政策", null, null});
            }

            this.adapter.notifyDataSetChanged();
        }

    }

    /**
     * On confirm, any active trade session is logged out and TradeManager is reset. The consent
     * flag is then cleared, AccountCache is emptied and the last row is relabelled. Cancel changes
     * nothing.
     */
    private void showRevokeDialog() {
        BaseDialog dialog = new BaseDialog();
        dialog.setTitle("温馨提示");
        dialog.setContent("撤销同意隐私政策后，将无法使用委托交易、自选股云同步功能，否要撤销隐私？");
        dialog.setCancelButton(this.getResources().getString(R.string.cancel), null);
        dialog.setConfirmButton(this.getResources().getString(R.string.confirm), new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                if (TradeSession.isLoggedIn()) {
                    TradeSession.logout();
                    TradeManager.getInstance().reset();
                }

                LocalDatabase.getInstance().setAgreed(false);
                AccountCache.getInstance().clear();
                SystemProtosScreen.this.refreshLastItem();
            }
        });
        dialog.setCancelable(false);
        dialog.showFrom(this);
    }

    /**
     * Re-reads the stored JSON instead of reusing items, because the dialog needs lb, config and
     * per-flag rb values that loadAgreements does not keep.
     */
    private void reloadAgreement() {
        String tipJson = PreferenceStore.getInstance(this).getString("TIP_JSON");
        this.parseAgreement(tipJson);
    }

    /**
     * Splits the kjxy array into the tysm entry (name, info, lb, config), the tysm1 entry, and
     * parallel value/flag/info lists for all other entries, plus a flag-to-rb map. A later
     * duplicate tysm overwrites an earlier one. A parse failure is logged, and the dialog is still
     * shown with whatever was gathered. An empty config becomes "0.00", which both dialog buttons
     * store as the version.
     */
    private void parseAgreement(String tipJson) {
        String tysmName = "";
        String tysm1Name = "";
        String tysmFlag = "";
        String tysm1Flag = "";
        String tysmInfo = "";
        String tysm1Info = "";
        String config = "";
        List<String> values = new ArrayList();
        List<String> infos = new ArrayList();
        List<String> flags = new ArrayList();
        String lb = "";
        Map<String, String> readMarks = new HashMap();

        try {
            JSONArray array1 = (new JSONArray(tipJson)).getJSONObject(0).getJSONObject("data").getJSONArray("kjxy");

            for (int i = 0; i < array1.length(); ++i) {
                JSONObject jsonObject = array1.getJSONObject(i);
                String value = jsonObject.optString("value");
                String flag = jsonObject.optString("flag");
                String info = jsonObject.optString("info");
                String readMark = jsonObject.optString("rb", "0");
                // The map is keyed by flag, so ordinary entries that share a flag both take the rb
                // of the last one when option states are computed.
                readMarks.put(flag, readMark);
                if (flag.equals("tysm")) {
                    tysmName = value;
                    lb = jsonObject.optString("lb");
                    config = jsonObject.optString("config");
                    tysmInfo = info;
                    tysmFlag = flag;
                } else if (flag.equals("tysm1")) {
                    tysm1Flag = flag;
                    tysm1Info = info;
                    tysm1Name = value;
                } else {
                    values.add(value);
                    flags.add(flag);
                    Log.d("privateagreement", "" + value.length());
                    infos.add(info);
                }
            }
        } catch (Exception e) {
            Functions.logException(e);
        }

        this.showAgreementDialog(tysmName, tysmInfo, tysmFlag, tysm1Flag, tysm1Name, tysm1Info, values, infos, flags, lb, readMarks, TextUtils.isEmpty(config) ? "0.00" : config);
    }

    /**
     * When the tysm entry's rb is "1", tysmInfo is loaded as a URL into a web view inside the
     * dialog, with no read requirement or checkbox. Otherwise tysmName is the title. If other
     * entries exist, tysmInfo becomes tip text above one option per entry; with none, tysmInfo is
     * plain content.
     */
    private void showAgreementDialog(String tysmName, String tysmInfo, String tysmFlag, String tysm1Flag, String tysm1Name, String tysm1Info, List<String> values, final List<String> infos, List<String> flags, String lb, Map<String, String> readMarks, final String version) {
        AgreementDialog dialog = new AgreementDialog();
        dialog.setOpenInDialog(false);
        dialog.setOpenInline(false);
        dialog.setCancelable(false);
        if (readMarks.get(tysmFlag) != null && readMarks.get(tysmFlag).equals("1")) {
            LinearLayout viewContainer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_webview, null);
            MyWebVeiw myWebVeiw = (MyWebVeiw) viewContainer.findViewById(R.id.webview);
            // For one app flag value the page is decoded as GBK; other builds keep the web view's
            // default encoding.
            if (8635 == AppFeatureConfig.getAppFlag()) {
                myWebVeiw.getSettings().setDefaultTextEncodingName("GBK");
            }

            myWebVeiw.loadUrl(tysmInfo);
            dialog.setContentView(viewContainer);
            dialog.setReadRequired(false);
            dialog.setCheckVisible(false);
        } else {
            dialog.setTitle(tysmName);
            if (values.size() > 0) {
                dialog.setTipText(tysmInfo);
                String[] options = (String[]) values.toArray(new String[values.size()]);
                String[] optionInfos = (String[]) infos.toArray(new String[infos.size()]);
                boolean[] states = new boolean[options.length];

                for (int i = 0; i < states.length; ++i) {
                    // values, infos and flags were appended together, so index i names the same
                    // entry in all three. An option starts marked when its flag's rb is present
                    // and not "0". Example: rb "2" gives true, rb "0" gives false.
                    states[i] = readMarks.get(flags.get(i)) != null && !readMarks.get(flags.get(i)).equals("0");
                }

                dialog.showOptions(this, options, optionInfos, states);
                // lb sets the confirmation rules. "0" means no read requirement and no checkbox.
                // "10" shows the checkbox without requiring reading. Any other value, including an
                // empty one, requires reading and shows the checkbox.
                if (lb.equals("0")) {
                    dialog.setReadRequired(false);
                    dialog.setCheckVisible(false);
                } else if (lb.equals("10")) {
                    dialog.setReadRequired(false);
                    dialog.setCheckVisible(true);
                } else {
                    dialog.setReadRequired(true);
                    dialog.setCheckVisible(true);
                }
            } else {
                dialog.setContent(tysmInfo);
                dialog.setReadRequired(false);
                dialog.setCheckVisible(false);
            }
        }

        // Both buttons store the version under "YSXY_VERSION" and close the database. Only
        // agreeing relabels the row: this dialog is reached from the row shown while consent is
        // not given, so declining leaves that label correct.
        dialog.setCancelButton("不同意", new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                LocalDatabase.getInstance().setAgreed(false);
                LocalDatabase.getInstance().putString("YSXY_VERSION", version);
                LocalDatabase.getInstance().closeCursorAndDatabase();
            }
        });
        dialog.setConfirmButton("同意", new BaseDialog.OnDialogListener() {
            @Override
            public void onListener() {
                LocalDatabase.getInstance().setAgreed(true);
                LocalDatabase.getInstance().putString("YSXY_VERSION", version);
                LocalDatabase.getInstance().closeCursorAndDatabase();
                SystemProtosScreen.this.refreshLastItem();
            }
        });
        dialog.showFrom(this);
    }

    @Override
    public boolean OnChildClick(View v) {
        // A header child tagged 0 closes the screen; other children are ignored. The method
        // reports false in every case.
        if (((Integer) v.getTag()).intValue() == 0) {
            this.finish();
        }

        return false;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        // The title comes from the launching intent's "title" extra, read in loadAgreements, and
        // is null when that extra is absent.
        config.title = this.title;
        config.style = 40;
        config.listener = this;
    }

    @Override
    public void getTitle(DzhHeader header) {
        // Keeps the header instance handed back by the widget in place of the one found by id in
        // init.
        this.header = header;
    }

    @Override
    protected void changeLookFace(LookFace instance) {
        super.changeLookFace(instance);
        // Relies on header having been assigned in init.
        this.header.refreshLookFace();
    }

    /**
     * Each bind attaches a fresh click listener that captures the current item, so a recycled row
     * view always acts on the entry now at its position.
     */
    private class AgreementAdapter extends BaseAdapter {
        private AgreementAdapter() {
        }

        @Override
        public int getCount() {
            return SystemProtosScreen.this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return SystemProtosScreen.this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SystemProtosScreen.ViewHolder holder;
            if (convertView == null) {
                convertView = SystemProtosScreen.this.inflater.inflate(R.layout.system_protocol_item, null);
                // The holder is stored as the view's tag, so recycled rows skip findViewById.
                holder = SystemProtosScreen.this.new ViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(holder);
            } else {
                holder = (SystemProtosScreen.ViewHolder) convertView.getTag();
            }

            final String[] item = (String[]) SystemProtosScreen.this.items.get(position);
            holder.label.setText(item[0]);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The consent row is recognised only by exact label text. This check comes
                    // first because that row's item[2] is null.
                    if (item[0].equals("撤回同意隐私政策")) {
                        SystemProtosScreen.this.showRevokeDialog();
                    } else if (item[0].equals("同意隐私政策")) {
                        SystemProtosScreen.this.reloadAgreement();
                    } else {
                        Intent intent;
                        // A read mode of "0" shows item[1] as text in TradeTextNew, and "1" opens
                        // item[1] as a URL in BrowserActivity. Any other mode makes the tap do
                        // nothing.
                        if (item[2].equals("0")) {
                            intent = new Intent(SystemProtosScreen.this, TradeTextNew.class);
                            intent.putExtra("title", item[0]);
                            intent.putExtra("str", item[1]);
                            SystemProtosScreen.this.startActivity(intent);
                        } else if (item[2].equals("1")) {
                            intent = new Intent(SystemProtosScreen.this, BrowserActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("names", item[0]);
                            bundle.putString("nexturl", item[1]);
                            if (8635 == AppFeatureConfig.getAppFlag()) {
                                bundle.putString("encode_type", "GBK");
                            }

                            intent.putExtras(bundle);
                            SystemProtosScreen.this.startActivity(intent);
                        }
                    }

                }
            });
            return convertView;
        }
    }

    /**
     * Caches the row's TextView so that lookup happens only when a row is inflated.
     */
    class ViewHolder {
        TextView label;

        ViewHolder() {
        }
    }
}
