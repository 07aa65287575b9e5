/*
 * Keeps one shared controller that stores a device uuid in the "gf_ranking" preferences, builds
 * the ranking page address from it, and registers a fresh uuid with the server. The server base
 * comes from the "gf.ranking.server" system property with a localhost default, which the test
 * sets. registUuid sends the request on a background thread and posts the outcome to the main
 * looper, so the preference write and the listener calls after onStart run on the main thread, and
 * the uuid is stored only after an HTTP 200.
 */
package jp.basicinc.gamefeat.ranking.android.sdk.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import jp.basicinc.gamefeat.ranking.android.sdk.activity.GFRankingActivity;
import jp.basicinc.gamefeat.ranking.android.sdk.listener.GFRankingControllerListener;

public class GFRankingController {
	private static GFRankingController instance;
	private SharedPreferences mPrefs;

	public static GFRankingController getIncetance(Context context) {
		if (instance == null) {
			instance = new GFRankingController();
		}
		// Preferences are fetched again on every call, so the shared instance uses those of the
		// most recent context passed in.
		instance.mPrefs = context.getSharedPreferences("gf_ranking", Context.MODE_PRIVATE);
		return instance;
	}

	private static String server() {
		return System.getProperty("gf.ranking.server", "http://localhost:8080/");
	}

	public boolean isUuid() {
		return mPrefs.contains("uuid");
	}

	public String getViewRankingUrl(String gameId) {
		// With no stored uuid the address ends in an empty value, as in "...&game_id=7&uuid=".
		return server() + "ranking?site_id=" + GFRankingActivity.GAME_FEAT_SITE_ID + "&game_id=" + gameId + "&uuid=" + mPrefs.getString("uuid", "");
	}

	public void registUuid(GFRankingControllerListener listener) {
		listener.onStart();
		new Thread(() -> {
			String uuid = UUID.randomUUID().toString();
			// Any exception leaves the status at 0, which the check below treats as a failed
			// registration.
			int status = 0;
			try {
				status = ((HttpURLConnection) new URL(server() + "regist?uuid=" + uuid).openConnection()).getResponseCode();
			} catch (Exception e) {
			}
			boolean registered = status == HttpURLConnection.HTTP_OK;
			new Handler(Looper.getMainLooper()).post(() -> {
				if (registered) {
					mPrefs.edit().putString("uuid", uuid).apply();
					listener.onSuccess();
				} else {
					listener.onError();
				}
				// onFinish follows either outcome, so the listener always gets onStart, one
				// result, then onFinish.
				listener.onFinish();
			});
		}).start();
	}
}
