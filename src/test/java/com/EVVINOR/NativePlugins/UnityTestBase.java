/*
 * Gives each test a fresh app with AndroidPlugin created and set up, so
 * UnityPlayer.currentActivity points at it, and with Unity's callback target reset to
 * GameManager.SDKMessageCall. The helpers read back what the code sent to Unity and which
 * activities it started.
 */
package com.EVVINOR.NativePlugins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Each test starts with the Unity activity running, as the app is after its launch. */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityTestBase {
	protected Application app;
	protected AndroidPlugin plugin;

	@Before
	public void startUnityActivity() {
		app = RuntimeEnvironment.getApplication();
		// Clears MainActivity's static instance so that a previous test's activity does not carry
		// over.
		MainActivity.instance = null;
		NativeAPI.SetSDKCallback("GameManager", "SDKMessageCall");
		plugin = Robolectric.buildActivity(AndroidPlugin.class).setup().get();
	}

	/** The messages sent to Unity so far, each as "object.method: message". */
	protected static List<String> unityMessages() {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** The next activity started, passing over Android's own permission dialogs. */
	protected Intent nextStarted() {
		Intent intent;
		do {
			intent = shadowOf(app).getNextStartedActivity();
		} while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
		return intent;
	}
}
