/*
 * Walks the launch chain one started activity at a time: it builds the launcher intent's activity,
 * then takes each intent that the activities started. Intents without a component are the system's
 * permission dialogs and are only printed; an ApplyPermissActivity is answered with a grant, which
 * lets the chain go on, and reaching AndroidPlugin ends the run.
 */
package com.EVVINOR.NativePlugins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app on its host as Android's launcher does, answers each permission request as a
 * user who allows it, and prints what happens until AndroidPlugin runs. Left out of the test
 * run; start it with: mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowLog.stream = System.out;
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The loop ends when no further activity was started, which leads to the failure below.
		for (; next != null; next = shadowOf(app).getNextStartedActivity()) {
			if (next.getComponent() == null) {
				System.out.println("Android shows its dialog: " + next.getAction());
				continue;
			}
			String name = next.getComponent().getClassName();
			System.out.println("started " + name);
			Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup().get();
			if (activity instanceof ApplyPermissActivity) {
				String permission = next.getStringExtra("permission");
				System.out.println("the user allows " + permission);
				// Granting in the shadow first makes later permission checks pass, as after a real
				// grant; the result callback alone would not change what those checks see.
				shadowOf(app).grantPermissions(permission);
				activity.onRequestPermissionsResult(1, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
			} else if (activity instanceof AndroidPlugin) {
				System.out.println("AndroidPlugin runs; UnityPlayer.currentActivity is " + UnityPlayer.currentActivity);
				return;
			}
		}
		throw new AssertionError("AndroidPlugin did not start");
	}
}
