/*
 * Static helpers check strings for emptiness and validate phone numbers, emails, names and
 * passwords. Other static helpers mask and lay out numbers, wrap names in red or green HTML for
 * prompts, and split or extend URL queries. Instance methods read names and ids out of a province
 * → city → branch list of DepartmentData by index. The validators return false on null, and most
 * formatters return a null input unchanged. The lookups share the private city and branch helpers,
 * so an out-of-range index gives null or an empty string.
 */
package com.torvotra.util;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 字符串工具：判空、手机号与密码校验、脱敏、着色文本、URL 参数。
 */
public class StringUtils {
    /**
     * Eleven digits starting with 1; isValidPhone removes spaces first, so "123 4567 8901" passes.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_\\-]+$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final String RED = "#f43d3d";
    private static final String GREEN = "#2aa54a";

    public static boolean isEmpty(CharSequence s) {
        // The exact text "null" also counts as empty; isBlank below does not do that but ignores
        // surrounding whitespace instead.
        return s == null || s.length() == 0 || "null".equals(s.toString());
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }

    public static boolean hasText(CharSequence s) {
        return !isBlank(s);
    }

    public static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    public static String defaultIfEmpty(String s, String def) {
        return isEmpty(s) ? def : s;
    }

    public static boolean isValidPhone(String s) {
        return s != null && PHONE.matcher(s.replace(" ", "")).matches();
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    public static boolean isLetter(char c) {
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }

    /** 排序键：首字母大写，非字母归到 "#" */
    public static String toSortKey(String s) {
        if (isEmpty(s)) return "#";
        // Upper-cases the whole string, not just its first character, when it starts with an ASCII
        // letter; otherwise it prefixes "#", e.g. "abc" → "ABC", "3d" → "#3d", and null or "null"
        // → "#".
        char c = s.charAt(0);
        return isLetter(c) ? s.toUpperCase(Locale.ROOT) : "#" + s;
    }

    public static boolean isValidName(String s) {
        return s != null && NAME.matcher(s).matches();
    }

    public static boolean isValidToken(String s) {
        // hasText already rejects null and whitespace; this also rejects the exact text "null".
        return hasText(s) && !"null".equals(s);
    }

    public static boolean isValidUrl(String s) {
        return s != null && (s.startsWith("http://") || s.startsWith("https://"));
    }

    /** 账号、手机号脱敏：保留前三后四位 */
    public static String maskAccount(String s) {
        // Null, "null" and strings under eight characters come back unmasked; otherwise each
        // character between the first three and the last four becomes '*', e.g. "12345678" →
        // "123*5678".
        if (isEmpty(s) || s.length() < 8) return s;
        StringBuilder sb = new StringBuilder(s.substring(0, 3));
        for (int i = 3; i < s.length() - 4; i++) sb.append('*');
        return sb.append(s.substring(s.length() - 4)).toString();
    }

    public static String displayName(String account) {
        return maskAccount(account);
    }

    /** 手机号按 3-4-4 分段显示 */
    public static String formatMobile(String s) {
        // Only exactly 11 characters are split 3-4-4, e.g. "12345678901" → "123 4567 8901"; other
        // lengths return the input.
        if (s == null || s.length() != 11) return s;
        return s.substring(0, 3) + " " + s.substring(3, 7) + " " + s.substring(7);
    }

    public static String formatPhoneNumber(String s) {
        if (s == null) return null;
        // Keeps digits only, then drops a leading 86 only when 13 digits remain, e.g. "+86
        // 123-4567-8901" → "12345678901".
        String n = s.replaceAll("[^0-9]", "");
        return n.startsWith("86") && n.length() == 13 ? n.substring(2) : n;
    }

    public static String formatDate(String s) {
        // The first eight characters are taken as year, month and day with hyphens between, e.g.
        // "abcdefgh12" → "abcd-ef-gh"; later characters are dropped and nothing checks for digits.
        if (s == null || s.length() < 8) return s;
        return s.substring(0, 4) + "-" + s.substring(4, 6) + "-" + s.substring(6, 8);
    }

    public static boolean isSixDigits(String s) {
        return s != null && s.matches("\\d{6}");
    }

    /** 同一数字组成，如 111111 */
    public static boolean isSimplePattern(String s) {
        // The back-reference makes every character repeat the first digit at any length, so "7"
        // and "111111" match but "112" does not.
        return s != null && s.matches("(\\d)\\1*");
    }

    /** 含 4 位以上连续升序或降序数字 */
    public static boolean hasConsecutiveDigits(String s) {
        if (s == null) return false;
        // up and down count the current run of +1 or −1 steps between neighbouring char codes:
        // "1234" reaches up = 4 at its fourth character, "1235" stops at 3, and letters such as
        // "dcba" count too.
        int up = 1, down = 1;
        for (int i = 1; i < s.length(); i++) {
            int d = s.charAt(i) - s.charAt(i - 1);
            up = d == 1 ? up + 1 : 1;
            down = d == -1 ? down + 1 : 1;
            if (up >= 4 || down >= 4) return true;
        }
        return false;
    }

    public static boolean hasTripleRepeatedDigit(String s) {
        return s != null && Pattern.compile("(\\d)\\1\\1").matcher(s).find();
    }

    /** 前三位与后三位相同，如 123123 */
    public static boolean isWeakPassword(String s) {
        return s != null && s.length() == 6 && s.substring(0, 3).equals(s.substring(3));
    }

    /** 需要升级的登录密码：纯数字或纯字母 */
    public static boolean isUpgradePassword(String s) {
        // Whole-string matches, so "ab12" is false, and the empty string fails both because +
        // needs one character.
        return s != null && (s.matches("\\d+") || s.matches("[A-Za-z]+"));
    }

    /**
     * 登录密码须为 6-16 位字母和数字的组合；不合规时提示并返回 true。
     */
    public static boolean isInvalidPassword(Context context, String password) {
        // The lookaheads demand a digit and an ASCII letter, and only those may appear, 6 to 16 of
        // them: "abc123" passes, "abcdef" and "abc_123" fail. True means invalid, after a Toast
        // has been shown.
        if (password == null || !password.matches("(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,16}")) {
            android.widget.Toast.makeText(context, "密码须为6-16位字母和数字的组合", android.widget.Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    public static String markRed(String s) {
        return "<font color='" + RED + "'>" + s + "</font>";
    }

    public static String markGreen(String s) {
        return "<font color='" + GREEN + "'>" + s + "</font>";
    }

    public static Spanned toSpannable(String html) {
        return Html.fromHtml(html);
    }

    public static CharSequence formatBrokerText(Context context, String broker) {
        // Each prompt below wraps its names with markRed and parses the whole sentence into styled
        // text.
        return toSpannable("确定选择 " + markRed(broker) + " 为您的服务人员吗？");
    }

    public static CharSequence formatBrokerPair(Context context, String broker, String recommend) {
        return toSpannable("您选择的服务人员为 " + markRed(broker) + "，推荐人为 " + markRed(recommend) + "，确定吗？");
    }

    public static CharSequence formatRoleChange(Context context, String roleName, String broker) {
        return toSpannable("您的营业部将变更为 " + markRed(roleName) + "，服务人员为 " + markRed(broker) + "，确定吗？");
    }

    public static String getUrlBase(String url) {
        if (url == null) return null;
        int i = url.indexOf('?');
        return i < 0 ? url : url.substring(0, i);
    }

    public static HashMap<String, String> parseQueryParams(String url) {
        HashMap<String, String> map = new HashMap<>();
        int i = url == null ? -1 : url.indexOf('?');
        if (i < 0) return map;
        // Only the text after the first '?' and before any '#' is parsed, and each pair splits at
        // its first '='. Pairs with no '=' or an empty key are dropped, a later duplicate
        // overwrites an earlier one, and nothing is decoded: "u?a=1&b&=2&a=x=y#f" gives {a=x=y}.
        String query = url.substring(i + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) query = query.substring(0, hash);
        for (String kv : query.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) map.put(kv.substring(0, e), kv.substring(e + 1));
        }
        return map;
    }

    public static String appendParams(String url, Map<String, String> params) {
        if (url == null || params == null || params.isEmpty()) return url;
        StringBuilder sb = new StringBuilder(url);
        // The first pair gets '&' when a query exists, else '?'. Later pairs get '&', in the map's
        // iteration order, unencoded, with null values left empty: "u" plus {a=1, b=null} gives
        // "u?a=1&b=".
        char sep = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sep).append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
            sep = '&';
        }
        return sb.toString();
    }

    /** A broker's avatar: the default head while loading, for no address and on failure. */
    public static final com.nostra13.universalimageloader.core.DisplayImageOptions AVATAR_OPTIONS =
            com.torvotra.ui.broker.BrokerDetailFragment.buildDisplayOptions(com.obdatro.app.R.drawable.myagent_head_small);

    // The branch list (role/rolelist) by province, city and branch index, as BrokerAreaActivity picks from it.

    /** The names at one level (0 provinces, 1 cities of the province, 2 branches of the city), or null. */
    public String[] getChoices(java.util.List<com.torvotra.ui.broker.DepartmentData> list, int level, int cityIndex, int provinceIndex) {
        java.util.List<String> names = new java.util.ArrayList<>();
        // Level 1 needs the province to have a city at index 0, and level 2 needs the chosen city
        // to have a branch at index 0; these checks also keep the loops' get calls in range.
        if (level == 0 && list != null) {
            for (com.torvotra.ui.broker.DepartmentData p : list) {
                names.add(p.province_name);
            }
        } else if (level == 1 && city(list, 0, provinceIndex) != null) {
            for (com.torvotra.ui.broker.DepartmentData.Cities c : list.get(provinceIndex).cities) {
                names.add(c.city_name);
            }
        } else if (level == 2 && branch(list, 0, cityIndex, provinceIndex) != null) {
            for (com.torvotra.ui.broker.DepartmentData.Cities.Departments d : city(list, cityIndex, provinceIndex).departments) {
                names.add(d.name);
            }
        }
        // A null or empty level, or a level other than 0–2, gives null rather than an empty array.
        return names.isEmpty() ? null : names.toArray(new String[0]);
    }

    public String getCityName(java.util.List<com.torvotra.ui.broker.DepartmentData> list, int cityIndex, int provinceIndex) {
        com.torvotra.ui.broker.DepartmentData.Cities c = city(list, cityIndex, provinceIndex);
        return c == null ? "" : c.city_name;
    }

    public String getDepartmentName(java.util.List<com.torvotra.ui.broker.DepartmentData> list, int departmentIndex, int cityIndex, int provinceIndex) {
        com.torvotra.ui.broker.DepartmentData.Cities.Departments d = branch(list, departmentIndex, cityIndex, provinceIndex);
        return d == null ? "" : d.name;
    }

    public String getRoleId(java.util.List<com.torvotra.ui.broker.DepartmentData> list, int departmentIndex, int cityIndex, int provinceIndex) {
        com.torvotra.ui.broker.DepartmentData.Cities.Departments d = branch(list, departmentIndex, cityIndex, provinceIndex);
        return d == null ? "" : d.role_id;
    }

    public String getRoleCode(java.util.List<com.torvotra.ui.broker.DepartmentData> list, int departmentIndex, int cityIndex, int provinceIndex) {
        com.torvotra.ui.broker.DepartmentData.Cities.Departments d = branch(list, departmentIndex, cityIndex, provinceIndex);
        return d == null ? "" : d.sidi_id;
    }

    private static com.torvotra.ui.broker.DepartmentData.Cities city(java.util.List<com.torvotra.ui.broker.DepartmentData> list, int cityIndex, int provinceIndex) {
        // Each index is checked against its list, and a null list gives null; branch() adds the
        // same check for the department index.
        if (list == null || provinceIndex < 0 || provinceIndex >= list.size()) return null;
        java.util.List<com.torvotra.ui.broker.DepartmentData.Cities> cities = list.get(provinceIndex).cities;
        return cities == null || cityIndex < 0 || cityIndex >= cities.size() ? null : cities.get(cityIndex);
    }

    private static com.torvotra.ui.broker.DepartmentData.Cities.Departments branch(java.util.List<com.torvotra.ui.broker.DepartmentData> list, int departmentIndex, int cityIndex, int provinceIndex) {
        com.torvotra.ui.broker.DepartmentData.Cities c = city(list, cityIndex, provinceIndex);
        if (c == null || c.departments == null || departmentIndex < 0 || departmentIndex >= c.departments.size()) return null;
        return c.departments.get(departmentIndex);
    }
}
