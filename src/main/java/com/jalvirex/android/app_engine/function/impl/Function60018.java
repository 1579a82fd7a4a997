/*
 * Shows a bottom popup listing the entries of the "options" JSON array, where each entry is an
 * object whose key and value become one row. invoke returns error_no "0" once the popup is shown,
 * and "-1" when data is null, options is empty or options cannot be parsed. When a row is picked,
 * the listener posts a DialogHolder on the default EventBus carrying call 60017 with the selector
 * id and the chosen {key: value}. The listener reads the selectorID field at pick time, so a later
 * invoke on the same instance changes what an open popup reports.
 */
package com.jalvirex.android.app_engine.function.impl;

import android.app.Activity;
import android.view.Gravity;

import com.obdatro.imaster.event.DialogHolder;
import com.obdatro.imaster.ui.SelectionPopup;
import com.obdatro.imaster.ui.callback.JsonItem;
import com.jalvirex.android.app_engine.function.JsFunction;

import java.util.Iterator;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Function60018 implements JsFunction {
    /**
     * The request key under which the selector id is read, reused as the key that echoes it back
     * in the selection message.
     */
    private static final String configID = "selector";

    private String selectorID = "";

    @Override
    public String invoke(Activity activity, JSONObject data) {
        JSONObject returnResult = new JSONObject() ;

        int error_no = 0;

        try {
            if (data != null) {

                selectorID = data.optString(configID);

                // org.json optString returns "" for a missing key. JSONArray rejects "" with a
                // JSONException, so the reply then carries error_no "-1".
                String optionString = data.optString("options");
                if (optionString != null) {
                    JSONArray jsonArray = new JSONArray(optionString);
                    // An empty array such as "[]" gets no popup and yields error_no "-1".
                    if (jsonArray != null && jsonArray.length() > 0) {

                        final String[] selections = new String[jsonArray.length()];
                        final String[] selectionKeys = new String[jsonArray.length()];

                        for (int index = 0; index < jsonArray.length(); index++) {
                            // An entry that is not an object leaves both of its slots null, so the
                            // popup row and key at that index are null.
                            JSONObject jsonObject = jsonArray.optJSONObject(index);

                            if (jsonObject != null) {
                                Iterator<String> keys = jsonObject.keys();
                                // Only one key of each object is used. For example, options
                                // [{"M":"Male"},{"F":"Female"}] gives the rows Male and Female
                                // with the keys M and F.
                                String key = keys.next();

                                if (key != null) {
                                    String value = jsonObject.optString(key);

                                    selectionKeys[index] = key;
                                    selections[index] = value;
                                }
                            }
                        }

                        if (selections.length > 0) {
                            final SelectionPopup popupWindow = new SelectionPopup(activity, selections);

                            // 设置layout在PopupWindow中显示的位置
                            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                            // These settings are applied after the popup is shown, so update() is
                            // called to make them take effect.
                            popupWindow.setFocusable(true);
                            popupWindow.setOutsideTouchable(true);
                            popupWindow.update();

                            // 添加监听
                            popupWindow.setOnSelectListener(new SelectionPopup.OnSelectListener() {

                                @Override
                                public void onItemSelected(int position) {
                                    try {
                                        // 获取H5应该传递的数据
                                        JSONObject selectOption = new JSONObject();
                                        // position indexes both parallel arrays, so each row is
                                        // paired with the key read from the same array entry.
                                        selectOption.put(selectionKeys[position], selections[position]);

                                        JSONObject dataOfJson = new JSONObject();
                                        dataOfJson.put(configID, selectorID);
                                        dataOfJson.put("selectOption", selectOption);// 携带选中的结果
                                        JsonItem jsonItem = new JsonItem("open", "", "60017", dataOfJson);

                                        //将json格式的数据利用EventBus传递出去 展示选择结果
                                        EventBus.getDefault().post(new DialogHolder(jsonItem));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        } else {
                            error_no = -1;
                        }
                    } else {
                        error_no = -1;
                    }
                } else {
                    error_no = -1;
                }
            } else {
                error_no = -1;
            }
            // The int is turned into a string, so the reply carries "0" or "-1" in the same form
            // as the catch branch.
            returnResult.put("error_no",""+error_no);
            returnResult.put("error_info", "");


        } catch (JSONException e) {
            // A parse failure of options lands here, after the popup steps were skipped, and
            // replaces the reply with "-1".
            e.printStackTrace();
            try {
                returnResult.put("error_no", "-1");
                returnResult.put("error_info", "");
            } catch (JSONException ignored) {
            }
        }


        return returnResult.toString();
    }

}
