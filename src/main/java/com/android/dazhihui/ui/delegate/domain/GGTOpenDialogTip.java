package com.android.dazhihui.ui.delegate.domain;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The dialog texts of one key of a tip configuration (the TIP_JSON / RISK_TIP files:
 * {@code [{"data":{KEY:[{"flag","value","info","lb","rb","config"}, ...]}}]}): for each entry its
 * flag, value, message, left and right button texts and config.
 */
public class GGTOpenDialogTip {
    private String[] flags = new String[0];
    private String[] values = new String[0];
    private String[] infos = new String[0];
    private String[] lbs = new String[0];
    private String[] rbs = new String[0];
    private String[] configs = new String[0];

    public String[] getFlags() {
        return flags;
    }

    public String[] getValues() {
        return values;
    }

    public String[] getInfos() {
        return infos;
    }

    public String[] getLbs() {
        return lbs;
    }

    public String[] getRbs() {
        return rbs;
    }

    public String[] getConfigs() {
        return configs;
    }

    /** One dialog: the entry's flag and value, its message and its two button texts. */
    public class DialogInfo {
        public String id;
        public String value;
        public String msg;
        public String lbtn;
        public String rbtn;
        public String config;
    }

    public static class Util {

        /** The entries of a key of the configuration, null when the key is absent. */
        public static GGTOpenDialogTip getDialogType(String json, String key) throws Exception {
            JSONArray root = new JSONArray(json);
            for (int i = 0; i < root.length(); i++) {
                JSONObject data = root.getJSONObject(i).optJSONObject("data");
                JSONArray list = data == null ? null : data.optJSONArray(key);
                if (list == null) {
                    continue;
                }
                GGTOpenDialogTip tip = new GGTOpenDialogTip();
                int n = list.length();
                tip.flags = new String[n];
                tip.values = new String[n];
                tip.infos = new String[n];
                tip.lbs = new String[n];
                tip.rbs = new String[n];
                tip.configs = new String[n];
                for (int j = 0; j < n; j++) {
                    JSONObject o = list.getJSONObject(j);
                    tip.flags[j] = o.optString("flag");
                    tip.values[j] = o.optString("value");
                    tip.infos[j] = o.optString("info");
                    tip.lbs[j] = o.optString("lb");
                    tip.rbs[j] = o.optString("rb");
                    tip.configs[j] = o.optString("config");
                }
                return tip;
            }
            return null;
        }

        /** The dialog of a key's entry with the given flag and value, null when none matches. */
        public static DialogInfo getDialogInfo(String json, String key, String flag, String value) {
            try {
                GGTOpenDialogTip tip = json == null ? null : getDialogType(json, key);
                if (tip == null) {
                    return null;
                }
                for (int i = 0; i < tip.flags.length; i++) {
                    if (tip.flags[i].equals(flag) && tip.values[i].equals(value)) {
                        DialogInfo info = tip.new DialogInfo();
                        info.id = tip.flags[i];
                        info.value = tip.values[i];
                        info.msg = tip.infos[i];
                        info.lbtn = tip.lbs[i];
                        info.rbtn = tip.rbs[i];
                        info.config = tip.configs[i];
                        return info;
                    }
                }
            } catch (Exception e) {
                return null;
            }
            return null;
        }
    }
}
