/*
 * Shows a web page's full-screen view in a separate activity. onShowCustomView keeps the view and
 * its callback, puts this client in UniWebViewCustomViewActivity's static slot and starts that
 * activity from Unity's current activity, and ToggleFullScreen sets the kept view as the given
 * activity's content. onHideCustomView undoes all of this and finishes the full-screen activity.
 */
package com.EVVINOR.NativePlugins;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import com.unity3d.player.UnityPlayer;

/**
 * A web view's chrome client. When the page enters full screen, its view is shown by
 * UniWebViewCustomViewActivity until it is hidden.
 */
public class UniWebChromeClient extends WebChromeClient {
	private View customView;
	private CustomViewCallback customViewCallback;

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		customView = view;
		customViewCallback = callback;
		UniWebViewCustomViewActivity.currentFullScreenClient = this;
		Activity curAc = UnityPlayer.currentActivity;
		curAc.startActivity(new Intent(curAc, UniWebViewCustomViewActivity.class));
	}

	public void ToggleFullScreen(Activity activity) {
		activity.setContentView(customView);
	}

	@Override
	public void onHideCustomView() {
		// A second hide, or a hide without a show, returns here, so the web view's callback is
		// told only once.
		if (customView == null) {
			return;
		}
		ViewGroup parent = (ViewGroup) customView.getParent();
		if (parent != null) {
			parent.removeView(customView);
		}
		customView = null;
		customViewCallback.onCustomViewHidden();
		if (UniWebViewCustomViewActivity.customViewActivity != null) {
			UniWebViewCustomViewActivity.customViewActivity.finish();
			UniWebViewCustomViewActivity.customViewActivity = null;
		}
	}
}
