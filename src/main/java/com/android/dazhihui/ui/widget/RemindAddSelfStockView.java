/*
 * Inflates the remind_add_selfstock layout into itself when constructed from XML, so that layout's
 * views become its children; it adds no other behavior.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.android.dazhihui.R;

public class RemindAddSelfStockView extends LinearLayout {
   public RemindAddSelfStockView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.inflateLayout(context);
   }

   private void inflateLayout(Context context) {
      LayoutInflater.from(context).inflate(R.layout.remind_add_selfstock, this);
   }
}
