/*
 * Receives uuid registration progress: the controller calls start, one outcome, then finish.
 */
package jp.basicinc.gamefeat.ranking.android.sdk.listener;

public interface GFRankingControllerListener {
	void onStart();
	void onError();
	void onFinish();
	void onSuccess();
}
