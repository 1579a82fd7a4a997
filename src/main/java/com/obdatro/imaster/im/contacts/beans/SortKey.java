/*
 * An interface for entries that supply one string through getSortKey; each implementer decides its
 * content.
 */
package com.obdatro.imaster.im.contacts.beans;

/**
 * 按字母索引排序的条目。
 */
public interface SortKey {
    String getSortKey();
}
