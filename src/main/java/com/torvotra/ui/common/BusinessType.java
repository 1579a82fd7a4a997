/*
 * Maps each constant to a fixed code from "A001" to "A015" and resolves a code string back to its
 * constant.
 */
package com.torvotra.ui.common;

public enum BusinessType {
    GJYJ("A001"),
    ZHDY("A002"),
    ZHTC("A003"),
    JJRTY("A004"),
    MR("A005"),
    MC("A006"),
    SFCGBG("A007"),
    SFCGWBD("A008"),
    CZMM("A009"),
    JCJJGX("A010"),
    XGPHZQ("A011"),
    XGYYSG("A012"),
    ZQZJDJTZ("A013"),
    CDRZQ("A014"),
    YZZZ("A015");

    private String code;

    BusinessType(String code) {
        this.code = code;
    }

    private String getCode() {
        return code;
    }

    /**
     * Scans all constants in order and returns null for a null code or one with no match.
     */
    public static BusinessType fromCode(String code) {
        if (code != null) {
            BusinessType[] types = BusinessType.values();
            for (BusinessType bi : types) {
                if (code.equals(bi.getCode())) {
                    return bi;
                }

            }
        }
        return null;
    }

}
