package com.umeng.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.umeng.ad.res.Drawables;
import com.umeng.ad.res.Ids;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdDetailActivityTest {
	@Test
	public void enterPageLoadsAndCloseFinishes() {
		Activity host = Robolectric.setupActivity(Activity.class);
		new AdView(host).showEnter(host, "app", "slot");
		AdDetailActivity detail = Robolectric.buildActivity(AdDetailActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		WebView webView = detail.findViewById(Ids.webView(detail));
		String url = AdConstants.SERVER + "enter.html?app=app&slot=slot";
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());

		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
		assertEquals(View.INVISIBLE, detail.findViewById(Ids.loadingLayout(detail)).getVisibility());
		// a phone link dials and leaves the page in place
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:123"));
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		assertEquals(Intent.ACTION_DIAL, shadowOf(detail).getNextStartedActivity().getAction());
		ImageView back = detail.findViewById(Ids.backButton(detail));
		assertEquals(Drawables.backDisabled(detail), shadowOf(back.getDrawable()).getCreatedFromResId());

		detail.findViewById(Ids.closeButton(detail)).performClick();
		assertTrue(detail.isFinishing());
	}
}
