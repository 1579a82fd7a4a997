/*
 * Static in-memory store of configuration groups, each a list of ConfigItem. Groups are keyed by
 * their upper-cased name, so group lookups ignore case while item names stay case-sensitive.
 * ConfigXmlParser fills the store through loadFromAssets, and each getter scans one group's list
 * and uses the first item whose name matches.
 */
package com.obdatro.imaster.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public class ConfigCache {
    private static HashMap<String, ArrayList<ConfigItem>> groups = new HashMap<String, ArrayList<ConfigItem>>();

    /**
     * Replaces any earlier list stored under the same upper-cased name, and the name must not be
     * null.
     */
    public static void putGroup(String name, ArrayList<ConfigItem> list) {
        groups.put(name.toUpperCase(), list);
    }

    public static void removeGroup(String name) {
        String key = name == null ? null : name.toUpperCase();
        if (groups.containsKey(key)) {
            groups.remove(key);
        }
    }

    /**
     * Returns the matching item's first value, or an empty string when the group or item is
     * missing; group and name must be non-null.
     */
    public static String getValue(String group, String name) {
        String rs = "";
        if (groups.containsKey(group.toUpperCase())) {
            ArrayList<ConfigItem> list = groups.get(group.toUpperCase());
            for (ConfigItem item : list) {
                if (name.equals(item.getName())) {
                    rs = item.getFirstValue();
                    break;
                }
            }
        }
        return rs;
    }
    /**
     * Returns 0 when nothing matches, and parseInt throws NumberFormatException if the matched
     * value is not an integer.
     */
    public static int getInt(String group, String name) {
        if (groups.containsKey(group.toUpperCase())) {
            ArrayList<ConfigItem> list = groups.get(group.toUpperCase());
            for (ConfigItem item : list) {
                if (name.equals(item.getName())) {
                	return Integer.parseInt(item.getFirstValue());
                }
            }
        }
        return 0;
    }
    /**
     * Only a value equal to "true", ignoring case, gives true; a missing entry gives false.
     */
    public static boolean getBoolean(String group, String name) {
        if (groups.containsKey(group.toUpperCase())) {
            ArrayList<ConfigItem> list = groups.get(group.toUpperCase());
            for (ConfigItem item : list) {
                if (name.equals(item.getName())) {
                	return Boolean.parseBoolean(item.getFirstValue());
                }
            }
        }
        return false;
    }
    
    public static void loadFromAssets(Context context,String filename){
    	new ConfigXmlParser(context,filename).parse();
    }
    
}
