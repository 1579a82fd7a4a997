/*
 * Reads the device address book into Contact objects and keeps a static cache keyed by contact ID,
 * so unchanged entries are reused on later loads. loadContacts walks the contacts cursor and runs
 * one phone query and one email query for each contact it has to rebuild. It then fills in the
 * name, sort key and bucket, and finally splits entries with several numbers into one entry per
 * number. loadContactsAsync runs the same load off the calling thread and hands the list back
 * through a Message. setForceRefresh empties the cache for the next load, and each completed load
 * turns forced refresh off again.
 */
package com.obdatro.imaster.im.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Message;
import android.provider.ContactsContract;

import com.obdatro.imaster.im.contacts.beans.Contact;
import com.torvotra.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contact Manager
 */
public class ContactManager {
    /**
     * Singleton; the context passed to the first getInstance call is stored and used by every
     * later load, and contexts passed later are ignored.
     */
    private static ContactManager instance;
    private Context context;

    @Deprecated
    private static boolean forceRefresh;
    /**
     * Built contacts by contact ID, shared by all loads and cleared only by setForceRefresh(true);
     * entries are stored before the per-number split, so the cache keeps multi-number contacts
     * whole.
     */
    private static Map<String, Contact> contactCache;

    private ContactManager(Context context) {
        this.context = context;
        contactCache = new HashMap<String, Contact>();
    }

    /**
     * The lock only guards creation; the instance is read and returned outside it.
     */
    public static ContactManager getInstance(Context context) {
        synchronized (ContactManager.class) {
            if (instance == null) {
                instance = new ContactManager(context);
            }
        }
        return instance;
    }

    /**
     * 异步加载联系人
     */
    public void loadContactsAsync(final Message message) {
        // loadContacts runs on AsyncTask's shared executor; the list becomes message.obj and is
        // delivered on the thread of the Handler the message was obtained from, so the caller must
        // supply a message that has a target.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                message.obj = loadContacts();
                message.sendToTarget();
            }
        });
    }

    /**
     * 加载联系人
     */
    public List<Contact> loadContacts() {
        // Returns an empty list, never null, when the provider gives no cursor.
        List<Contact> contacts = new ArrayList<Contact>();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor contactCursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
                null);

        if (null == contactCursor) {
            return contacts;
        }
        //遍历每个联系人
        while (contactCursor.moveToNext()) {
            String contactId = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.Contacts._ID));
            if (StringUtils.isEmpty(contactId))
                continue;
            //判断更新
            int tsIndex = contactCursor.getColumnIndex(ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP);
            // When the provider lacks the timestamp column, the empty string is what notUpdate
            // compares against and what gets stored.
            String currentTs = "";
            if (tsIndex >= 0) {
                currentTs = contactCursor.getString(tsIndex);
            }
            Contact contact;
            if (forceRefresh) {
                contact = new Contact();
                contact.setContactId(contactId);
            } else {
                //从缓存中获取联系人
                contact = contactCache.get(contactId);
                /**
                 * 如果联系人是非强制更新且想与缓存中的联系人相同,
                 * 直接添加到新联系人
                 */
                if (contact != null && contact.notUpdate(currentTs)) {
                    contacts.add(contact);
                    continue;
                } else {
                    //直接创建联系人和设置联系人ID
                    contact = new Contact();
                    contact.setContactId(contactId);
                }
            }
            // Only contacts that are new, changed or force-refreshed reach this point; the
            // timestamp is stored so the next load can compare against it.
            contact.setLastUpdateTimestamp(currentTs);

            //提取号码
            Cursor phoneCursor =
                    contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " =? ",
                            new String[]{String.valueOf(contactId)},
                            null);
            while (phoneCursor.moveToNext()) {
                int number_index = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                String phoneNumber = phoneCursor.getString(number_index);
                contact.addPhoneNumber(phoneNumber);
            }
            phoneCursor.close();
            // Contacts that fail isValid after their numbers are read are dropped here, before the
            // email query, and are never cached.
            if (!contact.isValid())
                continue;

            //提取邮件
            Cursor emailCursor = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Email.DATA}, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " =? ", new String[]{String.valueOf(contactId)}, null);
            while (emailCursor.moveToNext()) {
                int address_index = emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
                String emailAddress = emailCursor.getString(address_index);
                contact.addEmail(emailAddress);
            }
            emailCursor.close();

            /**
             * 提取显示姓名
             */
            int name_index = contactCursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
            String displayName = contactCursor.getString(name_index);
            contact.setDisplayName(displayName);

            // phonebook_label and phonebook_bucket are read by raw column name; when a column is
            // absent, the sort key falls back to the display name and the bucket to 32.
            int sortKeyIndex = contactCursor.getColumnIndex("phonebook_label");
            if (sortKeyIndex < 0) {
                contact.setSortKey(displayName);
            } else {
                contact.setSortKey(contactCursor.getString(sortKeyIndex));
            }
            int bucketIndex = contactCursor.getColumnIndex("phonebook_bucket");
            if (bucketIndex < 0) {
                contact.setBucket(32);
            } else {
                contact.setBucket(contactCursor.getInt(bucketIndex));
            }

            contacts.add(contact);

            //将新创建的联系人添加到缓存中
            contactCache.put(contactId, contact);
        }
        contactCursor.close();
        // Resets forced refresh, so only the load right after setForceRefresh(true) bypasses the
        // cache.
        setForceRefresh(false);

        // split contacts with several numbers into one entry per number
        if (contacts != null && contacts.size() > 0) {
            // Example: an entry with numbers "111,222" is removed and two entries holding "111"
            // and "222" are appended to the end, where the loop reaches them later. The children
            // get the photo, client ID, name, type and invite type, but no contact ID, emails,
            // sort key or bucket, and they are not put in the cache.
            for (int i = 0; i < contacts.size(); i++) {
                Contact contact = contacts.get(i);
                String numbers = contact.getPhoneNumbers();
                if (numbers.contains(",")) {
                    String[] child_numbers = numbers.split(",");
                    if (child_numbers != null && child_numbers.length > 0) {
                        for (int j = 0; j < child_numbers.length; j++) {
                            Contact childContact = new Contact();
                            childContact.setPhotoImg(contact.getPhotoImg());
                            childContact.setClientID(contact.getClientID());
                            childContact.setDisplayName(contact.getDisplayName());
                            childContact.setType(contact.getType());
                            childContact.setInviteType(contact.getInviteType());
                            childContact.addPhoneNumber(child_numbers[j]);
                            contacts.add(childContact);
                        }
                    }
                    contacts.remove(contact);
                    // the next entry has moved into this index
                    i--;
                }
            }
        }

        return contacts;
    }

    /**
     * 设置是否强制更新联系人
     */
    public static void setForceRefresh(boolean forceRefresh) {
        // Clearing the cache as well makes the next load rebuild every contact from the provider.
        ContactManager.forceRefresh = forceRefresh;
        if (forceRefresh && contactCache != null) {
            contactCache.clear();
        }
    }
}
