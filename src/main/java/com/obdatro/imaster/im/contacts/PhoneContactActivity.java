/*
 * Lists the user's phone contacts as matched by the IM server, with search and invite actions. On
 * every resume it shows a loading state and loads the address book through ContactManager on a
 * background thread, getting the result back on the main thread through the handler. showContacts
 * then sorts the list, and uploadContacts posts names and numbers to the server. The server's
 * phone_book reply becomes phoneContacts, which is either filtered by the current search text or
 * shown whole. ContactViewHolder binds each row, and its buttons and labels depend on the entry's
 * invite type.
 */
package com.obdatro.imaster.im.contacts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.im.contacts.beans.Contact;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.obdatro.imaster.utils.PrefsHelper;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.ui.common.BaseListAdapter;
import com.obdatro.imaster.utils.ImageUtils;
import com.torvotra.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvirex.android.jiuzhou_invest.utils.RequestParamUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhoneContactActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Phone numbers are matched only once the trimmed search key has at least this many
     * characters; names match at any length.
     */
    private int minSearchLength = 3;

    /**
     * Address-book contacts from the last load; they are only uploaded, while the list shows
     * phoneContacts built from the server reply.
     */
    private List<Contact> contacts;
    private List<Contact> phoneContacts;

    private ListView listView;
    private EditText searchEdit;

    private LinearLayout emptyLayout;
    private TextView emptyTitle, emptySubtitle;

    private BaseListAdapter<Contact> adapter;

    private ContactManager contactManager;

    /**
     * A Handler built without a Looper argument binds to the thread creating the activity, so
     * handleMessage runs on the main thread and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 1001 carries the loaded list in obj from loadContactsAsync, 1002 shows the loading
            // state and 1003 hides it.
            switch (msg.what) {
                case 1001:
                    contacts = (List<Contact>) msg.obj;
                    showContacts(contacts);
                    break;
                case 1002:
                    showLoading();
                    break;
                case 1003:
                    dismissLoading();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_import_phone_contacts);
        showBackButton();
        setTitleText(getString(R.string.phone_contact));
        listView = (ListView) findViewById(R.id.list_import_contact_listview);
        searchEdit = (EditText) findViewById(R.id.act_choose_broker_et_search);
        emptyLayout = (LinearLayout) findViewById(R.id.no_contact_layout);
        emptyTitle = (TextView) findViewById(R.id.no_contact_title);
        emptySubtitle = (TextView) findViewById(R.id.no_contact_subtitle);
        initSearch();
        initAdapter();
    }

    /**
     * 初始化搜索
     */
    private void initSearch() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke refilters; before the server list exists, searchContacts yields
                // null or an empty list and the empty layout shows.
                showSearchResult(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    //renew contacts
    private void showSearchResult(String searchKey) {
        // Sorting relies on Contact being Comparable and reorders the result list in place.
        List<Contact> contactList = searchContacts(searchKey);
        if (contactList != null && contactList.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            // Resetting the selection lets the first invite row of the new results claim the
            // divider during bind.
            selectedPosition = -1;
            Collections.sort(contactList);
            adapter.setItems(contactList);
            adapter.notifyDataSetChanged();

        } else {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * search local contacts list by name, or by phone number once the key is long enough
     */
    private List<Contact> searchContacts(String searchKey) {
        // An empty key returns phoneContacts itself, not a copy, so the adapter then shares that
        // list; it is null until the server has answered.
        List<Contact> filteredContacts = new ArrayList<Contact>();
        if (StringUtils.isEmpty(searchKey)) {
            return phoneContacts;
        }
        if (StringUtils.isEmpty(searchKey) || phoneContacts == null || phoneContacts.isEmpty()) {
            return filteredContacts;
        }
        // Trimming comes after the empty check, so a key of only spaces becomes "" and matches
        // every name. Example: " 138 " becomes "138" and matches a contact with number
        // "13800001111"; "13" is too short for numbers and matches only names containing "13".
        searchKey = searchKey.trim();
        for (Contact contact : phoneContacts) {
            if (contact.getDisplayName().contains(searchKey)) {
                filteredContacts.add(contact);
            } else if (searchKey.length() >= minSearchLength && contact.getPhoneNumbers().contains(searchKey)) {
                filteredContacts.add(contact);
            }
        }
        return filteredContacts;
    }

    /**
     * initialize listView UI
     */
    private void initAdapter() {
        // The empty state is prepared before any data arrives: the no-contact text without a
        // subtitle.
        emptyTitle.setText(getString(R.string.no_contact));
        emptySubtitle.setVisibility(View.GONE);
        // If this is the first call, ContactManager keeps this activity as its context.
        contactManager = ContactManager.getInstance(this);
        adapter = new BaseListAdapter<Contact>() {
            @Override
            protected ViewHolder createViewHolder(ViewGroup parent) {
                View view = LayoutInflater.from(PhoneContactActivity.this)
                        .inflate(R.layout.item_act_import_contact_list, parent, false);
                // One holder is created per inflated row; the data is filled in by
                // ContactViewHolder.bind.
                return new ContactViewHolder(view, this);
            }
        };

        listView.setAdapter(adapter);
    }

    //excute when create or start
    @Override
    public void onResume() {
        super.onResume();
        // Loading is shown before the load starts and is dismissed when the server replies or
        // fails, or in showContacts when the address book is empty.
        handler.sendEmptyMessage(1002);
        // The message comes from this handler, so the loaded list arrives as case 1001 on the main
        // thread; each resume repeats both the load and the upload.
        contactManager.loadContactsAsync(handler.obtainMessage(1001));

    }

    private void showContacts(List<Contact> contactList) {
        // A non-empty list is sorted and sent to the server, and loading stays until the reply; an
        // empty list ends loading without changing the visibility of the list or the empty layout.
        if (contactList != null && contactList.size() > 0) {
            Collections.sort(contactList);
            uploadContacts(contactList);
        } else {
            dismissLoading();
            emptyTitle.setText(getString(R.string.no_contact));
            emptySubtitle.setVisibility(View.GONE);
        }
    }

    /**
     * Converts the contacts to the phone_book JSON array, or null on failure.
     */
    private JSONArray toJsonArray(List<Contact> contactList) {
        // Each contact becomes an object with mobilephone and displayName; a null entry still adds
        // an empty object, so the array length equals the list size. An exception aborts the whole
        // array and yields null.
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < contactList.size(); i++) {
                JSONObject phoneObject = new JSONObject();
                Contact contact = contactList.get(i);

                if (contact != null) {
                    phoneObject.put("mobilephone", contact.getPhoneNumbers());
                    phoneObject.put("displayName", contact.getDisplayName());
                }

                jsonArray.put(phoneObject);
            }
            return jsonArray;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void uploadContacts(List<Contact> contactList) {
        JSONObject jsonObject = new JSONObject();
        // Customer request parameters are added first; phone_book is then set to the array, or to
        // an empty string when conversion returned null.
        RequestParamUtils.putCustomerParams(jsonObject);
        try {
            JSONArray array = toJsonArray(contactList);
            if (array != null) {
                jsonObject.put("phone_book", array);
            } else {
                jsonObject.put("phone_book", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reply's data.phone_book entries are read below for mobilephone, displayName, avater,
        // type, inv_status, client_id and nickname.
        NetUtils.postJsonRequest(NetUtils.getImUrl() + "namelist/getimphonebook", jsonObject,
                new ResponseCallback() {
                    @Override
                    public void onRequestSuc(int resultCode, String message, JSONObject response) {
                        // Loading ends before the result code is checked, so every response ends
                        // it; only resultCode 0 is treated as success.
                        dismissLoading();
                        if (resultCode == 0) {
                            try {
                                if (response != null) {
                                    JSONObject jsonObject = response.optJSONObject("data");
                                    if (jsonObject != null) {
                                        JSONArray jsonArray = jsonObject.optJSONArray("phone_book");
                                        if (jsonArray != null && jsonArray.length() > 0) {
                                            // phoneContacts is replaced only when the reply holds
                                            // a non-empty phone_book array; otherwise the previous
                                            // list, if any, is shown again below.
                                            phoneContacts = new ArrayList<>();
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject childObject = jsonArray.optJSONObject(i);
                                                if (childObject != null) {
                                                    Contact localContact = new Contact();
                                                    String mobilePhone = childObject.optString("mobilephone");
                                                    localContact.addPhoneNumber(mobilePhone);
                                                    localContact.setDisplayName(childObject.optString("displayName"));
                                                    localContact.setPhotoData(childObject.optString("avater"));
                                                    localContact.setType(childObject.optInt("type"));
                                                    localContact.setInviteType(childObject.optInt("inv_status"));
                                                    String client_id = childObject.optString("client_id");
                                                    localContact.setClientID(client_id);
                                                    localContact.setNickName(childObject.optString("nickname"));
                                                    String leancloud_chat_id = PrefsHelper.getString2(PhoneContactActivity.this, "leancloud_chat_id");
                                                    // An entry is kept when its client_id is empty or
                                                    // differs from the stored leancloud_chat_id.
                                                    // Example: with stored id "u1", an entry with
                                                    // client_id "u1" is dropped and one with "" or "u2"
                                                    // is kept, so the user's own account is left out of
                                                    // the list.
                                                    if (!StringUtils.isNotEmpty(client_id) || !leancloud_chat_id.equals(client_id)) {
                                                        phoneContacts.add(localContact);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                if (phoneContacts != null && phoneContacts.size() > 0) {
                                    // Search text typed while the upload was pending is applied to
                                    // the new list instead of showing it whole.
                                    String searchKey = searchEdit.getText().toString();
                                    if (StringUtils.isNotEmpty(searchKey)) {
                                        showSearchResult(searchKey);
                                    } else {
                                        listView.setVisibility(View.VISIBLE);
                                        emptyLayout.setVisibility(View.GONE);
                                        Collections.sort(phoneContacts);
                                        adapter.setItems(phoneContacts);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    listView.setVisibility(View.GONE);
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A non-zero result clears the list and shows the server message, or a
                            // generic network error when the message is empty.
                            listView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            if (StringUtils.isNotEmpty(message)) {
                                ToastUtils.show(PhoneContactActivity.this, message);
                            } else {
                                ToastUtils.show(PhoneContactActivity.this, getString(R.string.network_net_error));
                            }
                        }
                    }

                    @Override
                    public void onRequestFail(String message) {
                        // A failed request empties the screen the same way as a non-zero result
                        // and dismisses loading last.
                        listView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        if (StringUtils.isNotEmpty(message)) {
                            ToastUtils.show(PhoneContactActivity.this, message);
                        } else {
                            ToastUtils.show(PhoneContactActivity.this, getString(R.string.network_net_error));
                        }

                        dismissLoading();
                    }
                });

    }

    /**
     * Position of the single invite row that shows the divider; -1 means no row has claimed it
     * yet. Only showSearchResult resets it.
     */
    private int selectedPosition = -1;

    private class ContactViewHolder extends BaseListAdapter.ViewHolder<Contact> {
        /**
         * These lookups run once, when the holder is constructed after the super constructor; bind
         * only updates the views.
         */
        View itemRoot = findView(R.id.item_root);
        ImageView avatarView = (ImageView) findView(R.id.iv_contact_avatar);
        TextView nameView = (TextView) findView(R.id.tv_contact_name);
        TextView actionButton = (TextView) findView(R.id.btn_contact_operation);
        TextView statusView = (TextView) findView(R.id.text_contact_status);
        TextView phoneView = (TextView) findView(R.id.tv_contact_phone);
        TextView brokerTagView = (TextView) findView(R.id.tv_broker_user);
        View divider = findView(R.id.view_divider);
        TextView nickNameView = (TextView) findView(R.id.tv_contact_nickname);

        public ContactViewHolder(View itemView, BaseListAdapter<Contact> adapter) {
            super(itemView, adapter);
        }

        @Override
        protected void bind(final Contact contact, final int position) {
            // Every view gets a value in both branches because holders are reused for other
            // contacts.
            String displayName = contact.getDisplayName();
            if (StringUtils.isNotEmpty(displayName)) {
                nameView.setText(displayName);
            } else {
                nameView.setText("");
            }
            String nickName = contact.getNickName();
            if (StringUtils.isNotEmpty(nickName)) {
                nickNameView.setVisibility(View.VISIBLE);
                nickNameView.setText("(" + nickName + ")");
            } else {
                nickNameView.setVisibility(View.GONE);
                nickNameView.setText("");
            }
            // Type 4 shows the extra tag view; every other type hides it.
            if (contact.getType() == 4) {
                brokerTagView.setVisibility(View.VISIBLE);
            } else {
                brokerTagView.setVisibility(View.GONE);
            }
            String mobilePhone = contact.getPhoneNumbers();
            if (StringUtils.isNotEmpty(mobilePhone)) {
                phoneView.setText(mobilePhone);
            } else {
                phoneView.setText("");
            }
            // The divider is hidden first and shown again only for the invite row holding
            // selectedPosition.
            divider.setVisibility(View.GONE);
            final int inviteType = contact.getInviteType();

            // contacts still to be invited show no avatar
            if (inviteType != -2) {
                avatarView.setVisibility(View.VISIBLE);
                String avater = contact.getPhotoData();
                if (StringUtils.isNotEmpty(avater)) {
                    ImageLoader.getInstance().displayImage(avater, avatarView, ImageUtils.avatarOptions);
                } else {
                    avatarView.setImageResource(R.drawable.default_avatar);
                }
            } else {
                avatarView.setVisibility(View.GONE);
            }

            // Invite types: -2 shows an invite button, 0 an add button, 1 a waiting status and 2
            // an added status. Case -1, like any other type, shows neither.
            switch (inviteType) {
                case -2:
                    // Example: with selectedPosition at -1, the first -2 row bound, say position
                    // 3, claims it and shows the divider; -2 rows at other positions do not, while
                    // rebinding position 3 shows it again.
                    if (selectedPosition == -1 || selectedPosition == position) {
                        selectedPosition = position;
                        divider.setVisibility(View.VISIBLE);
                    }
                    statusView.setVisibility(View.GONE);
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText(getString(R.string.invite));
                    break;
                case -1:
                    statusView.setVisibility(View.GONE);
                    actionButton.setVisibility(View.GONE);
                    break;
                case 0:
                    statusView.setVisibility(View.GONE);
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText(getString(R.string.add));
                    break;
                case 1:
                    statusView.setVisibility(View.VISIBLE);
                    actionButton.setVisibility(View.GONE);
                    statusView.setText(getString(R.string.wait_accept));
                    break;
                case 2:
                    statusView.setVisibility(View.VISIBLE);
                    actionButton.setVisibility(View.GONE);
                    statusView.setText(getString(R.string.added));
                    break;
                default:
                    statusView.setVisibility(View.GONE);
                    actionButton.setVisibility(View.GONE);
                    break;
            }

            // actionButton点击事件
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is visible only for -2 and 0, and 0 returns here, so a tap sends
                    // the invitation SMS only from invite rows.
                    if (inviteType == 0) {
                        return;
                    }
                    sendSms(contact.getPhoneNumbers());
                }
            });

            // item根布局点击事件
            itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextUtils.isEmpty(contact.getClientID());
                }
            });
        }

        private void sendSms(String phoneNum) {
            // Opens an SMS composer addressed to the contact's number string, with the
            // contact_message text prefilled in sms_body.
            Intent it = new Intent(Intent.ACTION_VIEW);
            it.setType("vnd.android-dir/mms-sms");
            it.setData(Uri.parse("smsto:" + phoneNum));
            it.putExtra("sms_body", getString(R.string.contact_message));
            startActivity(it);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
