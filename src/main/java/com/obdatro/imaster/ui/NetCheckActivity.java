/*
 * Screen with two buttons: one opens the system Settings in a new task and closes this screen, the
 * other only closes it. The to_set extra is read into toSettings, defaulting to true.
 */
package com.obdatro.imaster.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obdatro.app.R;

public class NetCheckActivity extends BaseFragmentActivity {

    private TextView settingButton;
    private TextView cancelButton;
    private boolean toSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_net_check);
        initViews();
    }

    protected void initViews(){
        settingButton = (TextView)findViewById(R.id.tv_to_setting);
        cancelButton = (TextView)findViewById(R.id.tv_cancel);
        toSettings = getIntent().getBooleanExtra("to_set",true);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                // NEW_TASK starts Settings in its own task, and finish removes this screen so
                // leaving Settings does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
