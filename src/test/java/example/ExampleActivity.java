/*
 * Hosts an AdView and prints which listener callback fires; the ad.server system property, if set,
 * replaces AdConstants.SERVER before the view is built.
 */
package example;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.ad.AdConstants;
import com.umeng.ad.AdListener;
import com.umeng.ad.AdView;

/**
 * A host app's screen with an AdView; the system property ad.server names the ad server.
 */
public class ExampleActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When ad.server is unset, SERVER keeps its current value.
		AdConstants.SERVER = System.getProperty("ad.server", AdConstants.SERVER);
		AdView adView = new AdView(this);
		setContentView(adView);
		adView.setUmengAdListener(new AdListener() {
			public void onRequestSuccess(AdView adView) {
				System.out.println("listener: ads arrived");
			}

			public void onRequestFail(AdView adView) {
				System.out.println("listener: no ads");
			}
		});
		adView.adInit("example-app", "banner");
	}
}
