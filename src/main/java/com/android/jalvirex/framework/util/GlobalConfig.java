/*
 * Static holder of app-wide settings: a timeout that starts at 2000, a debug flag, colour strings,
 * fragment config lists, an attribute map, theme plans and a general extras list. Every field is
 * static, so all values are shared across the process.
 */
package com.android.jalvirex.framework.util;

import android.content.res.XmlResourceParser;

import com.android.jalvirex.framework.bean.FragmentConfig;
import com.android.jalvirex.framework.bean.ThemePlan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GlobalConfig {
    public static GlobalConfig instance;
    public static int timeout = 2000;
    public static boolean debugEnabled = false;

    private static XmlResourceParser xmlParser;
    private static List<FragmentConfig> fragmentConfigs = new ArrayList<>();
    private static List<FragmentConfig> pendingFragments = new ArrayList<>();
    private static HashMap<String, String> attributes = new HashMap<>();

    /**
     * Colours are hex RGB strings in #rrggbb form.
     */
    public static String colorRed = "#dd3434";
    public static String colorCoral = "#f24957";
    public static String colorGreen = "#26bd94";
    public static String colorGray = "#999999";
    public static String colorSlate = "#9da1a6";

    /**
     * Both timestamp and counter start at zero, counter through the Java default for int.
     */
    public static long timestamp = 0;
    public static int counter;

    public static ArrayList<Object> extras = new ArrayList<Object>();
    public static ArrayList<ThemePlan> themePlans = new ArrayList<ThemePlan>();
}
