/* Stand-in for the MagicIndicator library (not served), as the app bundles it under its own package: a row of page titles with a line under the selected one. */
package com.android.dazhihui.ui.widget.magicIndicator.view;

/** An anchor and an offset in pixels from it. */
public class BadgeRule {

    final BadgeAnchor anchor;
    final int offset;

    public BadgeRule(BadgeAnchor anchor, int offset) {
        this.anchor = anchor;
        this.offset = offset;
    }
}
