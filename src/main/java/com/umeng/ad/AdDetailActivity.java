/*
 * Full-screen in-app browser that loads the URL passed in its launching Intent into a WebView with
 * JavaScript on, under a toolbar of close, refresh, back and forward buttons. When
 * AdConstants.AnimationType is ANIM_UP or ANIM_DOWN, the content slides in on open and slides out
 * on close, and the activity finishes only when that exit slide ends. A progress bar follows the
 * page load, and a loading overlay shows from page start to page finish. When a page finishes, the
 * back and forward images are refreshed. Links stay inside the WebView except tel: links, which
 * open the dialer, and downloads are handed to a VIEW intent.
 */
package com.umeng.ad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.umeng.ad.res.Drawables;
import com.umeng.ad.res.Ids;
import com.umeng.ad.res.Layouts;

/**
 * Launched by AdView with the target address in the AdConstants.URL extra.
 */
public class AdDetailActivity extends Activity {
	private WebView webView;
	private ViewGroup contentLayout;

	private ViewGroup loadingLayout;
	private ProgressBar progressBar;
	private ImageView closeButton;
	private ImageView backButton;
	private ImageView forwardButton;
	private ImageView refreshButton;

	private Animation enterAnimation;
	private Animation exitAnimation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Layouts.adDetail(this));

		// ABSOLUTE units are pixels, so the enter slide starts 800px below its resting place and
		// eases in over 600ms, and the exit slide drops 800px while speeding up.
		if(AdConstants.AnimationType == AdConstants.ANIM_UP){
			// translate animation
			enterAnimation = new TranslateAnimation(
					Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, 800,
					Animation.ABSOLUTE, 0);
			enterAnimation.setDuration(600);
			enterAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			// translate animation
			exitAnimation = new TranslateAnimation(
					Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, 800);
			exitAnimation.setDuration(600);
			exitAnimation.setInterpolator(new AccelerateInterpolator());			
		}else if(AdConstants.AnimationType == AdConstants.ANIM_DOWN){
			// translate animation
			enterAnimation = new TranslateAnimation(
					Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, -800.0f,
					Animation.ABSOLUTE, 0.0f);
			enterAnimation.setDuration(600);
			enterAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			// translate animation
			exitAnimation = new TranslateAnimation(
					Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, -800);
			exitAnimation.setDuration(600);
			exitAnimation.setInterpolator(new AccelerateInterpolator());
		}
		
		// The finish() call lives in the exit listener, so close() only starts the slide and the
		// activity ends when it completes. contentLayout is looked up only in this branch, and
		// close() relies on that whenever the type is not ANIM_NONE.
		if(AdConstants.AnimationType != AdConstants.ANIM_NONE){
			exitAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					finish();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			
			contentLayout = (ViewGroup) findViewById(Ids.contentLayout(this));
			contentLayout.startAnimation(enterAnimation);
		}
		progressBar = (ProgressBar) findViewById(Ids.progressBar(this));
		// Returning true consumes every touch on the progress bar, so those touches are not passed
		// on.
		progressBar.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
		});
		loadingLayout = (ViewGroup) findViewById(Ids.loadingLayout(this));
		
		webView = (WebView) findViewById(Ids.webView(this));
		webView.getSettings().setJavaScriptEnabled(true);
		// AdWebViewClient keeps followed links inside this view and drives the loading overlay and
		// the navigation images.
		webView.setWebViewClient(new AdWebViewClient());

		Intent intent = getIntent();
		// In AdView this extra is either the entry URL or the ad's click URL with an appended
		// "&param=" value.
		webView.loadUrl(intent.getStringExtra(AdConstants.URL));

		closeButton = (ImageView) findViewById(Ids.closeButton(this));
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				close();
			}
		});

		refreshButton = (ImageView) findViewById(Ids.refreshButton(this));
		refreshButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reloads the current page, which shows the loading overlay again through
				// onPageStarted.
				webView.reload();
			}
		});
		
		backButton = (ImageView) findViewById(Ids.backButton(this));
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Taps do nothing when there is no history in that direction. The greyed images
				// are set separately in updateNavButtons.
				if (webView.canGoBack()) {
					webView.goBack();
				} 
			}
		});
		
		forwardButton = (ImageView) findViewById(Ids.forwardButton(this));
		forwardButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (webView.canGoForward()) {
					webView.goForward();
				} 
			}
		});
		
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// WebView reports progress from 0 to 100, which matches the default ProgressBar
				// maximum.
				progressBar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}
		});
		
		// The WebView does not download anything itself. The file URL is given to whatever app
		// handles ACTION_VIEW for it, such as a browser.
		webView.setDownloadListener(new DownloadListener() {
			@Override
            	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype,
			long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Both branches hand the key to the default Activity handling, so the Back key closes the
		// screen without playing exitAnimation.
		if(AdConstants.UserExit)
			return super.onKeyDown(keyCode, event);

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * With no animation the screen closes at once. Otherwise it closes when exitAnimation ends.
	 */
	private void close() {
		if(AdConstants.AnimationType == AdConstants.ANIM_NONE)
			finish();
		else 
			contentLayout.startAnimation(exitAnimation);
	}
	
	/**
	 * Called after every finished page, so the images reflect the history after redirects and
	 * in-page navigation.
	 */
	private void updateNavButtons() {
		if (webView.canGoBack()) {
			backButton.setImageResource(Drawables.backEnabled(this));
		} else {
			backButton.setImageResource(Drawables.backDisabled(this));
		}

		if (webView.canGoForward()) {
			forwardButton.setImageResource(Drawables.forwardEnabled(this));
		} else {
			forwardButton.setImageResource(Drawables.forwardDisabled(this));
		}
	}

	private class AdWebViewClient extends WebViewClient {
		/**
		 * Returning true stops the WebView from handling the URL itself. For "tel:123" the dialer
		 * opens with 123 filled in, and any other URL is loaded into this same view.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			//phone
			if(url.startsWith("tel:")) {
				Intent intent = new Intent(
					Intent.ACTION_DIAL, Uri.parse(url));
				startActivity(intent);
			} else {
				view.loadUrl(url);
			}
			return true;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The overlay covers the page until onPageFinished hides it.
			loadingLayout.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// INVISIBLE hides the overlay but keeps its layout space, so the page does not shift.
			loadingLayout.setVisibility(View.INVISIBLE);
			updateNavButtons();
		}
	}
}
