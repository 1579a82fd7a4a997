/*
 * Shows a full-screen advert when the app comes back to the foreground, and closes itself after a
 * delay. The static helpers record when the app went to the background and test whether the wait
 * interval has passed. onCreate calls loadAdvert, which picks an image by one of two paths: an RTB
 * request whose returned curl is matched against the items, or a random item. It then takes the
 * image bytes from the cache or loads them asynchronously, and passes them to showAdvert.
 * showAdvert binds the image, click, skip and countdown, sets skipDelay, and reposts finishTask on
 * adFlipper, replacing the post made in onResume.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.dazhihui.AppConfig3;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.SettingManager;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.minchart.AdvertManager;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.model.stock.RTBAdvertResultVo;
import com.android.dazhihui.ui.widget.AutofitImageView;
import com.android.dazhihui.ui.widget.image.ImageLoader2;
import com.android.dazhihui.ui.widget.adv.AdvertItem;
import com.android.dazhihui.ui.widget.adv.AdvertRequest;
import com.android.dazhihui.ui.widget.adv.ssp.control.SSPManager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.StockNavigator;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;

import pl.droidsonroids.gif.GifDrawable;

public class AppRestoreAdvertScreen extends Activity {
	private ViewFlipper adFlipper;
	/**
	 * Delay in ms before finishTask closes the screen. It is static, so it outlives one screen and
	 * is reset to 3000 in onCreate. showAdvert sets it to 3000, 5000 when the advert can be
	 * closed, intervals*1000 when there is a countdown, or 1000 when there is no usable image.
	 */
	private static int skipDelay = 3000;
	private int countdown;
	private View skipNextView;
	private TextView skipTimeView;
	private AutofitImageView adImage;
	private AdvertManager advertManager = AdvertManager.getInstance();
	/**
	 * Set by updateBackgroundTime and read by isRestoreDue; null means no restore is pending.
	 */
	public static Date backgroundTime = null;
	/**
	 * Wait in milliseconds, 30 minutes by default; setWaitMinutes replaces it.
	 */
	private static int waitInterval = 30 * 60 * 1000;// 毫秒
	/**
	 * Checked by the asynchronous RTB and image callbacks so they return without touching views
	 * once onDestroy has run.
	 */
	private boolean destroyed = false;
	/**
	 * Image URL of the advert being shown; both the view and click statistics send it.
	 */
	private String currentImageUrl;
	/**
	 * Holds only a weak reference, so a pending delayed post does not keep a finished activity
	 * from being collected.
	 */
	private FinishRunnable finishTask = new FinishRunnable(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.init_layout);
		adFlipper = (ViewFlipper) findViewById(R.id.flipper);
		skipNextView = findViewById(R.id.skipNext);
		skipTimeView = (TextView) findViewById(R.id.skipTime);
		adImage = (AutofitImageView) findViewById(R.id.ads);
		destroyed = false;
		// The static delay may still hold 1000 or 5000 from an earlier showing, so it is reset
		// before onResume posts the first finish.
		skipDelay = 3000;
		// 取最新的广告
		loadAdvert();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Posts a finish with the current skipDelay; if showAdvert runs later, it removes this
		// post and schedules its own.
		scheduleFinish();
	}

	@Override
	public void onBackPressed() {
		// Cancels the pending finish before closing now, so finishTask does not run against this
		// screen later.
		adFlipper.removeCallbacks(finishTask);
		finishScreen();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	/**
	 * 计划Finish本界面
	 */
	private void scheduleFinish() {
		// Removing first keeps at most one finish pending; each call restarts the timer from zero.
		adFlipper.removeCallbacks(finishTask);
		adFlipper.postDelayed(finishTask, skipDelay);
	}

	/**
	 * Finish本界面
	 */
	private void finishScreen() {
		finish();
	}

	/**
	 * 若应用程序进入后台，更新退出应用程序的时间
	 */
	public static void updateBackgroundTime(Context context) {
		// On API levels above 14 every call records the time. On older levels it records only when
		// Functions.isAppOnForeground reports false. In both cases the time is cleared to null
		// when SettingManager says the app is not running.
		if (Build.VERSION.SDK_INT > 14) {
			 SSPManager.getInstance().onAppBackground();
			if (SettingManager.getInstance().isAppRunning()) {
				// 如果App在运行
				backgroundTime = new Date();
			} else {
				backgroundTime = null;
			}
		} else {
			if (!Functions.isAppOnForeground(context)) {
				 SSPManager.getInstance().onAppBackground();
				if (SettingManager.getInstance().isAppRunning()) {
					// 如果App在运行
					backgroundTime = new Date();
				} else {
					backgroundTime = null;
				}
			}
		}
	}

	/**
	 * 应用在后台停留超过等待时间后回到前台时，是否该显示本广告。
	 */
	public static boolean isRestoreDue() {
		// Example with the default 30 minutes: if the app went to the background at 10:00:00, this
		// returns true from 10:30:00 on; it always returns false while backgroundTime is null.
		return backgroundTime != null && System.currentTimeMillis() - backgroundTime.getTime() >= waitInterval;
	}

	/**
	 * 设置等待时间间隔
	 * 
	 * @param newWaitTime
	 *            单位是分钟!
	 */
	public static void setWaitMinutes(int newWaitTime) {
		if (newWaitTime > 0) {
			// Example: 5 minutes gives 5 * 1000 * 60 = 300000 ms. Zero or negative input keeps the
			// previous interval.
			waitInterval = newWaitTime * 1000 * 60;
			Functions.log("AppRestoreAdvertScreen", "newWaitTime=" + newWaitTime
					+ "分钟");
		}
	}

	/**
	 * Shows nothing when there is no AdvertVo, no entry for 109, or an empty item list; the finish
	 * posted in onResume then closes the screen after skipDelay.
	 */
	private void loadAdvert() {
		if (advertManager.getAdvertVo() != null) {
			// 取重新进入应用时的广告
			final AdvertVo.AdvertData advertData = advertManager.getAdvertVo().getAdvert(109);
			if (advertData != null) {
				if (advertData.displayType == AdvertVo.DisplayType.HY_DSY) {
					// RTB path: each item's img string is searched for the returned curl, then its
					// img_ext. The first match wins; an img match uses getMatchImg()[0] and an
					// img_ext match uses [3].
					AdvertRequest.requestRtbAdvert(this, 109,
							new AdvertRequest.RtbResultListener() {
								@Override
								public void onResult(
										final RTBAdvertResultVo rtbAdvertResultVo) {
									if (destroyed) {
										return;
									}
									// A null result or item list leaves the screen to close on the
									// timer posted in onResume.
									if (rtbAdvertResultVo != null
											&& advertData.advList != null) {
										String imageUrl = null;
										int position = -1;
										for (int i = 0; i < advertData.advList
												.size(); i++) {
											int indexs = advertData.advList.get(
													i).img
													.indexOf(rtbAdvertResultVo.curl);
											String[] imgs = advertData.advList
													.get(i).getMatchImg();
											if (indexs != -1) {
												if (imgs != null) {
													imageUrl = imgs[0];
												}
												//返回的curl匹配上了img字段
												position = i;
												break;
											} else if (advertData.advList.get(i).img_ext != null
													&& advertData.advList.get(i).img_ext
															.indexOf(rtbAdvertResultVo.curl) != -1) {
												if (imgs != null) {
													imageUrl = imgs[3];
												}
												//返回的curl匹配上了img_ext字段
												position = i;
												break;
											}
										}
										currentImageUrl = imageUrl;
										// If no item matched, position stays -1 and no advert is
										// shown.
										if (position > -1) {
											final AdvertVo.AdvItem item = advertData.advList
													.get(position);
											// Cached bytes are shown at once; otherwise the image
											// is loaded and the callback checks destroyed before
											// showing it.
											byte[] data = ImageLoader2
													.getInstance(
															AppRestoreAdvertScreen.this)
													.getBytes(imageUrl);
											if (data != null) {
												showAdvert(new AdvertVo.AdvertBitmap(
														data, advertData, item),
														rtbAdvertResultVo);
											} else {
												ImageLoader2
														.getInstance(
																AppRestoreAdvertScreen.this)
														.loadImage(imageUrl,
																new ImageLoader2.ImageCallback() {

																	@Override
																	public void onLoaded(
																			String url,
																			byte[] data) {
																		if (destroyed) {
																			return;
																		}
																		showAdvert(
																				new AdvertVo.AdvertBitmap(
																						data,
																						advertData,
																						item),
																				rtbAdvertResultVo);
																	}
																});
											}

										}
									}
								}
							});
				} else if (advertData.advList != null
						&& advertData.advList.size() != 0) {
					// Non-RTB path: a random item is taken. On Wi-Fi it prefers getMatchImg()[3]
					// and falls back to [0] when that is empty or on any other network.
					NetworkManager.NetworkType networkType = NetworkManager
							.getInstance().getNetworkType();
					int position = AppConfig3.getInstance().randomIndex(
							advertData.advList.size());
					final AdvertVo.AdvItem item = advertData.advList
							.get(position);
					String imageUrl = null;
					String[] imgs = item.getMatchImg();
					if (networkType == NetworkManager.NetworkType.NETWORK_WIFI
							&& imgs != null) {
						imageUrl = imgs[3];
					}
					if (TextUtils.isEmpty(imageUrl) && imgs != null) {
						imageUrl = imgs[0];
					}
					// Without a network it returns before currentImageUrl is set, and the screen
					// closes on the onResume timer.
					if (!NetworkManager.getInstance().isNetworkAvailable()) {
						return;
					}
					currentImageUrl = imageUrl;
					byte[] data = ImageLoader2.getInstance(
							AppRestoreAdvertScreen.this).getBytes(imageUrl);
					if (data != null) {
						showAdvert(new AdvertVo.AdvertBitmap(data, advertData,
								item), null);
					} else {
						ImageLoader2.getInstance(AppRestoreAdvertScreen.this)
								.loadImage(imageUrl, new ImageLoader2.ImageCallback() {
									@Override
									public void onLoaded(String url, byte[] data) {
										if (destroyed) {
											return;
										}
										showAdvert(new AdvertVo.AdvertBitmap(
												data, advertData, item), null);
									}
								});
					}
				}
			}
		}
	}

	private void showAdvert(final AdvertVo.AdvertBitmap advertBitmap,
			final RTBAdvertResultVo result) {
		// At least seven bytes are needed, because the first six are read below as a type header;
		// anything shorter takes the else branch.
		if (advertBitmap != null && advertBitmap.bytes != null
				&& advertBitmap.bytes.length > 6) {
			// result is null only on the non-RTB path, which clears the advert cache before
			// showing.
			if (result == null) {
				AppConfig3.getInstance().clearAdvertCache();
			}
			skipDelay = 3000;
			String typeStr = "";
			// Builds a 6-char string from the leading bytes; data starting with the bytes of "GIF"
			// is shown as an animated GifDrawable, anything else is decoded by BitmapFactory.
			for (int i = 0; i < 6; i++) {
				typeStr += (char) advertBitmap.bytes[i];
			}
			if (typeStr.startsWith("GIF")) {
				try {
					GifDrawable d = new GifDrawable(advertBitmap.bytes);
					adImage.setImageDrawable(d);
				} catch (IOException e1) {
					e1.printStackTrace();
					// Returns without rescheduling, so the finish posted in onResume is the one
					// that closes the screen.
					return;
				}
			} else {
				Bitmap bitmap = BitmapFactory.decodeByteArray(
						advertBitmap.bytes, 0, advertBitmap.bytes.length);
				adImage.setImageBitmap(bitmap);
			}
			// A click acts only when callurl is non-empty and not "0". For RTB adverts it first
			// sends each click-track URL. It then cancels the finish, opens callurl, sends a click
			// stat (byte 1, type 1 for RTB), and finishes.
			adImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (advertBitmap != null) {
						String callurl = advertBitmap.advItem.callurl;
						String countid = advertBitmap.advItem.countid;
						if (callurl != null && !callurl.isEmpty()
								&& !callurl.equals("0")) {
							if (advertBitmap.advData.displayType == AdvertVo.DisplayType.HY_DSY) {
								if (result != null && result.clktracks != null) {
									for (String ct : result.clktracks) {
										AdvertRequest.sendTrack(ct);
									}
								}
							}
							adFlipper.removeCallbacks(finishTask);
							StockNavigator.openUrl(AppRestoreAdvertScreen.this, callurl, null);
							AdvertItem advertItem = new AdvertItem(
									advertBitmap.advData.pcode,
									advertBitmap.advItem.countid,
									(byte) 1);
							if (advertBitmap.advData.displayType == AdvertVo.DisplayType.HY_DSY) {
								advertItem.type = 1;
							}
							advertItem.currentImage = currentImageUrl;
							Functions.sendAdvertStat(advertItem,true);
							finish();
						}
					}
				}
			});
			final AdvertVo.AdvertData advertData = advertBitmap.advData;
			// Any closetype other than "0" shows the skip button and lengthens the delay to 5000
			// ms.
			if (!advertData.closetype.equals("0")) {
				skipDelay = 5000;
				skipNextView.setVisibility(View.VISIBLE);
				skipNextView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						adFlipper.removeCallbacks(finishTask);
						finishScreen();
					}
				});
			}
			// Runs after the closetype check, so a countdown overrides the 5000 ms. Example: "4"
			// gives skipDelay 4000, and the text goes 4, 3, 2, 1; at 0 the runnable stops
			// reposting itself.
			if (!TextUtils.isEmpty(advertData.intervals)
					&& !advertData.intervals.equals("0")) {
				// 以 intervals 数值作为倒计时秒数，为 0 时不倒计时
				countdown = Integer.parseInt(advertData.intervals);
				skipDelay = countdown * 1000;
				skipTimeView.setVisibility(View.VISIBLE);
				skipTimeView.setText(advertData.intervals);
				skipTimeView.postDelayed(new Runnable() {
					@Override
					public void run() {
						countdown--;
						if (countdown != 0) {
							skipTimeView.setText(String.valueOf(countdown));
							skipTimeView.postDelayed(this, 1000);
						}
					}
				}, 1000);
			}
			// With a count id, a view event is counted and a view stat is sent (byte 0, type 1 for
			// RTB).
			if (!TextUtils.isEmpty(advertBitmap.advItem.countid)) {
				// 显示次数加1
				Functions.countEvent(
						String.valueOf(advertBitmap.advData.pcode),
						Integer.parseInt(advertBitmap.advItem.countid));
				AdvertItem advertItem = new AdvertItem(
						advertBitmap.advData.pcode, advertBitmap.advItem.countid, (byte) 0);
				if (advertBitmap.advData.displayType == AdvertVo.DisplayType.HY_DSY) {
					advertItem.type = 1;
				}
				advertItem.currentImage = currentImageUrl;
				Functions.sendAdvertStat(advertItem,true);
			}
			// Flips the ViewFlipper to its next child so the bound advert view is shown.
			adFlipper.showNext();
		} else {
			// Still reschedules below, so an unusable image closes the screen after 1 s; a failure
			// while logging is swallowed.
			skipDelay = 1000;// 广告图片为空或者获取的图片的字节不正确时，直接关闭闪屏显示
			try {
				String currentDate = DateFormat.format("yyyy-MM-dd",
						System.currentTimeMillis()).toString();
				DzhApplication
						.getInstance()
						.getLogManager()
						.saveLog(currentDate, "PushAd", "不存在109广告",
								7);
			} catch (Exception e) {

			}
		}
		// Restarts the timer with the skipDelay chosen above, replacing the post made by onResume.
		scheduleFinish();
	}

	/**
	 * Delayed task posted on adFlipper; it calls finishScreen only while the screen is still
	 * reachable through the weak reference.
	 */
	private static class FinishRunnable implements Runnable {
		private WeakReference<AppRestoreAdvertScreen> screenRef;

		public FinishRunnable(AppRestoreAdvertScreen screen) {
			screenRef = new WeakReference<AppRestoreAdvertScreen>(screen);
		}

		@Override
		public void run() {
			AppRestoreAdvertScreen screen = screenRef.get();
			if (screen != null) {
				screen.finishScreen();
			}
		}
	}
}
