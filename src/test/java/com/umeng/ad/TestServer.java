/*
 * Starts an HTTP server on a free loopback port, points AdConstants.SERVER at it, and answers from
 * an in-memory map of paths to bytes while logging each request URI. showAds puts an AdView in a
 * Robolectric activity, asks for ads and waits through waitFor until either listener callback
 * writes to heard. received then checks the log by URI prefix.
 */
package com.umeng.ad;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * An ad server on loopback for the tests: fixed answers by path, every request recorded.
 */
class TestServer {
	final Map<String, byte[]> files = new HashMap<>();
	final List<String> requests = new ArrayList<>();
	final StringBuilder heard = new StringBuilder();

	TestServer(String adsJson) throws Exception {
		// Port 0 lets the system pick a free port, read back on the next line.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		AdConstants.SERVER = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		files.put("/ads", adsJson.replace("BASE/", AdConstants.SERVER).getBytes("UTF-8"));
		files.put("/icon.png", Files.readAllBytes(Paths.get("src/main/res/drawable/ad_web_icon.png")));
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// Any /report path gets an empty 200; an unmapped path gets null and so a 404.
			byte[] body = path.startsWith("/report") ? new byte[0] : files.get(path);
			// The handler runs on the server's thread while received reads on the test thread, so
			// both lock the list.
			synchronized (requests) {
				requests.add(exchange.getRequestURI().toString());
			}
			// A length of -1 sends no body, as for a 404 or an empty 200.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
			if (body != null)
				exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	/**
	 * Shows an AdView in an Activity, asks for ads and waits for the listener.
	 */
	AdView showAds() throws InterruptedException {
		Activity activity = Robolectric.setupActivity(Activity.class);
		AdView adView = new AdView(activity);
		activity.setContentView(adView);
		adView.setUmengAdListener(new AdListener() {
			public void onRequestSuccess(AdView adView) {
				heard.append("success");
			}

			public void onRequestFail(AdView adView) {
				heard.append("fail");
			}
		});
		adView.adInit("app", "slot");
		waitFor(() -> heard.length() > 0);
		return adView;
	}

	boolean received(String prefix) {
		synchronized (requests) {
			return requests.stream().anyMatch(request -> request.startsWith(prefix));
		}
	}

	/**
	 * Runs the main looper until the condition holds.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 500 rounds of 10 ms sleep, each idling the main looper so posted callbacks run.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}
}
