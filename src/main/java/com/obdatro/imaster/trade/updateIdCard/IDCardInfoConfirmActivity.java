/*
 * Lets the user review and correct the identity card fields passed in, then checks them and
 * forwards the edited bean and both photo paths to HandheldIDCardActivity. start packs the bean,
 * the current card number and the photo paths into the intent, and onCreate binds the views, wires
 * the date and sex wheel dialogs, then lets loadIntentData fill the fields or close the screen
 * when the number or bean is missing. All three date fields share one DateWheelDialog, and
 * currentDateTv records which field the next selection writes into. submit checks for empty
 * fields, date order, the three-month expiry window and a match with the old number, and stops at
 * the first failure. The screen finishes when the result page announces that it has opened.
 */
package com.obdatro.imaster.trade.updateIdCard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obdatro.app.R;
import com.obdatro.imaster.trade.updateIdCard.event.IdCardResultOpenedEvent;
import com.obdatro.imaster.trade.updateIdCard.beans.IDCardInfoBean;
import com.obdatro.imaster.ui.BaseFragmentActivity;
import com.obdatro.imaster.ui.DateWheelDialog;
import com.obdatro.imaster.ui.views.BaseTitle;
import com.obdatro.imaster.utils.ToastUtils;
import com.torvotra.util.DateUtils;
import com.torvotra.util.DialogFactory;
import com.torvotra.ui.common.ConfirmDialog;
import com.torvotra.ui.common.SexWheelDialog;
import com.torvotra.util.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.Date;

/**
 * 身份证信息确认界面
 */
public class IDCardInfoConfirmActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView oldIdCardNumberTv;// 原身份证号码
    private TextView startTimeTv;// 起始日
    private TextView endTimeTv;// 终止日
    private EditText nameEt;// 姓名
    private EditText addressEt;// 证件地址
    private EditText organizationEt;// 签发机关
    private TextView sexTv;// 性别
    private TextView birthdayTv;// 生日
    private EditText newIdCardNumberEt; // 新的身份证号码
    private Button nextBtn;// 下一步
    /**
     * One instance serves the start, end and birthday fields; currentDateTv decides where each
     * result lands.
     */
    private DateWheelDialog dateDialog;//日期选择
    private SexWheelDialog sexDialog;
    /**
     * Set in onClick before the dialog is seeded, and null until the first date-field tap, so a
     * selection made before then is ignored.
     */
    private TextView currentDateTv;//当前正在选择日期的控件
    private IDCardInfoBean infoBean;
    /**
     * submit requires the entered number to equal this one, ignoring case.
     */
    private String oldIdNo;//原来的身份证号
    /**
     * Stays empty when the intent carries no path, so HandheldIDCardActivity receives an empty
     * string instead of null.
     */
    private String frontPhotoPath = "";//身份证正面照地址
    private String backPhotoPath = "";//身份证反面照地址

    public static void start(Context context, IDCardInfoBean idcardInfoBean, String id_no,
                             String posiFilePath, String oppoFilePath) {
        Intent intent = new Intent(context, IDCardInfoConfirmActivity.class);
        intent.putExtra("bean", idcardInfoBean);
        intent.putExtra("id_no", id_no);
        intent.putExtra("posiFilePath", posiFilePath);
        intent.putExtra("oppoFilePath", oppoFilePath);
        // NEW_TASK allows the caller to pass a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the IdCardResultOpenedEvent that IDCardInfoResultActivity posts, so this
        // screen closes once the result page opens.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_confirm_id_card_info);
        // initViews must run first because loadIntentData writes into the views it binds.
        initViews();
        loadIntentData();
    }

    private void initViews() {
        BaseTitle titleView = (BaseTitle) findViewById(R.id.title);
        titleView.setTitleContent(getString(R.string.identity_card_information_confirm));
        showBackButton();
        // 原身份证号码
        oldIdCardNumberTv = (TextView) findViewById(R.id.old_id_card_number_tv);

        // 起始日
        startTimeTv = (TextView) findViewById(R.id.start_time_tv);

        // 终止日
        endTimeTv = (TextView) findViewById(R.id.end_time_tv);

        // 姓名
        nameEt = (EditText) findViewById(R.id.name_tv);

        // 证件地址
        addressEt = (EditText) findViewById(R.id.id_card_address_tv);

        // 签发机关
        organizationEt = (EditText) findViewById(R.id.organization_tv);

        // 性别
        sexTv = (TextView) findViewById(R.id.sex_tv);

        // 生日
        birthdayTv = (TextView) findViewById(R.id.birthday_tv);

        // 新的身份证号码
        newIdCardNumberEt = (EditText) findViewById(R.id.new_id_card_number_tv);

        // 下一步
        nextBtn = (Button) findViewById(R.id.update_info_btn);

        dateDialog = new DateWheelDialog(this);
        dateDialog.setDateListener(new DateWheelDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(String selectedDate) {
                if (IDCardInfoConfirmActivity.this.currentDateTv != null) {
                    // The dialog result is converted to the Chinese date pattern, so every date
                    // field holds the format that isStartNotBeforeEnd and isEndWithinThreeMonths
                    // parse.
                    String dateText = DateUtils.convertBetweenPatterns(selectedDate,
                            DateUtils.DatePattern.YYYY_MM_DD, DateUtils.DatePattern.YYYY_MM_DD_CN);
                    IDCardInfoConfirmActivity.this.currentDateTv.setText(dateText);

                    // Only the end date gets colour feedback: an end two months from now turns
                    // red, and one five months from now turns gray.
                    if (IDCardInfoConfirmActivity.this.currentDateTv == endTimeTv) {
                        if (isEndWithinThreeMonths(dateText)) {
                            endTimeTv.setTextColor(getResources().getColor(R.color.color_red_main));
                        } else {
                            endTimeTv.setTextColor(getResources().getColor(R.color.text_color_gray_3));
                        }
                    }
                }
            }
        });
        sexDialog = new SexWheelDialog(this);
        sexDialog.setListener(new SexWheelDialog.OnSexSelectedListener() {
            @Override
            public void onSexSelected(String selectedSex) {
                sexTv.setText(selectedSex);
            }
        });

        startTimeTv.setOnClickListener(this);
        endTimeTv.setOnClickListener(this);
        sexTv.setOnClickListener(this);
        birthdayTv.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
    }

    private void loadIntentData() {
        Intent intent = this.getIntent();
        if (intent != null) {
            infoBean = (IDCardInfoBean) intent.getSerializableExtra("bean");
            String id_no = intent
                    .getStringExtra("id_no");
            if (!TextUtils.isEmpty(id_no)) {
                // The old number is needed later, when submit compares it with the entered one.
                oldIdNo = id_no;
                oldIdCardNumberTv.setText(oldIdNo);
            } else {
                // Without an old number there is nothing to compare against, so the screen closes.
                finish();
            }
            // A missing path keeps the empty default from the field declaration.
            if (intent.getStringExtra("posiFilePath") != null) {
                frontPhotoPath = intent.getStringExtra("posiFilePath");
            }
            if (intent.getStringExtra("oppoFilePath") != null) {
                backPhotoPath = intent.getStringExtra("oppoFilePath");
            }
        }
        if (infoBean != null) {
            //证件编号
            newIdCardNumberEt.setText(infoBean.identity_no);
            // 起始日
            if (StringUtils.isEmpty(infoBean.start_time)) {
                // An empty date becomes today, so submit's empty checks pass and the date can be
                // parsed; if both dates were empty, start equals end and submit shows the
                // date-order warning until one of them is changed.
                startTimeTv.setText(DateUtils.formatWithDatePattern(new Date(), DateUtils.DatePattern.YYYY_MM_DD_CN));
            } else {
                startTimeTv.setText(infoBean.start_time);
            }
            // 终止日
            if (StringUtils.isEmpty(infoBean.end_time)) {
                endTimeTv.setText(DateUtils.formatWithDatePattern(new Date(), DateUtils.DatePattern.YYYY_MM_DD_CN));
            } else {
                endTimeTv.setText(infoBean.end_time);
            }
            nameEt.setText(infoBean.name); // 姓名
            addressEt.setText(infoBean.idcard_address); // 地址
            organizationEt.setText(infoBean.issue_authority);// 签发机关
            sexTv.setText(infoBean.sex);// 性别
            birthdayTv.setText(infoBean.birthday);// 生日
        } else {
            // Without a bean there is nothing to confirm, so the screen closes.
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.start_time_tv) {
            currentDateTv = startTimeTv;
            // Each date field seeds the dialog with its own text, so the picker opens at the date
            // already shown.
            dateDialog.setDate(currentDateTv.getText().toString());
        } else if (id == R.id.end_time_tv) {
            currentDateTv = endTimeTv;
            String currentTime = currentDateTv.getText().toString();
            // 长期 cannot be parsed as a date, so the picker is seeded 100 years ahead instead,
            // falling back to today if addYears returns null.
            if ("长期".equals(currentTime)) {
                Date defaultDate = DateUtils.addYears(new Date(), 100);
                //默认的初始值
                if (defaultDate != null) {
                    dateDialog.setDate(defaultDate);
                } else {
                    dateDialog.setDate(new Date());
                }
            } else {
                dateDialog.setDate(currentTime);
            }
        } else if (id == R.id.birthday_tv) {
            currentDateTv = birthdayTv;
            dateDialog.setDate(currentDateTv.getText().toString());
        } else if (id == R.id.update_info_btn) {
            submit();
        } else if (id == R.id.sex_tv) {
            sexDialog.show();
        }
    }

    // 格式: yyyy年MM月dd日
    private boolean isStartNotBeforeEnd(String start, String end) {
        // Returns true when start is on or after end, so equal dates count as invalid: start and
        // end both today give compareTo 0, which means true. Both strings must parse in the
        // Chinese pattern, which is why submit skips this check for 长期.
        Date startDate = DateUtils.parseWithDatePattern(start, DateUtils.DatePattern.YYYY_MM_DD_CN);
        Date endDate = DateUtils.parseWithDatePattern(end, DateUtils.DatePattern.YYYY_MM_DD_CN);
        return startDate.compareTo(endDate) >= 0;
    }

    // 当前日期 之后的三个月
    private boolean isEndWithinThreeMonths(String end) {
        // True when the end date is strictly before now plus three months, with the current time
        // of day included in that bound; an end one month ahead gives true and one four months
        // ahead gives false.
        Date endDate = DateUtils.parseWithDatePattern(end, DateUtils.DatePattern.YYYY_MM_DD_CN);
        Date currentDate = new Date();
        Date threeMonthsLater = DateUtils.addMonths(currentDate, 3);
        return endDate.compareTo(threeMonthsLater) < 0;
    }

    private void submit() {
        String id_no = newIdCardNumberEt.getText().toString();
        String start = startTimeTv.getText().toString();
        String end = endTimeTv.getText().toString();
        String name = nameEt.getText().toString();
        String address = addressEt.getText().toString();
        String issueAuthority = organizationEt.getText().toString();
        String sex = sexTv.getText().toString();
        String birthday = birthdayTv.getText().toString();
        // The checks run in a fixed order, and the first empty field shows a toast and stops the
        // method, so each tap reports only one problem.
        if (StringUtils.isEmpty(id_no)) {
            ToastUtils.show(IDCardInfoConfirmActivity.this, "身份证号不能为空");
            return;
        }
        if (StringUtils.isEmpty(start)) {
            ToastUtils.show(IDCardInfoConfirmActivity.this, "起始日不能为空");
            return;
        }
        if (StringUtils.isEmpty(end)) {
            ToastUtils.show(IDCardInfoConfirmActivity.this, "到期日不能为空");
            return;
        }
        if (StringUtils.isEmpty(name)) {
            ToastUtils.show(IDCardInfoConfirmActivity.this, "姓名不能为空");
            return;
        }
        if (StringUtils.isEmpty(address)) {
            ToastUtils.show(IDCardInfoConfirmActivity.this, "证件地址不能为空");
            return;
        }
        if (StringUtils.isEmpty(issueAuthority)) {
            ToastUtils.show(IDCardInfoConfirmActivity.this, "签发机关不能为空");
            return;
        }
        if (StringUtils.isEmpty(sex)) {
            ToastUtils.show(IDCardInfoConfirmActivity.this, "性别不能为空");
            return;
        }
        if (StringUtils.isEmpty(birthday)) {
            ToastUtils.show(IDCardInfoConfirmActivity.this, "生日不能为空");
            return;
        }
        // 长期 skips both date checks because it is not a parseable date and has no expiry.
        if (!"长期".equals(end)) {// 非长期
            // The confirm listeners do nothing, so these dialogs only inform the user, who stays
            // on this screen to correct the date.
            if (isStartNotBeforeEnd(start, end)) {// 起始日不早于终止日，给出错误提示
                DialogFactory.createConfirmDialog(IDCardInfoConfirmActivity.this,
                        getString(R.string.identity_number_date_validate_warning), new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {

                            }
                        }).show();
                return;
            } else if (isEndWithinThreeMonths(end)) {// 到期日：在当前日期3个月以内，给出错误提示，文本变为红色
                // Turns the field red in the same way the date dialog listener does, so the
                // offending date stays marked after the dialog closes.
                endTimeTv.setTextColor(getResources().getColor(R.color.color_red_main));
                DialogFactory.createConfirmDialog(IDCardInfoConfirmActivity.this,
                        getString(R.string.identity_number_three_month_warning), new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                            }
                        }).show();
                return;
            }
        }
        // A number that differs from the old one stops here with a warning; numbers that differ
        // only in letter case still count as a match.
        if (!oldIdNo.equalsIgnoreCase(id_no)) {
            // show warning dialog
            DialogFactory.createConfirmDialog(IDCardInfoConfirmActivity.this,
                    getString(R.string.identity_number_different_warning), new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                        }
                    }).setMessageSize(14).show();
            return;
        }

        // The entered values are written back into the bean received through the intent, so the
        // next screen gets the edited fields.
        if (infoBean != null) {
            infoBean.identity_no = id_no;
            infoBean.name = name;
            infoBean.issue_authority = issueAuthority;
            infoBean.start_time = start;
            infoBean.end_time = end;
            infoBean.birthday = birthday;
            infoBean.idcard_address = address;
            infoBean.sex = sex;
        }
        // This screen stays open underneath; it closes later, when the result page posts
        // IdCardResultOpenedEvent.
        HandheldIDCardActivity.start(IDCardInfoConfirmActivity.this, infoBean, frontPhotoPath, backPhotoPath);
    }

    public void onEvent(IdCardResultOpenedEvent event) {
        finish();
    }

    @Override
    public void onDestroy() {
        // Balances the registration in onCreate so the event bus stops delivering to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
