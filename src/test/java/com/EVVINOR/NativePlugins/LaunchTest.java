/*
 * Checks the two ways the game starts. A launch with all three startup permissions already granted
 * shows the splash image and goes straight on to AndroidPlugin, whose player view then makes it
 * Unity's current activity. A custom-scheme link resolves to OpenActivity, which stores its args,
 * tells Unity and continues to MainActivity.
 */
package com.EVVINOR.NativePlugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launch, a deep link, and the Unity activity. */
public class LaunchTest extends UnityTestBase {
	@Test
	public void launchShowsSplashAndStartsUnityActivity() {
		// With all three granted up front, no ApplyPermissActivity is started, so the next started
		// activity is AndroidPlugin.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

		ViewGroup content = main.findViewById(android.R.id.content);
		ImageView splash = (ImageView) content.getChildAt(0);
		assertNotNull(((BitmapDrawable) splash.getDrawable()).getBitmap());
		Intent started = nextStarted();
		assertEquals(AndroidPlugin.class.getName(), started.getComponent().getClassName());
		assertTrue(main.isFinishing());

		AndroidPlugin unity = Robolectric.buildActivity(AndroidPlugin.class, started).setup().get();
		assertSame(unity, UnityPlayer.currentActivity);
	}

	@Test
	public void deepLinkStoresArgsAndRunsLaunch() {
		// The args query parameter, here room42, is what GetOpenArgs returns; the Unity message
		// carries the fixed word openArgs rather than the value.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("com.pelmezo.pro://open?args=room42"));
		assertEquals(OpenActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		OpenActivity open = Robolectric.buildActivity(OpenActivity.class, link).setup().get();

		assertEquals("room42", NativeAPI.GetOpenArgs());
		assertTrue(unityMessages().contains("GameManager.SDKMessageCall: UrlOpen:0:openArgs:Android"));
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(open.isFinishing());
	}
}
