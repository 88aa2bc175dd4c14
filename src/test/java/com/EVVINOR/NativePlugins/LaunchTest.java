package com.EVVINOR.NativePlugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1 and 5: the launch shows the splash and hands over to the Unity activity. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launchShowsSplashAndStartsUnityActivity() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

		ViewGroup content = main.findViewById(android.R.id.content);
		ImageView splash = (ImageView) content.getChildAt(0);
		assertNotNull(((BitmapDrawable) splash.getDrawable()).getBitmap());
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(AndroidPlugin.class.getName(), started.getComponent().getClassName());
		assertTrue(main.isFinishing());

		AndroidPlugin plugin = Robolectric.buildActivity(AndroidPlugin.class, started).setup().get();
		assertSame(plugin, UnityPlayer.currentActivity);
	}
}
