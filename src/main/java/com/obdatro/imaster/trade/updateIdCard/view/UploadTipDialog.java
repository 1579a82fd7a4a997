/*
 * Frameless dialog fragment that shows an upload tip. Its window is transparent, full width and
 * wrap-content high, with no dimming behind it. The close button inside the layout dismisses it.
 */
package com.obdatro.imaster.trade.updateIdCard.view;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.obdatro.app.R;

public class UploadTipDialog extends DialogFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect if called before the dialog is created, which is why it is in
        // onCreate.
        setStyle(STYLE_NO_FRAME, R.style.ThreeIndexWindowStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // The content frame only supplies layout parameters; attachToRoot false leaves adding the
        // view to DialogFragment.
        View view = inflater.inflate(R.layout.view_upload_tip_dialog, (ViewGroup) window.findViewById(android.R.id.content), false);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A dim amount of 0 leaves the screen behind the dialog undarkened.
        window.getAttributes().dimAmount=0.0F;
        view.findViewById(R.id.upload_tip_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

}
