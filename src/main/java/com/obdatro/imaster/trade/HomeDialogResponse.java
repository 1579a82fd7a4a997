/*
 * Turns the home-page activity message payload into a list of StockPushMsgBean objects for
 * dialogs. parse first lets LegacyResponse fill data, then walks data.data.msg_list and copies
 * each entry's fields onto a bean. It also parses the nested left_button and right_button texts a
 * second time to get button styling. Callers read the result through getMsgList after parse has
 * run.
 */
package com.obdatro.imaster.trade;

import com.obdatro.imaster.net.LegacyResponse;
import com.torvotra.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use：首页活动信息
 */

public class HomeDialogResponse extends LegacyResponse {
    /**
     * Stays null until parse finds a non-empty msg_list, so callers must handle null as well as a
     * list.
     */
    private ArrayList<StockPushMsgBean> msgList;

    public ArrayList<StockPushMsgBean> getMsgList() {
        return msgList;
    }

    @Override
    public void parse(String content) {
        // The superclass must run first because it sets data, which every step below reads.
        super.parse(content);
        if (data != null) {
            JSONObject data_data = data.optJSONObject("data");
            if (data_data != null) {
                com.jalvirex.adf.ui.BrokerLog.logDebug("testDialog home dialog :"+data_data.toString());
                JSONArray msg_list = data_data.optJSONArray("msg_list");
                // A missing or empty msg_list leaves msgList null rather than an empty list.
                if (msg_list != null && msg_list.length() > 0) {
                    msgList = new ArrayList<StockPushMsgBean>();
                    for (int i = 0; i < msg_list.length(); i++) {
                        JSONObject msg = msg_list.optJSONObject(i);
                        // Entries that are not JSON objects are skipped, so the result can be
                        // shorter than msg_list.
                        if (msg != null) {
                            StockPushMsgBean stockMsg = new StockPushMsgBean();
                            // optString and optInt return "" and 0 for missing keys, so absent
                            // fields never throw here.
                            stockMsg.setTitle(msg.optString("title"));
                            stockMsg.setType(msg.optInt("type"));
                            stockMsg.setAction(msg.optString("action"));
                            stockMsg.setId(msg.optString("id"));
                            stockMsg.setUrl(msg.optString("url"));
                            stockMsg.setLoginSign(msg.optInt("loginrequire"));
                            stockMsg.setDesc(msg.optString("desc"));
                            stockMsg.setDialogType(msg.optString("alert_type"));
                            stockMsg.setImgUrl(msg.optString("image_url"));
                            stockMsg.setPastBtnText(msg.optString("native_title"));
                            stockMsg.setPastBtnLeftText(msg.optString("leftbtn"));
                            stockMsg.setPastBtnRightText(msg.optString("rightbtn"));
                            stockMsg.setImgWidth(msg.optString("image_width"));
                            stockMsg.setImgHeight(msg.optString("image_height"));
                            String show_dismiss = msg.optString("show_dismiss");
                            // Only the exact text "1" turns on the close control; a missing key,
                            // "0" or "true" all give false.
                            if (show_dismiss.equals("1")) {
                                stockMsg.setClose(true);
                            } else {
                                stockMsg.setClose(false);
                            }
                            // Both buttons share one try, so a malformed left_button also skips
                            // the right button, though the bean is still added below.
                            try {
                                String left_button = msg.optString("left_button");
                                if (StringUtils.isNotEmpty(left_button)) {
                                    // The button value is read as text and parsed again; text that
                                    // is not a JSON object throws JSONException.
                                    JSONObject left_jsonObject = new JSONObject(left_button);
                                    if (left_jsonObject != null) {
                                        // Button type "1" means a filled button; any other value,
                                        // including a missing key, marks it hollow.
                                        if (left_jsonObject.optString("button_type").equals("1")) {
                                            stockMsg.setLeftButtonHollow(false);
                                        } else {
                                            stockMsg.setLeftButtonHollow(true);
                                        }
                                        stockMsg.setLeftColor(left_jsonObject.optString("button_color"));
                                        stockMsg.setLeftButtonText(left_jsonObject.optString("button_text"));
                                        stockMsg.setLeftLink(left_jsonObject.optString("button_link"));
                                    }
                                }
                                String right_button = msg.optString("right_button");
                                if (StringUtils.isNotEmpty(right_button)) {
                                    JSONObject right_jsonObject = new JSONObject(right_button);
                                    if (right_jsonObject != null) {
                                        if (right_jsonObject.optString("button_type").equals("1")) {
                                            stockMsg.setRightButtonHollow(false);
                                        } else {
                                            stockMsg.setRightButtonHollow(true);
                                        }
                                        stockMsg.setRightColor(right_jsonObject.optString("button_color"));
                                        stockMsg.setRightButtonText(right_jsonObject.optString("button_text"));
                                        stockMsg.setRightLink(right_jsonObject.optString("button_link"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Reached even after a JSONException, so a bean with its base fields
                            // but no button data still appears in the list.
                            msgList.add(stockMsg);
                        }
                    }
                }
            }
        }
    }
}
