/*
 * Shows the account details passed in through the intent and lets the user change the nickname and
 * the avatar. init wires the views, reads the "data" parcelable into mInfoBean and fills the text
 * views, masking real name and phone while isHide is true; the eye icon toggles that masking. An
 * avatar change runs through UploadImageManager: its onSuccess calls requestUploadKey, which
 * fetches upload token data and builds the target URL, then uploadImage sends the file, and on
 * success UploadCallback registers the new key and bucket with the server. A nickname edit comes
 * back through onActivityResult with result code 1.
 */
package com.android.my;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.ui.delegate.model.permission.PermissionUtils;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.screen.LookFace;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.PopupMenu;
import com.android.dazhihui.ui.widget.image.ImageCacheLoader;
import com.android.dazhihui.util.PermissionRequester;
import com.android.dazhihui.util.UploadImageManager;
import com.bumptech.glide.Glide;
import com.obdatro.imaster.im.group.UploadTask;
import com.obdatro.imaster.net.NetUtils;
import com.obdatro.imaster.net.ResponseCallback;
import com.obdatro.imaster.utils.ToastUtils;
import com.obdatro.jzdzh.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the header callbacks so the header can fetch its title config and report clicks, and
 * UploadImageManager.OnResultListener so a finished photo pick or capture starts the upload chain.
 */
public class AccountDetailActivity extends DelegateBaseActivity implements View.OnClickListener,
		DzhHeader.ChildClickListener, DzhHeader.TitleListener, UploadImageManager.OnResultListener {
	private DzhHeader mHeader;
	// 控件
	private CircleImageView mCircleImg;
	private FrameLayout mFrameNick, mFrameOpen;
	private ImageView mImgHide, mImgUpload;
	private TextView mTvNick, mTvName, mTvPhone, mTvOpen;
	/**
	 * Starts true, so name and phone are masked on first display; initData and the img_hide branch
	 * of onClick both read it.
	 */
	private boolean isHide = true;
	private PopupMenu mPopMenu;
	private ProgressDialog progressDialog;
	// 头像管理器
	public UploadImageManager uploadImgManage;
	/**
	 * Token data from the last successful ucloud/token reply; uploadImage and UploadCallback read
	 * its bucket and key, so it has to be set before either runs.
	 */
	private JSONObject mUploadJson;
	/**
	 * Stays null when the intent has no "data" extra; initData then fills nothing, and the click
	 * branches check it before reading fields.
	 */
	private MyInfoBean mInfoBean;

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// The order of these calls matters: the views must be found before listeners are attached,
		// and dealBundle must set mInfoBean before initData reads it.
		setContentView(R.layout.account_detail_activity);
		findViews();
		registerListener();
		dealBundle();
		initData();
	}

	private void findViews() {
		mHeader = (DzhHeader) this.findViewById(R.id.dzh_header);
		mCircleImg = (CircleImageView) this.findViewById(R.id.img_circle);
		mFrameNick = (FrameLayout) this.findViewById(R.id.frame_nickName);
		mFrameOpen = (FrameLayout) this.findViewById(R.id.frame_bank_account);
		mImgHide = (ImageView) this.findViewById(R.id.img_hide);
		mImgUpload = (ImageView) this.findViewById(R.id.img_upload);
		mTvNick = (TextView) this.findViewById(R.id.tv_nick);
		mTvName = (TextView) this.findViewById(R.id.tv_name);
		mTvPhone = (TextView) this.findViewById(R.id.tv_phone);
		mTvOpen = (TextView) this.findViewById(R.id.tv_open);

		// The popup menu holds the camera, gallery and cancel buttons, all routed to this
		// activity's onClick.
		mPopMenu = (PopupMenu) findViewById(R.id.left_menupop_id);
		View takePhotoBtn = mPopMenu.findViewById(R.id.takePhoto);
		View pickPhotoBtn = mPopMenu.findViewById(R.id.gallery);
		View cancelBtn = mPopMenu.findViewById(R.id.cancelPhoto);
		takePhotoBtn.setOnClickListener(this);
		pickPhotoBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	private void registerListener() {
		mCircleImg.setOnClickListener(this);
		mFrameNick.setOnClickListener(this);
		mFrameOpen.setOnClickListener(this);
		mImgHide.setOnClickListener(this);
		mImgUpload.setOnClickListener(this);
	}

	private void dealBundle() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null){
			mInfoBean = bundle.getParcelable("data");
		}
	}

	private void initData() {
		mHeader.create(this, this);
		uploadImgManage = new UploadImageManager(this, null);
		// Registering the listener here is what lets a completed image pick reach onSuccess and
		// start the upload.
		uploadImgManage.setListener(this);
		if (mInfoBean != null){
			if (!TextUtils.isEmpty(mInfoBean.getAvaterUrl())){
				ImageCacheLoader.getInstance().displayImage(mInfoBean.getAvaterUrl(), mCircleImg, 0, false, null);
			}
			if (!TextUtils.isEmpty(mInfoBean.getNickName())){
				mTvNick.setText(mInfoBean.getNickName());
				mTvNick.setTextColor(getResources().getColor(R.color.textcolor_gray_dark));
			}
			if (isHide) {
				// 可以隐藏
				if (!TextUtils.isEmpty(mInfoBean.getTrueName())) {
					StringBuffer stringBuffer = new StringBuffer();
					//只显示尾字符
					for (int i = 0; i < mInfoBean.getTrueName().length() - 1; i++) {
						stringBuffer.append("*");
					}
					StringBuffer s = stringBuffer.append(mInfoBean.getTrueName().substring(mInfoBean.getTrueName().length() - 1));
					mTvName.setText(s.toString());
				} else {
					mTvName.setText("--");
				}
				// Keeps characters 0 to 2 and 7 to 10, so "13812345678" becomes "138****5678"; a
				// number shorter than 11 characters is not written here, so the layout's default
				// text stays.
				if (!TextUtils.isEmpty(mInfoBean.getPhone()) && mInfoBean.getPhone().length() >= 11) {
					mTvPhone.setText(mInfoBean.getPhone().substring(0, 3) + "****" + mInfoBean.getPhone().substring(7, 11));
				}
			}else {
				if (TextUtils.isEmpty(mInfoBean.getTrueName())) {
					mTvName.setText("--");
				} else {
					mTvName.setText(mInfoBean.getTrueName());
				}
				if (TextUtils.isEmpty(mInfoBean.getPhone())) {
					mTvPhone.setText("--");
				} else {
					mTvPhone.setText(mInfoBean.getPhone());
				}
			}
			if (TextUtils.isEmpty(mInfoBean.getBusiness())) {
				mTvOpen.setText("--");
			} else {
				mTvOpen.setText(mInfoBean.getBusiness());
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 13, 14 and 15 are results UploadImageManager handles itself.
		// NickNameSetActivity is started with request code 0, so its reply falls to the second
		// branch, which acts only when the result code is 1.
		if (requestCode == 13 || requestCode == 14 || requestCode == 15) {
			// 头像修改
			if (uploadImgManage != null) {
				uploadImgManage.onActivityResult(requestCode, resultCode, data);
			}
		} else if (resultCode == 1) {
			// 3.昵称返回
			Bundle bundle = data.getExtras();
			if (bundle != null){
				String str_nick = bundle.getString("name");
				mTvNick.setText(str_nick);
				mTvNick.setTextColor(getResources().getColor(R.color.textcolor_gray_dark));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancelPhoto:
			mPopMenu.hide();
			break;
		case R.id.frame_bank_account:
			// This activity's own extras are forwarded only when a business value exists;
			// otherwise MyBussinessActivity starts with none.
			if (mInfoBean != null && !TextUtils.isEmpty(mInfoBean.getBusiness())){
				startActivity(MyBussinessActivity.class, this.getIntent().getExtras());
			}else {
				startActivity(MyBussinessActivity.class);
			}
			break;
		case R.id.frame_nickName:
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
			if (mInfoBean != null){
				// The nickname is read from the text view rather than mInfoBean, so a name changed
				// earlier on this screen is passed on.
				bundle.putString("name", mTvNick.getText().toString());
				bundle.putString("code", mInfoBean.getClient_id());
			}
            intent.putExtras(bundle);
            intent.setClass(this, NickNameSetActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.gallery:
			// The gallery is opened only after storage write permission is granted, while the menu
			// is hidden straight away.
			PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionUtils.PermissionGrantedListener() {
				@Override
				public void onGranted() {
					uploadImgManage.pickFromGallery(null, null);
				}
			});
			mPopMenu.hide();
			break;
		case R.id.img_circle:
			if (mInfoBean != null && !TextUtils.isEmpty(mInfoBean.getAvaterUrl())){
				// Opens a dialog with a larger copy of the avatar; a tap with no avatar URL does
				// nothing.
				dialog = new Dialog(this, R.style.AlertDialog_AppCompat_Light);
				dialog.setContentView(getImageView());
				dialog.show();
			}
			break;
		case R.id.img_hide:
			if (mInfoBean == null) {
				break;
			}
			// 1.显示/隐藏
			if (isHide){
				// 显示
				isHide = false;
				//需要展示数据
				mImgHide.setImageResource(R.drawable.login_account_eye);
				// Switching to visible writes the full name and phone, with "--" for an empty
				// value.
				if (TextUtils.isEmpty(mInfoBean.getTrueName())) {
					mTvName.setText("--");
				} else {
					mTvName.setText(mInfoBean.getTrueName());
				}
				if (TextUtils.isEmpty(mInfoBean.getPhone())) {
					mTvPhone.setText("--");
				} else {
					mTvPhone.setText(mInfoBean.getPhone());
				}
			}else {
				// 隐藏
				isHide = true;
				//隐藏数据
				mImgHide.setImageResource(R.drawable.login_account_hide);
				if (!TextUtils.isEmpty(mInfoBean.getTrueName())) {
					StringBuffer stringBuffer = new StringBuffer();
					//只显示尾字符
					for (int i = 0; i < mInfoBean.getTrueName().length() - 1; i++) {
						stringBuffer.append("*");
					}
					StringBuffer s = stringBuffer.append(mInfoBean.getTrueName().substring(mInfoBean.getTrueName().length() - 1));
					mTvName.setText(s.toString());
				} else {
					mTvName.setText("--");
				}
				// When hiding, a phone shorter than 11 characters is replaced entirely by "****";
				// an empty phone keeps the "--" written when it was shown.
				if (!TextUtils.isEmpty(mInfoBean.getPhone()) && mInfoBean.getPhone().length() >= 11) {
					mTvPhone.setText(mInfoBean.getPhone().substring(0, 3) + "****" + mInfoBean.getPhone().substring(7, 11));
				} else if (!TextUtils.isEmpty(mInfoBean.getPhone())) {
					mTvPhone.setText("****");
				}
			}
			break;
		case R.id.img_upload:
			// 2.选择相册
			if (mPopMenu.isShowing()) {
				mPopMenu.hide();
			} else {
				mPopMenu.show();
			}
			break;
		case R.id.takePhoto:
			// 拍照
			permissionUtil = new PermissionRequester(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionRequester.PermissionCallback() {
				public void onRequestStart() {
				}

				@Override
				public void onGranted(boolean needPermission, int requestCode) {
					uploadImgManage.takePhoto(null, null);
				}

				@Override
				public void onDenied(List<String> deniedPermissions) {
					permissionUtil.handleDenied(deniedPermissions,true);
				}

				public void onRequestCancled() {
				}
			});
			// The menu is hidden before the request starts; takePhoto runs only from onGranted,
			// and denied permissions go to handleDenied.
			mPopMenu.hide();
			permissionUtil.request();
			break;
		}
	}

    // 请求UCloud上传的key
    private void requestUploadKey(final Context context){
        // Posts the basic request object to ucloud/token; only code 0 continues to the upload, and
        // any other code or a network failure ends in a toast.
        JSONObject jsonObject = JiuzhouHelper.getInstance().getBasicObject(this);
        NetUtils.postJsonRequest(JiuzhouHelper.BASEURL + "ucloud/token", jsonObject, new ResponseCallback() {
            @Override
            public void onRequestSuc(int code, String msg, JSONObject body) {
                if (code == 0){
                    mUploadJson = body.optJSONObject("data");
                    // 将服务期返回的 bucket和key合成URL
                    String url = NetUtils.getBaseUrl() + mUploadJson.optString("bucket") + "/" + mUploadJson.optString("key");
					uploadImage(url);
                }else {
                    ToastUtils.show(context, "文件上传失败");
                }
            }

            @Override
            public void onRequestFail(String content) {
                ToastUtils.show(context, context.getString(R.string.network_fail));
            }
        });
    }

    // 上传图片
    private void uploadImage(final String url){
        try {
            // Merges the token data into the basic request object, then adds the local file path
            // (an empty string when there is no image file) and the target URL; UploadTask
            // receives all of it as one JSON string.
            JSONObject jsonObject = JiuzhouHelper.getInstance().getBasicObject(mUploadJson, this);
            jsonObject.put("filePath", uploadImgManage.getImageFile() == null ?
                    "" : Uri.fromFile(uploadImgManage.getImageFile()).getPath());
            jsonObject.put("url", url);
            // The progress dialog is created once and reused on later uploads; it cannot be
            // cancelled by the user.
            if (progressDialog == null){
                progressDialog = ProgressDialog.show(this, null, "头像上传中...", true, false);
            }else {
                progressDialog.show();
            }
            new UploadTask(new UploadTask.OnUploadListener() {
                @Override
                public void onSuc(String result) {
                    progressDialog.dismiss();
                    // On success the server is told about the new avatar, the bean's URL is
                    // updated so the preview dialog loads the new image, and the circle view
                    // reloads from the URL.
                    UploadCallback();
                    if (mInfoBean != null) {
                        mInfoBean.setAvaterUrl(url);
                    }
                    ImageCacheLoader.getInstance().displayImage(url, mCircleImg, 0, true, null);
                }

                @Override
                public void onFail(int errCode) {
                    progressDialog.dismiss();
                    ToastUtils.show(AccountDetailActivity.this, "文件上传失败");
                }
            }).execute(jsonObject.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 回调
    private void UploadCallback(){
        // Sends the uploaded key and bucket to cuser/updateavater; the result only picks which
        // toast is shown, because the avatar on screen was already updated in uploadImage.
        JSONObject jsonObject = JiuzhouHelper.getInstance().getBasicObject(this);
        try {
            jsonObject.put("key", mUploadJson.optString("key"));
            jsonObject.put("bucket", mUploadJson.optString("bucket"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetUtils.postJsonRequest(JiuzhouHelper.BASEURL + "cuser/updateavater", jsonObject, new ResponseCallback() {
            @Override
            public void onRequestSuc(int code, String msg, JSONObject body) {
                if (code == 0){
                    ToastUtils.show(AccountDetailActivity.this, "文件上传成功");
                }else {
                    ToastUtils.show(AccountDetailActivity.this, "文件上传失败");
                }
            }

            @Override
            public void onRequestFail(String content) {
                ToastUtils.show(AccountDetailActivity.this, "文件上传失败");
            }
        });
    }

	/**
	 * Each tap on the avatar replaces this with a new dialog.
	 */
	private Dialog dialog;
    // 用Glide加载头像
    private ImageView getImageView(){
        CircleImageView imageView = new CircleImageView(this);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setPadding(20, 20, 20, 20);
        // Needs a non-null mInfoBean, which the img_circle branch checks before calling.
        Glide.with(this).load(mInfoBean.getAvaterUrl()).into(imageView);
        return imageView;
    }

	@Override
	public void onSuccess() {
		// Called by UploadImageManager once an image is ready; it is the entry point of the token,
		// upload and register chain.
		requestUploadKey(this);
	}

	public void onFail() {
	}

	@Override
	public boolean OnChildClick(View view) {
		// Header children carry integer tags; tag 0 closes the screen.
		int id = (Integer) view.getTag();
		if (id == 0) {
			finish();
		}
		return false;
	}

	@Override
	public void createTitleObj(Context context, DzhHeader.TitleConfig titleConfig) {
		titleConfig.style = 40;
		titleConfig.title = "账户详情";
		titleConfig.listener = this;
	}

	@Override
	public void getTitle(DzhHeader dzhHeader) {
		// Keeps the header instance reported back, so later calls such as refreshLookFace act on
		// it.
		this.mHeader = dzhHeader;
	}

	@Override
	protected void changeLookFace(LookFace gzLookFace) {
		super.changeLookFace(gzLookFace);
		// Runs after the base class so the header redraws with the new look.
		mHeader.refreshLookFace();
	}

}
