/*
 * Binds a list of brokers to rows showing avatar, name with phone, certificate code, department
 * and a contacted or recommended label. Each row's choose button hands its broker to one shared
 * BrokerChooser, together with the account-opening flag and role name given at construction.
 * Tapping the row itself opens BrokerDetailActivity for result with the same values. setBrokers
 * swaps the list without calling notifyDataSetChanged.
 */
package com.torvotra.ui.broker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.beans.account.Broker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.List;

public class BrokerListAdapter extends BaseAdapter {
    private Activity activity;
    private List<Broker> brokers;
    private boolean fromOpen;
    private String roleName;
    private BrokerChooser chooser;
    /**
     * Passed with the detail screen launch, so the activity's result handler can tell that result
     * apart.
     */
    private final int requestCode = 100;

    public BrokerListAdapter(Activity activity, List<Broker> brokers, boolean fromOpen, String roleName){
        this.activity = activity;
        this.brokers = brokers;
        this.fromOpen = fromOpen;
        this.roleName = roleName;
        this.chooser = new BrokerChooser();
    }

    public void setBrokers(List<Broker> brokers){
        this.brokers = brokers;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, and getItem returns null for it.
        if (this.brokers != null) {
            return this.brokers.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (this.brokers != null) {
            return this.brokers.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Rows are recycled, so every listener, text and label visibility below is set again to
        // keep a reused view from showing its previous broker.
        if (v == null) {
            v = activity.getLayoutInflater().inflate(R.layout.act_choose_customer_list_item, null);
        }
        final Broker broker = this.brokers.get(position);
        ImageView photoView = (ImageView) v.findViewById(R.id.iv_broker_photo);
        TextView nameText = (TextView) v.findViewById(R.id.act_choose_broker_listview_item_tv_name_phone);
        TextView addressText = (TextView) v.findViewById(R.id.act_choose_broker_listview_item_tv_address);
        TextView codeText = (TextView) v.findViewById(R.id.act_choose_broker_listview_item_sacid);
        ImageView imgLabel = (ImageView) v.findViewById(R.id.act_choose_broker_img_label);

        Button btnOK = (Button) v.findViewById(R.id.act_choose_broker_listview_item_btn_choose);
        // The listener is replaced on each bind so that it captures this row's broker.
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择确认确认
                chooser.chooseBroker(activity, fromOpen, broker, roleName);
            }
        });

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看经纪人详情
                Intent toCustomerDetail = new Intent(activity, BrokerDetailActivity.class);
                // Sends the broker as Serializable with broker_choose set to true, so the detail
                // screen knows it came from the chooser.
                toCustomerDetail.putExtra("broker", (Serializable) broker);
                toCustomerDetail.putExtra("roleName", roleName);
                toCustomerDetail.putExtra("broker_choose", true);
                toCustomerDetail.putExtra("isFromOpen", fromOpen);
                activity.startActivityForResult(toCustomerDetail, requestCode);//从选择客户经理来（true选择客户经理页面进入）
            }
        });

        // A null avatar becomes an empty string, so the loader shows the default avatar configured
        // for empty URIs; this changes the broker object itself.
        if (broker.avater == null) {
            broker.avater = "";
        }
        // The default avatar serves as placeholder, for empty URIs and on failure; images are
        // cached in memory and on disc, decoded as RGB_565 and drawn with a corner radius of 5.
        ImageLoader.getInstance().displayImage(broker.avater, photoView,
                new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(5)).build());



        //名字和手机号
        if (broker.name != null) {
            // Example: name "A" and phone "123" show as A(123); with no phone only the name is
            // shown.
            if (broker.mobilephone != null) {
                nameText.setText(broker.name + "(" + broker.mobilephone + ")");
            } else {
                nameText.setText(broker.name);
            }
        } else {
            nameText.setText("");
        }

        if (broker.sacid != null){
            codeText.setText(broker.sacid);
        } else {
            codeText.setText("");
        }

        if (broker.roleName != null) {
            addressText.setText(broker.roleName);
        } else {
            addressText.setText("");
        }

        // Contacted wins over recommended when both flags are 1; with neither set the label is
        // removed from the layout with GONE.
        if (broker.isContacted == 1){
            imgLabel.setVisibility(View.VISIBLE);
            imgLabel.setImageResource(R.drawable.label_customer_call);
        }else if (broker.isRecommand == 1) {
            imgLabel.setVisibility(View.VISIBLE);
            imgLabel.setImageResource(R.drawable.label_customer_recommend);
        } else {
            imgLabel.setVisibility(View.GONE);
        }

        return v;
    }
}
