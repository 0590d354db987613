/*
 * Banner view that asks AdManager for an ad list and then rotates through the ads on a timer. Each
 * ad is shown in one of four pre-built slot views, chosen by the ad type modulo 10, with animated
 * slides in and out. Requests start only after adInit and only while the view is attached, visible
 * and focused. getDataRun blocks a second request while one is pending, and threadRun blocks one
 * while the display loop runs. Each timeup picks the next showable ad, shows it, and hands the
 * interval to a new AdTimer. A click is routed by the ad's action code to a browser,
 * AdDetailActivity, the dialer, an app launch or a download. Impression reports for ads of type 10
 * and above are deferred to the next tick so they can carry the click count.
 */
package com.umeng.ad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.umeng.ad.loader.GifLoader;
import com.umeng.ad.loader.IconLoader;
import com.umeng.ad.model.AdItem;
import com.umeng.ad.res.Drawables;
import com.umeng.common.Log;
import com.umeng.common.net.DownloadCallback;
import com.umeng.common.net.ImageLoader;
import com.umeng.common.util.DisplayUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Acts as the TimeupListener for AdTimer, the AdClickListener for its slots and the
 * DownloadCallback for the Downloader.
 */
public class AdView extends RelativeLayout implements TimeupListener, AdClickListener, DownloadCallback{
	/**
	 * Log tag.
	 */
	private final static String TAG = AdView.class.getName();

	/**
	 * android context.
	 */
	private Context context;    
	
	/**
	 * AdSlot count.
	 */
	private static int slotCount = 4;

	/**
	 * All possible child ad-slots. Only one of them is visible at given time.
	 */
	private AdSlot[] adSlots = new AdSlot[slotCount];

	/**
	 * The current visible ad-slot.
	 */
	private AdSlot currentSlot;

	/**
	 * The ad rotator.
	 */
	private AdAnimator rotator = new AdAnimator();

	/**
	 * Current index.
	 */
	private int currentIndex;

	/**
	 * The ad whose app is being downloaded.
	 */
	private AdItem downloadItem;

	/**
	 * Switch count; the rotator advances every other switch.
	 */
	private int switchCount = 0;

	/**
	 * Timer interval.
	 */
	public long TIME_INTERVAL = 15000;

	/**
	 * Whether the timer loop and the data request are running.
	 */
	public boolean threadRun;
	/**
	 * Set just before AdManager.requestAds and cleared in its callback, whatever the result.
	 */
	public boolean getDataRun;

	/**
	 * Whether the ad view is attached to window.
	 */
	private boolean attached;

	/**
	 * Whether the window has focus.
	 */
	private boolean windowFocused;

	/**
	 * Whether the window is visible.
	 */
	private boolean windowVisible;
	
	/**
	 * Package manager.
	 */
	private PackageManager packageManager;

	/**
	 * Layout parameters.
	 */
	private RelativeLayout.LayoutParams layoutParams;
	
	/**
	 * App id.
	 */
	private String appId;
	/**
	 * Ad slot id.
	 */
	private String slotId;

	/**
	 * init flag
	 */
	private boolean initialized = false;

	/**
	 * ad listener
	 */
	private AdListener adListener;	
	
	/**
	 * click count, used for baidu report
	 */
	private int clickCount;
	/**
	 * adIndex is the position in AdManager.baiduAds of the last type 10+ ad shown. actionType is
	 * that ad's action, which decides where clickCount goes in the report.
	 */
	private int adIndex;
	private int actionType;
	
	/**
	 * flag for baidu report
	 */	
	private boolean pendingReport = false;

	/**
	 * Whether the current ad is a GIF animation.
	 */	
	protected boolean isGif = false;

	/**
	 * Every constructor builds the four slots through resetState, so the slots exist before adInit
	 * and before the colour setters are called.
	 */
	public AdView(Context context) {
		super(context);
		this.context = context;
		resetState();
	}

	public AdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		resetState();
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		resetState();
	}

	
	/**
	 * The first call starts a request. Later calls only store the new ids and report success
	 * straight away, without fetching again.
	 */
	public void adInit(String appId, String slotId){

		this.appId = appId;
		this.slotId = slotId;
		Log.info(TAG, "adInit(" + appId + ", " + slotId + ")");
		if(!initialized){
			threadRun = false;
			getDataRun = false;
			initialized = true;
			isGif = false;
			requestAd();
		}else{
			if(adListener !=null)
				adListener.onRequestSuccess(this);
		}
	}

	/**
	 * The entry URL is built by AdManager from the given context and ids, not from this view's
	 * stored ids.
	 */
	public void showEnter(Context context, String appId, String slotId){
		Intent intent = new Intent(context, AdDetailActivity.class);
		intent.putExtra(AdConstants.URL, AdManager.getEnterUrl(context, appId, slotId));
		context.startActivity(intent);
	}

	public Intent getEnterIntent(Context context, String appId, String slotId){
		Intent intent = new Intent(context, AdDetailActivity.class);
		intent.putExtra(AdConstants.URL, AdManager.getEnterUrl(context, appId, slotId));
		return intent;
	}

	/**
	 * Color.parseColor accepts forms such as "#FF0000" and throws IllegalArgumentException on an
	 * unknown string before any slot changes.
	 */
	public void setTextColor(String color){
		int c = Color.parseColor(color);
		if(adSlots!=null){
			for(int i = 0; i<slotCount; i++){
				if(adSlots[i] != null)
					adSlots[i].setTextColor(c);
			}
		}
	}

	public void setBannerColor(String color){
		int c = Color.parseColor(color);
		if(adSlots!=null){
			for(int i = 0; i<slotCount; i++){
				if(adSlots[i] != null)
					adSlots[i].setBannerColor(c);
			}
		}
	}

	public void setBannerResource(int id){
		if(adSlots!=null){
			for(int i = 0; i<slotCount; i++){
				if(adSlots[i] != null)
					adSlots[i].setBannerResource(id);
			}
		}
	}

	/**
	 * Opens a device App specified by a urlSchema
	 * @param urlSchema: A device specific urlSchema to open an App.
	 */
	private boolean openUrlScheme(String urlSchema) {
		// Any failure to start the activity, such as no app handling the scheme, returns false so
		// the caller can fall back to the package's launch intent.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlSchema));
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			Log.error("Acme", "Can't open urlSchema: " + urlSchema);
			return false;
		}
	}	
	
	@Override
	public void adClickEvent(){

		// Clicks are ignored while the slide-in animation runs. currentIndex points one past the
		// ad shown, so when currentIndex is 3 the clicked ad is at index 2.
		if(rotator.getInAnimation().hasEnded()){
			AdItem adItem = AdManager.ads.get(currentIndex-1);

			Log.debug("###ClickReport", adItem.reportInfo.toString());
			
			// Counted for every action code, including codes with no case. reportBaiduImpression
			// sends the count on the next tick.
			clickCount++;
			switch(adItem.action){
				case 0:
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
							adItem.clickUrl + "&param=" + AdManager.buildClickParam(appId, slotId, adItem)));
						context.startActivity(intent);
						// Only ads of type 10 and above send the extra Baidu click report.
						if (adItem.type >= 10) {
							AdManager.reportBaiduClick(appId, slotId, adItem);
						}
					}
					break;

				case 1:
					{
						AdManager.reportClick(appId, slotId, adItem);
						
						if (isPackageInstalled(adItem.packageName)){
							boolean openedFlag = false;

							// The app is opened through its URL scheme first, then through its
							// launch intent. The open is reported only if one of them started.
							if (adItem.urlScheme != null) {
								openedFlag = openUrlScheme(adItem.urlScheme);
							}
							if (!openedFlag) {
								Intent intent = packageManager.getLaunchIntentForPackage(adItem.packageName);
								openedFlag = intent != null;
								if (openedFlag)
									context.startActivity(intent);		
							}

							if (openedFlag)
								AdManager.reportAppOpen(appId, slotId, adItem);

						}else{
	
							// A non-zero downloadPrompt starts the download at once. Zero asks the
							// user first and reports the choice either way.
							if(adItem.downloadPrompt != 0) {
								// Kept so onEnd can report a failed download for this ad.
								downloadItem = adItem;
								new com.umeng.common.net.Downloader(context, "ad", adItem.appName, adItem.downloadUrl, this).start();
							}else{
								new AlertDialog.Builder(context)
								.setMessage("是否下载该应用 : " + adItem.appName)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialogInterface, int i) {
										AdManager.reportDownloadConfirm(appId, slotId, adItem);
										downloadItem = adItem;
										new com.umeng.common.net.Downloader(context, "ad", adItem.appName, adItem.downloadUrl, AdView.this).start();
									}
								})
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialogInterface, int i) {
										// cancel
										AdManager.reportDownloadCancel(appId, slotId, adItem);
									}
								})
								.show();
							}
						}
					}
					break;

				case 2:
					{
						Intent intent = new Intent(context, AdDetailActivity.class);
						intent.putExtra(AdConstants.URL, adItem.clickUrl + "&param=" + AdManager.buildClickParam(appId, slotId, adItem));
						context.startActivity(intent);
					}
					break;

				case 3:
					{
						Intent intent = new Intent(context, AdDetailActivity.class);
						intent.putExtra(AdConstants.URL, adItem.clickUrl + "&param=" + AdManager.buildClickParam(appId, slotId, adItem));
						context.startActivity(intent);
					}
					break;
					
				case 4:
					{
						Intent intent = new Intent(context, AdDetailActivity.class);
						intent.putExtra(AdConstants.URL, adItem.clickUrl + "&param=" + AdManager.buildClickParam(appId, slotId, adItem));
						context.startActivity(intent);
						if (adItem.type >= 10) {
							AdManager.reportBaiduClick(appId, slotId, adItem);
						}
					}
					break;

				// For action 6, urlScheme holds the phone number, which is prefixed with "tel:"
				// for the dialer.
				case 6:
					{
						AdManager.reportClick(appId, slotId, adItem);
						Intent intent = new Intent(Intent.ACTION_DIAL, 
								Uri.parse(  "tel:" + adItem.urlScheme));
						context.startActivity(intent);
					}
					break;
					
				case 7:
					{
						AdManager.reportClick(appId, slotId, adItem);

						// Same as action 1 when the app is installed. When it is not installed,
						// the detail page opens instead of a download.
						if (isPackageInstalled(adItem.packageName)){
							boolean openedFlag = false;

                            if (adItem.urlScheme != null) {
                                openedFlag = openUrlScheme(adItem.urlScheme);
                            }
							if (!openedFlag) {
								Intent intent = packageManager.getLaunchIntentForPackage(adItem.packageName);
								openedFlag = intent != null;
								if (openedFlag)
									context.startActivity(intent);
							}

							if (openedFlag)
								AdManager.reportAppOpen(appId, slotId, adItem);
						}else{
							Intent intent = new Intent(context, AdDetailActivity.class);
							intent.putExtra(AdConstants.URL, adItem.clickUrl + "&param=" + AdManager.buildClickParam(appId, slotId, adItem));
							context.startActivity(intent);
						}
					}
					break;
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus); 
		// Regaining focus while attached and visible restarts the request. requestAd returns early
		// if a request or display loop is already running.
		if(hasFocus && !windowFocused && attached) {
			if(windowVisible){
				windowFocused = true;
				requestAd();
			}
		}
		windowFocused = hasFocus;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;			
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Becoming visible also counts as focused, so the loop can resume before any focus event
		// arrives.
		if(visibility == AdView.VISIBLE){
			windowVisible = true;
			windowFocused = true;
			if(attached)
				requestAd();
		}else{
			windowVisible = false;
		}
	}

	private void resetState(){
		initViews();
		currentIndex = 0;
	}

	/**
	 * Request ad data and start showing ads once it arrives.
	 */
	private void requestAd(){
		// Nothing is fetched before adInit has supplied the ids.
		if(!initialized)
			return;

		if(threadRun||getDataRun)
			return;

		// Set before the call so any trigger that arrives while the request is pending returns
		// early. A result code other than 0 or 1 only clears the flag.
		getDataRun = true;

		new AdManager().requestAds(context, appId, slotId, AdConstants.UYUN_AD, new AdDataCallback(){
			@Override
			public void onResult(int ret) {
				if(ret == 0){
					Log.info(TAG, "Acme failed to get ad data");
					if(adListener !=null)
						adListener.onRequestFail(AdView.this);
					setVisibility(GONE);
				}else if(ret == 1){
					Log.info(TAG, "Acme success to get ad data");
					if(adListener !=null)
						adListener.onRequestSuccess(AdView.this);
					// The rotation period comes from the server response and replaces the default
					// of 15000 ms.
					TIME_INTERVAL = AdManager.refreshInterval;
					setVisibility(VISIBLE);
					setFocusable(true);
					threadRun = true;
					pendingReport = false;
					// threadRun is already true here, so requestAd stays blocked for as long as
					// the timeup loop keeps running.
					timeup();
				}
				getDataRun = false;
			}
		});
	}

	private void initViews(){
		setVisibility(GONE);

		DisplayUtil.init(context);

		// The order matters because showAd picks a slot by type modulo 10: 0 text, 1 image, 2
		// icon-text, 3 GIF.
		adSlots[0] = new TextAdSlot(context, this);
		adSlots[1] = new ImageAdSlot(context, this);
		adSlots[2] = new IconTextAdSlot(context, this);
		adSlots[3] = new GifAdSlot(context, this);

		// 320x50 dp is converted to pixels and centred. All four slots share these params and
		// stack on top of each other.
		int width = DisplayUtil.dipToPx(320.0F);
		int height = DisplayUtil.dipToPx(50.0F);
		
		layoutParams = new RelativeLayout.LayoutParams(width, height); 
		layoutParams.addRule(CENTER_IN_PARENT);
		
		for(int i=0; i < slotCount; i++){
			addView(adSlots[i].view, layoutParams);
			// Every slot starts hidden. Only the slot chosen by switchSlot is made visible.
			adSlots[i].setVisibility(GONE);
		}

		rotator.init();

		packageManager = context.getPackageManager();

		currentSlot = null;
	}

	private boolean isPackageInstalled(String packageName) {
		try {
			// Flags 0 request no extra details. Only the presence of the package matters.
			packageManager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	/**
	 * Hide the current slot.
	 */
	private void hideCurrentSlot(){
		if(currentSlot != null){
			// The out animation plays only if the slot was showing, and the slot is hidden in
			// either case.
			if( currentSlot.isVisible() ){
				currentSlot.startAnimation( rotator.getOutAnimation() );
			}
			currentSlot.setVisibility( GONE );
		}
	}

	/**
	 * Show the current slot.
	 */
	private void showCurrentSlot(){
		currentSlot.startAnimation( rotator.getInAnimation() );
		currentSlot.setVisibility( VISIBLE );
	}

	/**
	 * Switch from the current slot to the given slot.
	 * @param adSlot
	 */
	private void switchSlot(AdSlot adSlot){
		// Hide the current view.
		hideCurrentSlot();
		
		// Replace the reference to the current view.
		this.currentSlot = adSlot;
		
		// Advance the rotator every second switch.
		switchCount++;
		// The rotator advances on even counts, so two consecutive ads share the same animation
		// pair.
		if(switchCount % 2 == 0)
			rotator.next();

		// Show the new current view.
		showCurrentSlot();
	}
	
	/**
	 * Report baidu ad impression . 
	 */
	private String reportUrl = null;
	
	private void reportBaiduImpression() {
		try {
			// For action 1 the click count goes in the last argument of the report, and for other
			// actions it goes in the third.
			if (this.actionType == 1) {
				this.reportUrl = com.baidu.ReportUrlBuilder.build(
						AdManager.baiduAds.get(adIndex), 
						1, 0, 0, clickCount);
			} else {
				this.reportUrl = com.baidu.ReportUrlBuilder.build(
						AdManager.baiduAds.get(adIndex), 
						1, clickCount, 0, 0);
			}
			// The request runs off the UI thread. Reading the response code is what sends it, and
			// the body is ignored.
			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						URL url = new URL(reportUrl);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setConnectTimeout(20000);
						conn.getResponseCode();
						conn.disconnect();
					} catch (MalformedURLException e) {
						e.printStackTrace();
						Log.error(TAG, "baidu report error " + e.getMessage());
					} catch (IOException e) {
						e.printStackTrace();
						Log.error(TAG, "baidu report error2 " + e.getMessage());
					}
				}
			};
			thread.start();
		} catch (Exception e) {
			Log.error(TAG, "baidu report error3 " + e.getMessage());
		}
	}

	@Override
	public void timeup(){
		// The previous ad's report goes out before the next ad is picked, so its clickCount covers
		// every click made while it was shown.
		if(pendingReport) {
			reportBaiduImpression();
			pendingReport = false;
		}
		
		// The loop stops when the view is detached, unfocused or hidden, and no new timer is set.
		// A later focus or visibility change restarts it through requestAd.
		if(attached) {
			if(windowFocused && windowVisible){

				if(getWindowVisibility() == VISIBLE && getVisibility() == VISIBLE){

					threadRun = true;

					try {
						// With no ads the loop stops without rescheduling.
						if( !AdManager.hasAds(AdConstants.UYUN_AD) ) {
							threadRun = false;
							return;
						}
							
    					// At most one pass over the list. The index wraps, so with 3 ads a
    					// currentIndex of 3 becomes 0. If every ad is skipped, nothing changes on
    					// screen but the timer is still set.
    					for(int i=0;i<AdManager.ads.size();i++){
							currentIndex%=AdManager.ads.size();
								
							AdItem adItem = AdManager.ads.get(currentIndex);
							currentIndex++;
							Log.info(TAG, "index = "+(currentIndex-1) + " adItem.action = " + adItem.action);
							// In promotion mode 0, download ads for apps that are already
							// installed are skipped.
							if((adItem.action == 1 || adItem.action == 7) && adItem.promotionMode == 0){
								//如果是推下载, 而且已经安装了, 则不展现这条广告
								if(isPackageInstalled(adItem.packageName)){
									Log.info(TAG, "index = "+(currentIndex-1) + " 推下载的不推打开的广告, 如果安装了，则不展示这条广告");
									continue;
								}
							}

							// Image and GIF ads whose media has not loaded yet are skipped on this
							// tick.
							if(adItem.type == 1 && adItem.drawable == null){
								Log.info(TAG, "index = "+(currentIndex-1) + " drawable null, 图片广告没取到图片，则这次不展示");
								continue;
							}
							if(adItem.type == 3 && adItem.gifStream == null){
								Log.info(TAG, "index = "+(currentIndex-1) + " gif 动画广告，没有取到InputStream, 则这次不展示");
								continue;
							}
							Log.info(TAG, "index = "+(currentIndex-1) + " 广告可用，开始展示");
							showAd(adItem);
							break;
						}

					}catch(Exception e){
						Log.error(TAG, e.getMessage(), e);
					}
					Log.info(TAG, "start next round");
					// AdTimer is given this listener and the interval. It is set even after an
					// exception while choosing an ad.
					new AdTimer(this, TIME_INTERVAL).start();
				}else{
					threadRun = false;
				}
			}else{
				threadRun = false;
			}
		}else{
			threadRun = false;
		}
	}

	private void showAd(AdItem adItem){
		AdManager.reportImpression(appId, slotId, adItem);
		
		if(adItem.type == 3){
			isGif = true;
		}else{
			isGif = false;
		}
		
		// Types 10 and up are Baidu ads, and they use the slot for type modulo 10, so type 12 uses
		// the icon-text slot.
		if(adItem.type >= 10){
			// baidu ad impression
			pendingReport = true;
			// kept for the impression report
			this.actionType = adItem.action;
			this.adIndex = adItem.baiduIndex;
		}else{
			pendingReport = false;
		}
		// Reset for each new ad, after the previous ad's pending report has already been sent in
		// timeup.
		clickCount = 0;
		
		switch(adItem.type % 10){
			case 0:
				switchSlot(adSlots[0]);
				adSlots[0].setTitle(adItem.title);
				adSlots[0].setText(adItem.text);
				adSlots[0].refresh();
				break;
			case 1:
				switchSlot(adSlots[1]);
				break;
			case 2:
				switchSlot(adSlots[2]);
				adSlots[2].setTitle(adItem.title);
				adSlots[2].setText(adItem.text);
				adSlots[2].refresh();
				break;
			case 3:
				switchSlot(adSlots[3]);
				break;
		}
		
		// The action icon is set only for types 0 and 2 and hidden for 10 and 12. Other types
		// leave the slot's icon as it was.
		if(adItem.type == 0 || adItem.type == 2){
			currentSlot.showActionIcon();
			switch(adItem.action){
				case 0:
				case 4:
				case 6:
					currentSlot.setActionIcon( Drawables.webIcon(context) );
					break;
				case 1:
				case 5:
				case 7:
					currentSlot.setActionIcon( Drawables.downloadIcon(context) );
					break;
				case 2:
					currentSlot.setActionIcon( Drawables.detailIcon(context) );
					break;
				case 3:
					currentSlot.setActionIcon( Drawables.detailIcon(context) );
					break;
			}
		}else if(adItem.type == 10 || adItem.type == 12){
			currentSlot.hideActionIcon();
		}

		// The casts depend on the slot order from initViews: modulo 0 is TextAdSlot and modulo 1
		// is ImageAdSlot. GIF loading applies only to type exactly 3.
		if(adItem.type % 10 == 0){ // text
			currentSlot.setBackgroundImage( Drawables.textAdBackground(context) );
			new IconLoader(((TextAdSlot)currentSlot).iconView, adItem, adItem.iconUrl, context).start();
		}else if(adItem.type % 10 == 1){ // image
			ImageLoader.load(context, ((ImageAdSlot)currentSlot).imageView, adItem.imageUrl, true);
		}else if(adItem.type == 3){ // GIF animation
			// In TESTMODE the stream already fetched is played directly instead of loading the GIF
			// from imageUrl.
			if(AdConstants.TESTMODE){
				if(adItem.gifStream!=null)
					((GifAdSlot)currentSlot).play(this,
							adItem.gifStream, adItem.gifStream);
			}else
				new GifLoader(currentSlot, AdView.this, adItem.imageUrl, context).start();
		}
	}

	/*
	 * AdListener
	 */
	public void setUmengAdListener(AdListener adListener){
		this.adListener = adListener;		
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onProgressUpdate(int percent) {

	}

	@Override
	public void onEnd(int result, String file) {
		// Any result other than 1 is reported as a failure for the ad stored in downloadItem.
		if(result != 1){
			try{
				AdManager.reportDownloadFailure(appId, slotId, downloadItem);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

}
