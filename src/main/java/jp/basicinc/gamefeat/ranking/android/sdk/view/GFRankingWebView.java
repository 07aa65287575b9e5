/*
 * A WebView that forwards page events to a listener and handles every link tap itself. mUrl holds
 * the address passed to the last load() call, and taps are sorted against it: the update link,
 * market: links, links on the same host (loaded in place, which updates mUrl) and everything else.
 * A load error shows a small page whose Update link comes back through the same routing.
 */
package jp.basicinc.gamefeat.ranking.android.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.basicinc.gamefeat.ranking.android.sdk.listener.GFRankingWebViewListener;

public class GFRankingWebView extends WebView {
	private static final String UPDATE_URL = "gfranking://update";
	public String mUrl = "";
	private GFRankingWebViewListener mListener;

	public GFRankingWebView(Context context, GFRankingWebViewListener listener) {
		super(context);
		mListener = listener;
		setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mListener.onStart(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				mListener.onFinish(view, url);
			}

			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				mListener.onError(view, errorCode, description, failingUrl);
				showError();
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				mListener.onClick(view, url);
				if (UPDATE_URL.equals(url)) {
					mListener.onUpdate();
				} else if (url.startsWith("market:")) {
					mListener.onMarket(url);
				} else if (String.valueOf(Uri.parse(mUrl).getHost()).equals(Uri.parse(url).getHost())) {
					mListener.onBrowser(url);
					load(url);
				} else {
					mListener.onOutsideBrowser(url);
				}
				// Returning true stops the WebView from loading the tapped address on its own, so
				// only the same-host branch loads anything.
				return true;
			}
		});
	}

	public void load(String url) {
		mUrl = url;
		loadUrl(url);
	}

	public void retry() {
		loadUrl(mUrl);
	}

	public void showError() {
		// loadData leaves mUrl unchanged, so retry still targets the page that failed.
		loadData("Error <a href=\"" + UPDATE_URL + "\">Update</a>", "text/html", "UTF-8");
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Back walks the page history first and reports to the listener only when none is left.
		if (canGoBack()) {
			goBack();
		} else {
			mListener.onBack();
		}
		// The back key is consumed in both cases.
		return true;
	}
}
