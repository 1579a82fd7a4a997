/* Stand-in for SCardView (the library is not served): a card with rounded corners and a shadow, here the support CardView. */
package com.meetsl.scardview;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

public class SCardView extends CardView {

    public SCardView(Context context) {
        super(context);
    }

    public SCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
