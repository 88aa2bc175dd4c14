/*
 * Follows a full-screen request from a web view: the client starts UniWebViewCustomViewActivity,
 * that activity shows the very view the page handed over, and back finishes it.
 */
package com.EVVINOR.NativePlugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A web view's video shown full screen. */
public class UniWebChromeClientTest extends UnityTestBase {
	@Test
	public void fullScreenViewShowsInOwnActivityUntilBack() {
		WebView webView = new WebView(plugin);
		webView.setWebChromeClient(new UniWebChromeClient());
		plugin.setContentView(webView);
		View video = new View(plugin);
		// The client is fetched back from the shadow web view and called as WebView would call it;
		// the empty callback ignores the hide notice.
		shadowOf(webView).getWebChromeClient().onShowCustomView(video, () -> { });

		Intent started = nextStarted();
		assertEquals(UniWebViewCustomViewActivity.class.getName(), started.getComponent().getClassName());
		UniWebViewCustomViewActivity fullScreen = Robolectric.buildActivity(UniWebViewCustomViewActivity.class, started).setup().get();
		assertSame(video, ((ViewGroup) fullScreen.findViewById(android.R.id.content)).getChildAt(0));

		fullScreen.onBackPressed();
		assertTrue(fullScreen.isFinishing());
	}
}
