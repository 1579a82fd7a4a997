/*
 * Shows one broker's card inside a fragment: the avatar is loaded asynchronously with one
 * placeholder image for every state, the phone icon places a call once CALL_PHONE is granted, and
 * the remaining rows are delegated to BrokerInfoView.
 */
package com.torvotra.ui.broker;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdatro.app.R;
import com.obdatro.imaster.beans.account.Broker;
import com.obdatro.imaster.utils.PermissionHelper;
import com.torvotra.ui.common.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Shows avatar, name, a call icon and the info rows for the broker passed as the "broker"
 * argument.
 */
public class BrokerDetailFragment extends Fragment {

    /**
     * One drawable serves as the loading, empty-URI and failure image. Images are cached in memory
     * and on disk, decoded as RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888), and the view
     * is reset before each load so an old image never lingers.
     */
    public static DisplayImageOptions buildDisplayOptions(int resId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();
    }

    private Broker         broker;
    private BrokerInfoView infoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment needs a "broker" argument; the fields below read it without a null check.
        broker = (Broker) getArguments().getSerializable("broker");
        View rootView = inflater.inflate(R.layout.fragment_broker_detail, container, false);
        TextView nameView = (TextView) rootView.findViewById(R.id.act_broker_detail_tv_name);
        TextView phoneView = (TextView) rootView.findViewById(R.id.act_broker_detail_tv_phone);
        ImageView iconPhone = (ImageView) rootView.findViewById(R.id.icon_phone);
        RoundImageView brokerImg = (RoundImageView) rootView.findViewById(R.id.act_broker_detail_img);
        brokerImg.setType(RoundImageView.TYPE_CIRCLE);
        // With no avatar URL no load is started, and the view keeps the image set in the layout.
        if (!TextUtils.isEmpty(broker.avater)) {
            ImageLoader.getInstance().displayImage(broker.avater, brokerImg,
                    buildDisplayOptions(R.drawable.myagent_head_small));
        }
        nameView.setText(broker.name);
        phoneView.setText(broker.mobilephone);
        iconPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The permission check is asynchronous. The call intent uses the broker's phone
                // unvalidated, and a refusal shows a toast inside a try block whose failure is
                // ignored.
                PermissionHelper.requestPermissions(BrokerDetailFragment.this.getActivity(), new PermissionHelper.ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        if (result) {
                            Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + broker.mobilephone));
                            startActivity(intent);
                        } else {
                            try {
                                Toast.makeText(BrokerDetailFragment.this.getActivity(), "请打开拨打电话权限", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {

                            }
                        }
                    }
                }, Manifest.permission.CALL_PHONE);
            }
        });
        // The info view receives the same broker object, and its setBroker overwrites that
        // broker's commission with the stored value.
        infoView = (BrokerInfoView) rootView.findViewById(R.id.act_broker_detail_broker_info);
        infoView.setBroker(broker);
        return rootView;
    }
}
