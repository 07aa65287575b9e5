/*
 * Shows a ranking page in a full-screen web view. onCreate reads the game id from the launching
 * intent, builds a spinner dialog and a GFRankingWebView, and then either loads the ranking URL
 * from the shared controller at once or first registers a UUID and loads on success. The one
 * progress dialog is shown and hidden by both the web view's page callbacks and the registration
 * callbacks, so whichever finishes last decides when it disappears.
 */
package jp.basicinc.gamefeat.ranking.android.sdk.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.muzhiwan.embed.sdk.PopUtils;
import com.muzhiwan.embed.utils.SDKUtils;

import java.lang.reflect.Method;

import jp.basicinc.gamefeat.ranking.android.sdk.controller.GFRankingController;
import jp.basicinc.gamefeat.ranking.android.sdk.listener.GFRankingControllerListener;
import jp.basicinc.gamefeat.ranking.android.sdk.listener.GFRankingWebViewListener;
import jp.basicinc.gamefeat.ranking.android.sdk.view.GFRankingWebView;

/**
 * ランキングを表示する
 * 
 */
public class GFRankingActivity extends Activity {

	
	/**
	 * Looks up getBaseContext by reflection and returns that context's resources; if the lookup,
	 * call or cast throws, it prints the trace and falls back to the activity's own resources.
	 */
	public Resources getResources() {
		Resources r = null;
		
		try {
			Method getBaseContext = this.getClass().getMethod("getBaseContext");
			
			Context c = (Context) getBaseContext.invoke(this);
			
			r = c.getResources();
			
		} catch (Exception e) {
			e.printStackTrace();
			r = super.getResources();
		}
		
		return r;
	}

	public static final String GAME_FEAT_SITE_ID = "10";
	public static final String URL = "url";
	private static final int MENU_ID_MENU1 = Menu.FIRST + 1;
	private static final String PROGRESS_MESSAGE = "Loading...";


	private GFRankingWebView mWebView = null;
	private ProgressDialog progress = null;
	/**
	 * Overwritten in onCreate by the "game_id" extra, which is null when the intent carries no
	 * such extra.
	 */
	private String mGameId = "";
	private GFRankingController appController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		PopUtils.xiaozemaliya(this);
		SDKUtils.setUnCaughtHandler(this);
		
		// Must run before setContentView below, since Android rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		appController = GFRankingController.getIncetance(this);
		Intent intent = getIntent();
		mGameId = intent.getStringExtra("game_id");
		progress = new ProgressDialog(this);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setMessage(PROGRESS_MESSAGE);

		// 戻るキーと検索キーを無効化
		progress.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes the key, so back and search cannot cancel the spinner
				// while a page or registration is loading.
				return KeyEvent.KEYCODE_SEARCH == keyCode
						|| KeyEvent.KEYCODE_BACK == keyCode;
			}
		});

		RelativeLayout layout = new RelativeLayout(this);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
		
		mWebView = new GFRankingWebView(this, new GFRankingWebViewListener() {
			public void onOutsideBrowser(final String url) {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				startActivity(intent);
			}

			public void onMarket(String url) {
				// do nothing
			}

			public void onClick(WebView view, String uri) {
			}

			public void onBrowser(String url) {
			}

			public void onBack() {
				finish();
			}

			// With a URL already loaded it is retried; with an empty one the ranking page is
			// loaded for the first time.
			public void onUpdate() {
				if (mWebView.mUrl.length() > 0) {
					mWebView.retry();
				} else {
					mWebView.load(appController.getViewRankingUrl(mGameId));
				}
			}

			public void onStart(WebView view, String url, Bitmap favicon) {
				if (!progress.isShowing()) {
					progress.show();
				}
			}

			public void onFinish(WebView view, String url) {
				if (progress.isShowing()) {
					progress.dismiss();
				}

			}

			public void onError(WebView view, int errorCode,
					String description, String failingUrl) {
			}
		});
		layout.addView(mWebView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
		setContentView(layout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
		// With no UUID yet the page cannot be loaded directly; registUuid loads it from its
		// success callback instead.
		if (appController.isUuid()) {
			mWebView.load(this.appController.getViewRankingUrl(mGameId));
		} else {
			registUuid();
		}

	}
	
	protected void onPause() {
		super.onPause();
		// Paired with showWindow in onResume, so the window is hidden while the activity is
		// paused.
		PopUtils.hideWindow(this);
	}
	
	public void onResume() {
		super.onResume();
		PopUtils.showWindow(this);
	}

	protected void onDestroy() {
		// Dismissed before the activity goes away, so the dialog's window is not left attached to
		// a destroyed activity.
		progress.dismiss();
		super.onDestroy();
	}
	
	/**
	 * UUID の登録
	 */
	private void registUuid() {
		appController.registUuid(new GFRankingControllerListener() {

			public void onStart() {
				if (!progress.isShowing()) {
					progress.show();
				}
			}

			// Registration failed, so no page load will follow; the spinner is closed here and the
			// web view shows its error state.
			public void onError() {
				if (progress.isShowing()) {
					progress.dismiss();
				}
				mWebView.showError();
			}

			public void onFinish() {

			}

			// The progress dialog is left showing here; the web view's onFinish dismisses it.
			public void onSuccess() {
				mWebView.load(appController.getViewRankingUrl(mGameId));
			}
		});
	}
}
