/*
 * Drives GFRankingActivity under Robolectric, pointing the controller at a chosen server through
 * the system property and optionally seeding a uuid in preferences. open returns the first address
 * the web view loads, and update checks that the error page carries the update link, taps it and
 * returns what loads next. The first test walks one session: a progress dialog around a page load,
 * link routing, error recovery, the popup hiding on pause and showing on resume, and back
 * finishing the activity. The second test covers uuid registration failing against a closed port
 * and succeeding against a local server.
 */
package jp.basicinc.gamefeat.ranking.android.sdk.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.view.KeyEvent;
import android.webkit.*;
import com.muzhiwan.embed.sdk.PopUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import server.RankingServer;

@RunWith(RobolectricTestRunner.class)
public class GFRankingActivityTest {
	private ActivityController<GFRankingActivity> activity;
	private WebView web;
	private WebViewClient client;

	private String open(String server, String uuid) {
		System.setProperty("gf.ranking.server", server);
		if (uuid != null) {
			RuntimeEnvironment.getApplication().getSharedPreferences("gf_ranking", Context.MODE_PRIVATE).edit().putString("uuid", uuid).commit();
		}
		activity = Robolectric.buildActivity(GFRankingActivity.class, new Intent().putExtra("game_id", "7")).setup();
		web = ReflectionHelpers.getField(activity.get(), "mWebView");
		client = shadowOf(web).getWebViewClient();
		// Without a uuid, registration runs on a background thread and posts its result, so the
		// test waits up to five seconds for that posted task before running the looper.
		if (uuid == null) {
			((ShadowPausedLooper) shadowOf(getMainLooper())).poll(5000);
		}
		shadowOf(getMainLooper()).idle();
		return shadowOf(web).getLastLoadedUrl();
	}

	private String update() {
		assertTrue(shadowOf(web).getLastLoadData().data.contains("gfranking://update"));
		// Loading an empty address first means the address returned below can only come from the
		// update tap.
		web.loadUrl("");
		client.shouldOverrideUrlLoading(web, "gfranking://update");
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void showsRankingWithProgressLinksRetryPopupAndBack() {
		String url = open("http://h/", "u1");
		// The address combines the server base, game_id 7 from the intent extra and uuid u1 from
		// preferences.
		assertEquals("http://h/ranking?site_id=10&game_id=7&uuid=u1", url);
		client.onPageStarted(web, url, null);
		var progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		client.onPageFinished(web, url);
		assertFalse(progress.isShowing());
		client.shouldOverrideUrlLoading(web, "http://example.com/");
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity.get()).getNextStartedActivity().getAction());
		client.shouldOverrideUrlLoading(web, "market://details?id=7");
		client.shouldOverrideUrlLoading(web, url + "&p=2");
		// The outside link's intent was taken above, so this shows that neither the market link
		// nor the same-host link started an activity.
		assertNull(shadowOf(activity.get()).getNextStartedActivity());
		client.onReceivedError(web, -2, "", url + "&p=2");
		// The same-host tap set mUrl to the "&p=2" page, and the update link is expected to load
		// that page again.
		assertEquals(url + "&p=2", update());
		activity.pause();
		assertFalse(PopUtils.showing);
		activity.resume();
		assertTrue(PopUtils.showing);
		web.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(activity.get().isFinishing());
	}

	@Test
	public void firstOpenRegistersUuidElseShowsErrorPage() throws Exception {
		String closed = "http://localhost:1/";
		open(closed, null);
		// Port 1 refuses the connection, so registration fails, no uuid is stored and the page
		// address ends with an empty uuid.
		assertEquals(closed + "ranking?site_id=10&game_id=7&uuid=", update());
		var server = RankingServer.start();
		String url = open("http://localhost:" + server.getAddress().getPort() + "/", null);
		server.stop(0);
		// A 36-character hex uuid shows that registration succeeded and the stored value was used.
		assertTrue(url.matches(".*game_id=7&uuid=[-0-9a-f]{36}"));
		activity.destroy();
		// Destroying the activity must dismiss the progress dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
