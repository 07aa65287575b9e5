/*
 * Receives ranking web view events: page start, finish and error, every link tap, how each tap was
 * routed, and back with no history.
 */
package jp.basicinc.gamefeat.ranking.android.sdk.listener;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface GFRankingWebViewListener {
	void onOutsideBrowser(String url);
	void onMarket(String url);
	void onClick(WebView view, String uri);
	void onBrowser(String url);
	void onBack();
	void onUpdate();
	void onStart(WebView view, String url, Bitmap favicon);
	void onFinish(WebView view, String url);
	void onError(WebView view, int errorCode, String description, String failingUrl);
}
