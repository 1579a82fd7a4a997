/*
 * Derives a name's initial, A to Z or '#', and tests it against a letter range. ASCII characters
 * are upper-cased, and others are placed by a Chinese-locale Collator against per-letter boundary
 * characters.
 */
package com.android.businessoutlets.ui.businessoutlets.pojo;

import java.text.Collator;
import java.util.Locale;

/**
 * 按首字母（汉字取拼音首字母）筛选城市名。
 */
public class CharRangeFilter {
    /** 各拼音首字母的第一个汉字（按中文排序），没有汉字的字母（I、U、V）为空。 */
    private static final String BOUNDARIES = "阿芭擦搭蛾发噶哈\0击喀垃妈拿哦啪期然撒塌\0\0挖昔压匝";

    /**
     * 名称的首字母，在 A 到 Z 以外时为 '#'。
     */
    public static char firstLetter(String name) {
        if (name == null || name.length() == 0) {
            return '#';
        }
        char c = name.charAt(0);
        if (c < 0x80) {
            c = Character.toUpperCase(c);
            return c >= 'A' && c <= 'Z' ? c : '#';
        }
        Collator collator = Collator.getInstance(Locale.CHINA);
        char letter = '#';
        // Index i means letter 'A'+i and the last boundary not after c wins, so the break needs
        // ascending collation order; a character before every boundary stays '#'.
        for (int i = 0; i < BOUNDARIES.length(); i++) {
            char b = BOUNDARIES.charAt(i);
            if (b == 0) {
                continue;
            }
            if (collator.compare(String.valueOf(c), String.valueOf(b)) >= 0) {
                letter = (char) ('A' + i);
            } else {
                break;
            }
        }
        return letter;
    }

    /**
     * 名称的首字母在 first 到 end（含）之间。
     */
    public static boolean isInRange(String name, char first, char end) {
        char letter = firstLetter(name);
        // The bounds are upper-cased, so isInRange("beijing", 'a', 'c') gives 'B' and is true.
        return letter >= Character.toUpperCase(first) && letter <= Character.toUpperCase(end);
    }
}
