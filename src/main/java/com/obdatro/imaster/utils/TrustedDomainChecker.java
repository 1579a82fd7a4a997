/*
 * Decides whether a URL's host equals one of a fixed list of domains or ends with a subdomain of
 * one. A URL that cannot be parsed, including null, yields false after its stack trace is printed.
 */
package com.obdatro.imaster.utils;

import java.net.URL;
import java.util.ArrayList;

/**
 * 校验URL是否是可信的
 */

public class TrustedDomainChecker {

    static ArrayList<String> trustedDomains = new ArrayList<>(); // 可信域名列表

    static {
        trustedDomains.add("mainsite.example");
        trustedDomains.add("partner.example");
        trustedDomains.add("devsite.example");
        trustedDomains.add("intranet.example");
    }

    public static boolean isTrustedUrl(String url) {

        try {
            URL theUrl = new URL(url);

            String theDomain = theUrl.getHost();

            // 判断是否为可信域名或其子域名
            for (int i = 0; i < trustedDomains.size(); i++) {
                String trustedDomain = trustedDomains.get(i);
                // The leading dot in the suffix test means "a.mainsite.example" matches but
                // "othermainsite.example" does not.
                if (theDomain.equals(trustedDomain) || theDomain.endsWith("." + trustedDomain)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
