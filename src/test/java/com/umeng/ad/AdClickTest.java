package com.umeng.ad;

import static com.umeng.ad.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdClickTest {
	@Test
	public void tapOpensTheDetailPageOnceTheAdIsIn() throws Exception {
		TestServer server = new TestServer("{\"refreshInterval\":1000,\"ads\":[{\"type\":2,\"action\":2,\"clickUrl\":\"BASE/page?id=1\",\"reportInfo\":\"r1\"}]}");
		AdView adView = server.showAds();
		View slot = adView.getChildAt(2);
		Activity activity = (Activity) adView.getContext();
		// the next round slides the ad in again; its frames wait for the clock
		ShadowChoreographer.setPaused(true);
		shadowOf(Looper.getMainLooper()).runToNextTask();
		slot.performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());

		ShadowChoreographer.setPaused(false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		slot.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AdDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(AdConstants.SERVER + "page?id=1&param=app%7Cslot%7Cr1", intent.getStringExtra(AdConstants.URL));
		waitFor(() -> server.received("/report?event=impression&param=app%7Cslot%7Cr1"));
	}

	@Test
	public void confirmedDownloadFetchesTheApp() throws Exception {
		TestServer server = new TestServer("{\"ads\":[{\"type\":2,\"action\":1,\"packageName\":\"a.b\",\"appName\":\"app\",\"downloadUrl\":\"BASE/app.apk\"}]}");
		server.files.put("/app.apk", new byte[] { 1, 2, 3 });
		AdView adView = server.showAds();
		adView.getChildAt(2).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		File file = new File(adView.getContext().getFilesDir(), "ad/app");
		waitFor(() -> file.length() == 3 && server.received("/report?event=download_confirm"));
	}

	@Test
	public void installedAppWithoutLauncherIsNotStarted() throws Exception {
		TestServer server = new TestServer("{\"ads\":[{\"type\":2,\"action\":1,\"packageName\":\"a.b\"}]}");
		AdView adView = server.showAds();
		PackageInfo info = new PackageInfo();
		info.packageName = "a.b";
		shadowOf(adView.getContext().getPackageManager()).installPackage(info);
		adView.getChildAt(2).performClick();
		assertNull(shadowOf((Activity) adView.getContext()).getNextStartedActivity());
		waitFor(() -> server.received("/report?event=click"));
	}

	@Test
	public void failedDownloadIsReported() throws Exception {
		TestServer server = new TestServer("{\"ads\":[{\"type\":2,\"action\":1,\"downloadPrompt\":1,\"appName\":\"app\",\"downloadUrl\":\"BASE/none\"}]}");
		server.showAds().getChildAt(2).performClick();
		waitFor(() -> server.received("/report?event=download_failure"));
	}

	@Test
	public void baiduClickAndImpressionReachItsReportAddress() throws Exception {
		TestServer server = new TestServer("{\"refreshInterval\":1000,\"ads\":[{\"type\":10,\"clickUrl\":\"BASE/p?a=1\","
				+ "\"baidu\":{\"reportUrl\":\"BASE/report/baidu?id=7\"}}]}");
		AdView adView = server.showAds();
		adView.getChildAt(0).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf((Activity) adView.getContext()).getNextStartedActivity().getAction());
		waitFor(() -> server.received("/report/baidu?id=7&show=0&click=1&third=0&download=0"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		waitFor(() -> server.received("/report/baidu?id=7&show=1&click=1&third=0&download=0"));
	}
}
