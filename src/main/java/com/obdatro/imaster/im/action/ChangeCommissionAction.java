/*
 * Opens the change commission screen and passes it the id from the payload.
 */
package com.obdatro.imaster.im.action;

import android.content.Context;
import android.content.Intent;

import com.torvotra.ui.commission.ChangeCommissionActivity;

import org.json.JSONObject;

/**
 * 打开ChangeCommissionActivity
 */
public class ChangeCommissionAction extends ActionHandler {

    public ChangeCommissionAction(Context context) {
        super(context);
    }

    @Override
    protected void execute(JSONObject json) {
        // A missing id becomes an empty string, so the extra is always present; nothing starts
        // when the Context is null.
        String id  = json.optString("id", "");
        if(context!=null){
            Intent intent = new Intent(context, ChangeCommissionActivity.class);
            intent.putExtra("id", id);
            context.startActivity(intent);
        }
    }
}
