/*
 * Static helpers for the message screens. They map a message kind to a title and an icon, turn a
 * millisecond time into relative text, and build a Bundle that is dispatched as ActionRequest 5028
 * for a redirect message. They also search a SparseIntArray by value and find an unread position
 * in a message list. No state is kept apart from the shared dateTimeFormat.
 */
package com.android.dazhihui.ui.screen.stock.jiuzhou_message.util;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.android.dazhihui.R;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.delegate.route.ActionRequest;
import com.android.dazhihui.ui.delegate.route.IntentFactory;
import com.google.gson.internal.LinkedTreeMap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushHelper {
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * 0 and 10 share the same title. Every value not listed, including 3 and 6, falls back to the
     * default title.
     */
    public static String getTypeTitle(int mt) {
        switch (mt) {
            case 0:
                return "股价预警";
            case 1:
                return "自选股预警";
            case 2:
                return "公告消息";
            case 10:
                return "股价预警";
            case 11:
                return "投资小秘书";
            case 12:
                return "交易助手";
            case 13:
                return "打新贴士";
            case 14:
                return "系统消息";
            default:
                return "公共消息";
        }
    }

    /**
     * 0, 1, 2, 10 and every value not listed share the price-warning icon. Each of 11 to 14 has
     * its own icon.
     */
    public static int getIconRes(int mt) {
        switch (mt) {
            case 0:
                return R.drawable.stock_price_warn_icon;
            case 1:
                return R.drawable.stock_price_warn_icon;
            case 2:
                return R.drawable.stock_price_warn_icon;
            case 10:
                return R.drawable.stock_price_warn_icon;
            case 11:
                return R.drawable.investmentsecretary_icon;
            case 12:
                return R.drawable.tradingassistant_icon;
            case 13:
                return R.drawable.new_tips_icon;
            case 14:
                return R.drawable.system_news_icon;
            default:
                return R.drawable.stock_price_warn_icon;
        }
    }

    /**
     * pt is in milliseconds. An offset of 25 hours gives days 1, so the MM-dd HH:mm date is
     * returned. 90 minutes gives hours 1 and the hour form. 59 seconds gives minutes 0 and the
     * "just now" text. A pt 5 minutes in the future gives an offset of -300000, so days and hours
     * are 0 and minutes is -5, which returns -5 with the minutes suffix. The empty string is
     * returned only if formatting throws.
     */
    public static String formatTimeAgo(long pt) {
        long offset = System.currentTimeMillis() - pt;
        int days = (int) (offset / (24 * 60 * 60 * 1000l));
        if (days >= 1) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
                return format.format(new Date(pt));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            int hours = (int) (offset / (60 * 60 * 1000l));
            if (hours > 0) {
                return hours + "小时前";
            } else {
                int minutes = (int) (offset / (60 * 1000l));
                if (minutes == 0) {
                    return "刚刚";
                } else {
                    return minutes + "分钟前";
                }
            }
        }
        return "";
    }

    /**
     * A null model returns without dispatching anything. GroupSubType is always added, while the
     * text arguments and the phone number are added only when non-empty.
     */
    public static void sendRedirectMessage(String title, String name, String time, String des, PushManager.RedirectMsgModel redirectMsgModel) {
        if (redirectMsgModel == null) {
            return;
        }
        Bundle bundle = new Bundle();
        int groupId = redirectMsgModel.getGroupSubType();
        bundle.putInt("GroupSubType", groupId);
        if (!TextUtils.isEmpty(title)) {
            bundle.putString("title", title);
        }
        if (!TextUtils.isEmpty(name)) {
            bundle.putString("name", name);
        }
        if (!TextUtils.isEmpty(time)) {
            bundle.putString("time", time);
        }
        if (!TextUtils.isEmpty(des)) {
            bundle.putString("des", des);
        }
        if (!TextUtils.isEmpty(redirectMsgModel.getPhoneNum())) {
            bundle.putString("number", redirectMsgModel.getPhoneNum());
        }
        // An ArrayList of JSON strings becomes a JSON array, with des stored as "content" in each
        // object, and loginrequire is forced to 2. A non-empty LinkedTreeMap becomes one object,
        // and loginrequire is taken from its own field, defaulting to 0. If a JSONException
        // occurs, RedirectParam is left out, but the dispatch below still happens.
        Object o = redirectMsgModel.getRedirectParam();
        if (o != null) {
            try {
                if (o instanceof ArrayList) {
                    ArrayList array = (ArrayList) o;
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < array.size(); i++) {
                        String jsonStr = (String) array.get(i);
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        jsonObject.put("content", des);
                        jsonArray.put(jsonObject);
                    }
                    bundle.putInt("loginrequire", 2);
                    bundle.putString("RedirectParam", jsonArray.toString());
                } else if (o instanceof LinkedTreeMap) {
                    LinkedTreeMap paramMap = (LinkedTreeMap) o;
                    if (paramMap != null && paramMap.size() > 0) {
                        JSONObject paramObj = new JSONObject(paramMap);
                        bundle.putInt("loginrequire", paramObj.optInt("loginrequire", 0));
                        paramObj.put("content", des);
                        bundle.putString("RedirectParam", paramObj.toString());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Dispatches with the push manager's context and action code 5028, whether or not a
        // redirect parameter was added.
        IntentFactory.dispatch(new ActionRequest(PushManager.getInstance().getContext(), null, bundle, 0, 5028));
    }

    /**
     * A linear scan over the stored values, since SparseIntArray is indexed only by key.
     */
    public static boolean containsValue(SparseIntArray groups, int value) {
        for (int i = 0; i < groups.size(); i++) {
            if (groups.valueAt(i) == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * 从列表末尾向前查找，遇到 state 为 0 的消息时停止，
     * 返回其间最靠前的 state 为 1 的消息位置
     * 找不到返回 -1
     */
    public static int indexOfLatestUnread(List<PushManager.PushMessage> messageList) {
        // Example: isRead values [0, 1, 1, 2, 1] scanned from the end set target to 4, skip the 2
        // without stopping, set target to 2 and then 1, and stop at index 0, so 1 is returned. An
        // empty list returns -1.
        int target = -1;
        for (int i = messageList.size() - 1; i >= 0; i--) {
            if (messageList.get(i).isRead == 1) {
                target = i;
            } else if (messageList.get(i).isRead == 0) {
                break;
            }
        }
        return target;
    }
}
