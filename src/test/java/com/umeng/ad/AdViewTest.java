package com.umeng.ad;

import static com.umeng.ad.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdViewTest {
	@Test
	public void adsAreShownInTurnInTheirSlots() throws Exception {
		TestServer server = new TestServer("{\"refreshInterval\":1000,\"ads\":["
				+ "{\"type\":0,\"title\":\"Text ad\",\"iconUrl\":\"BASE/icon.png\"},"
				+ "{\"type\":1,\"imageUrl\":\"BASE/icon.png\"}]}");
		AdView adView = server.showAds();
		assertEquals("success", server.heard.toString());
		assertTrue(server.received("/ads?app=app&slot=slot"));
		assertEquals(View.VISIBLE, adView.getVisibility());
		ViewGroup textSlot = (ViewGroup) adView.getChildAt(0);
		assertEquals(View.VISIBLE, textSlot.getVisibility());
		TextView title = (TextView) ((ViewGroup) textSlot.getChildAt(1)).getChildAt(0);
		assertEquals("Text ad", title.getText().toString());
		waitFor(() -> ((ImageView) textSlot.getChildAt(0)).getDrawable() != null);

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		ViewGroup imageSlot = (ViewGroup) adView.getChildAt(1);
		assertEquals(View.GONE, textSlot.getVisibility());
		assertEquals(View.VISIBLE, imageSlot.getVisibility());
		waitFor(() -> ((ImageView) imageSlot.getChildAt(0)).getDrawable() != null);
		// a round that finds the list empty lets the next focus ask again
		AdManager.ads.clear();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		adView.onWindowFocusChanged(false);
		adView.onWindowFocusChanged(true);
		waitFor(() -> server.heard.toString().equals("successsuccess"));

		adView.setTextColor("#FF0000");
		assertEquals(Color.RED, title.getCurrentTextColor());
	}

	@Test
	public void emptyListFailsAndHidesTheBanner() throws Exception {
		TestServer server = new TestServer("{\"ads\":[]}");
		AdView adView = server.showAds();
		assertEquals("fail", server.heard.toString());
		assertEquals(View.GONE, adView.getVisibility());
	}
}
