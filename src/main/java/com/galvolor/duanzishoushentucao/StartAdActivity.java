/*
 * Shows a launch advertisement, counts down and then moves to MainActivity. onCreate requests an
 * ad on a worker thread, and the JSON result or a failure code goes to adHandler on the main
 * thread. adHandler displays the ad image when the response and LQUtil's data both report success,
 * and in both message cases waits briefly and starts a three-second CountdownTask. Tapping the
 * image uploads the recorded touch coordinates and sizes to the ad's click link off the main
 * thread, and clickHandler turns the reply into an AppInfo for download. Either the skip layout or
 * the countdown reaching zero opens MainActivity.
 */
package com.galvolor.duanzishoushentucao;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.galvolor.base.util.DimenUtil;
import com.galvolor.base.util.Logger;
import com.galvolor.duanzishoushentucao.bean.AdItemBean;
import com.galvolor.duanzishoushentucao.bean.AdRequestBean;
import com.galvolor.duanzishoushentucao.bean.AdResUploadBean;
import com.galvolor.duanzishoushentucao.bean.AdResponseBean;
import com.galvolor.duanzishoushentucao.bean.AdUploadBean;
import com.galvolor.duanzishoushentucao.bean.AppInfo;
import com.galvolor.duanzishoushentucao.api.AppState;
import com.galvolor.duanzishoushentucao.util.LQUtil;
import com.galvolor.duanzishoushentucao.util.GsonUtil;
import com.galvolor.duanzishoushentucao.util.ExecutorUtil;

public class StartAdActivity extends AppCompatActivity {
	/**
	 * Title of the ad being shown, which is attached to the AppInfo built after a click is
	 * reported.
	 */
	private String adTitle = "";
	@Bind(R.id.sdv_ad_Start_img)
	SimpleDraweeView sdv_ad_Start_img;
	@Bind(R.id.ll_ad_skipColock)
	LinearLayout ll_ad_skipColock;
	@Bind(R.id.tv_ad_time)
	TextView tv_ad_time;
	@Bind(R.id.tv_ad_time_btn)
	TextView tv_ad_time_btn;
	long delayMillis;
	private AdUploadBean uploadBean;
	private AdRequestBean requestBean;
	private int countdownSeconds;
	// 定义intentFilter
	private IntentFilter intentFilter = null;
/**
 * Kept from the last response because clickHandler reads the first ad item from it to tag the
 * download.
 */
private AdResponseBean responseBean;
	// 定义handler
	private Handler adHandler = new Handler() {
		// Runs on the main thread, because the Handler was built there with the default Looper.
		// what 1 carries the ad JSON string in obj, and what 2 signals that no ad was obtained.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1: {
					handleAdResponse(msg);
					break;
				}
				case 2: {//广告获取失败
					waitBeforeCountdown();
					ll_ad_skipColock.setVisibility(View.VISIBLE);
					Logger.info("ad bean 获取广告失败");
					break;
				}
				default:
					break;
			}
		}

	};
	/**
	 * Parses the JSON and shows the ad only when responseBean's ret and LQUtil's ret are both 0
	 * and LQUtil has data. The countdown and skip layout follow either way. The image URL is
	 * looked up under AppState.posId, while the title and exposure use the pos_id of the "1" entry
	 * in LQUtil's data.
	 */
	private void handleAdResponse(Message msg) {
		responseBean = GsonUtil.fromJson( (String) msg.obj, AdResponseBean.class);
		if(responseBean.getRet()==0    //是否要判断网络？
				&&LQUtil.getInstance().getLqResData().getData()!=null
				&&LQUtil.getInstance().getLqResData().getRet()==0
				){
			sdv_ad_Start_img.setImageURI(Uri.parse(getImageUrl(responseBean)));

			adTitle = responseBean.getData().get(""+LQUtil.getInstance().getLqResData().getData().get("1").getPos_id()).getList().get(0).getTitle();
			// A null or empty title is replaced by a fixed default label.
			adTitle = adTitle == null || "".equals(adTitle) ? "手机应用" : adTitle;
			showAd(responseBean);
			// Exposure is reported for the same first list item whose title was taken.
			AdDataManager.getInstance(StartAdActivity.this).adExposure(responseBean.getData().get(""+LQUtil.getInstance().getLqResData().getData().get("1").getPos_id()).getList().get(0));
		}
		waitBeforeCountdown();
		ll_ad_skipColock.setVisibility(View.VISIBLE);
	}

	/**
	 * Handles the click-upload reply on the main thread. On what 1 it builds an AppInfo from the
	 * returned dstlink and clickid, the stored title and the first ad item under AppState.posId,
	 * and hands it to AdDataManager.downloadAd. On what 2 it only logs.
	 */
	private Handler clickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1: {
					AdResUploadBean uploadResponseBean = GsonUtil.fromJson(
							(String) msg.obj, AdResUploadBean.class);
					AppInfo appInfo = new AppInfo();
					appInfo.setName(adTitle);
					appInfo.setAppUrl(uploadResponseBean.getData().getDstlink());
					appInfo.setClickid(uploadResponseBean.getData().getClickid());
					appInfo.setPackageName("");
					appInfo.setTag(responseBean.getData().get(""+AppState.posId).getList().get(0));
					AdDataManager.getInstance(StartAdActivity.this).downloadAd(appInfo);
					Logger.info("ad点击上报成功！" + uploadResponseBean);
					break;
				}
				case 2:
					Logger.info("ad点击上报失败！");
					break;

				default:
					break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before ButterKnife.bind, because binding looks up the
		// layout's views.
		setContentView(R.layout.start_ad);
		ButterKnife.bind(this);
		// requestBean is kept in a field so that a later click upload can report its width and
		// height.
		requestBean = new AdRequestBean();
		requestAd(requestBean.setParams(AppState.posId, 640, 960, 1, "YOUR_SSP_APP_ID"));

		ExecutorUtil.execute(new Runnable() {
			public void run() {
				new AdRequestBean().setParams(6000525126331218L, 10, "YOUR_SSP_APP_ID");
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Starts a fresh 3 s CountdownTask. Because setOnClickListener replaces the earlier listener,
	 * it also swaps the debounced ButterKnife handler on the skip layout for one that opens
	 * MainActivity and finishes this activity.
	 */
	private void startCountdown( ) {
		countdownSeconds = 3;
		delayMillis = countdownSeconds * 1000;
		ll_ad_skipColock.setVisibility(View.VISIBLE);
		new CountdownTask( tv_ad_time ,  countdownSeconds).execute();
		ll_ad_skipColock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 界面跳转
				Intent intent = new Intent(StartAdActivity.this,
						MainActivity.class);
				StartAdActivity.this.startActivity(intent);
				StartAdActivity.this.finish();
			}
		});
	}
	/**
	 * Only reached before startCountdown replaces the listener, and it opens MainActivity without
	 * finishing this activity.
	 */
	@OnClick(R.id.ll_ad_skipColock)
	public void on_ll_ad_skipColockClick( View v){
		Logger.info("on_ll_ad_skipColock_Click:点击i逃过广告");
		startActivity(new Intent(this, MainActivity.class));
	}
	/**
	 * Guards requestAd so that a second call while a request is in flight does nothing. It is
	 * cleared after the worker has sent its message.
	 */
	private boolean adLoading = false;
	/**
	 * Fetches the ad JSON through AdDataManager on a worker thread and reports to adHandler.
	 * Non-empty JSON goes as what 1 with the text in obj, while null or empty text or any
	 * exception goes as what 2.
	 */
	private void requestAd(  final AdRequestBean request) {
		if(!adLoading){
			adLoading = true;
			ExecutorUtil.execute(new Runnable() {
				public void run() {
					try {
						String adJson = AdDataManager.getInstance(
								StartAdActivity.this).getAdJson(request, 1);
						if (adJson != null && !"".equals(adJson)) {
							Message msg = adHandler.obtainMessage(1);
							msg.obj = adJson;
							adHandler.sendMessage(msg);
						} else {
							Message msg = adHandler.obtainMessage(2);
							adHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = adHandler.obtainMessage(2);
						adHandler.sendMessage(msg);
					}
					adLoading = false;
				}
			});
		}
	}

	/**
	 * Returns the first ad item's image URL under AppState.posId, or an empty string if any step
	 * throws, such as a missing key or an empty list.
	 */
	public String getImageUrl(AdResponseBean responseBean){
		try {
			return responseBean.getData().get(""+AppState.posId).getList().get(0).getImg_url();
		}catch (Exception ex){
			ex.printStackTrace();
		}
		return "";
	}
	/**
	 * Pauses the calling thread for 500 ms, then starts the countdown. The finally block starts
	 * the countdown even if the sleep is interrupted. It is called from adHandler, so the pause
	 * happens on the main thread.
	 */
	public void waitBeforeCountdown(){
		try {
			Thread.currentThread().sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}finally {
			startCountdown();
		}
	}

	public void showAd(  final AdResponseBean bean) {
		uploadBean = new AdUploadBean();
		// Records the down and up coordinates as strings for the click upload. Returning false
		// leaves the event unconsumed, so the click listener below still fires.
		sdv_ad_Start_img.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						uploadBean.setDownX( "" + event.getX()  );
						uploadBean.setDownY( "" + event.getY()  );
						break;
					case MotionEvent.ACTION_UP:
						uploadBean.setUpX("" + event.getX() );
						uploadBean.setUpY("" + event.getY() );
						break;
				}
				return false;
			}
		});
		sdv_ad_Start_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logger.info("===》点击广告URL:"
						+ bean.getData().get(""+AppState.posId).getList().get(0).getClick_link());
				// The upload runs on a worker thread, and clickPending makes taps that arrive
				// while an upload is running return without uploading.
				ExecutorUtil.execute(new Runnable() {
					public void run() {
						if(!clickPending) {
							clickPending = true;
							try{
										// The request size comes from the bean built in onCreate
										// and the screen size from DimenUtil, while the
										// coordinates were set by the touch listener.
										uploadBean.setReqWidth("" + requestBean.getWidth());
										uploadBean.setReqHeight("" + requestBean.getHeight());
										uploadBean.setWidth("" + DimenUtil.getScreenWidth(StartAdActivity.this));
										uploadBean.setHeight("" + DimenUtil.getScreenHeight(StartAdActivity.this));
										String adJson = AdDataManager.getInstance(
												StartAdActivity.this).clickUpLoadByUrl(
												bean.getData().get("" + LQUtil.getInstance().getLqResData().getData().get("1").getPos_id()).getList().get(0).getClick_link(),
												uploadBean);
										if (adJson != null && !"".equals(adJson)) {
											Message msg = clickHandler.obtainMessage(1);
											msg.obj = adJson;
											clickHandler.sendMessage(msg);
										} else {
											Message msg = clickHandler.obtainMessage(2);
											clickHandler.sendMessage(msg);
										}
							}catch (Exception e){
								e.printStackTrace();
								Message msg = clickHandler.obtainMessage(2);
								clickHandler.sendMessage(msg);
							}
							clickPending = false;
						}
					}
				});
			}

		});
	}
	private boolean clickPending = false;

	@Override
	public void onResume() {
		super.onResume();
		// Reports this screen's resume and pause to Umeng analytics so that its sessions are
		// timed.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * The posted Runnable reads the remaining field when it runs, not when it is posted. With 3,
	 * MainActivity starts after three 1 s sleeps, when remaining reaches 0, unless a skip has
	 * already finished this activity. The loop then makes one more pass and ends at -1.
	 */
	class CountdownTask extends AsyncTask<Void, Void, Boolean> {
		TextView timeView;
		int remaining = 0;
		CountdownTask(TextView timeView,int second) {
			super();
			this.timeView = timeView;
			remaining = second;
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			while (remaining >= 0) {
				// post() queues the Runnable on the main thread without a what code, so it never
				// reaches handleMessage.
				adHandler.post(new Runnable() {
					@Override
					public void run() {
						timeView.setText(remaining+"");
					}
				});

				// SystemClock.sleep keeps waiting through interrupts, so each pass lasts about one
				// second.
				SystemClock.sleep(1000);
				remaining--;
				if(remaining==0 && !StartAdActivity.this.isFinishing()){
					Intent intent = new Intent(StartAdActivity.this,
							MainActivity.class);
					StartAdActivity.this.startActivity(intent);
					StartAdActivity.this.finish();
				}
			}
			return null;
		}
	}

}
