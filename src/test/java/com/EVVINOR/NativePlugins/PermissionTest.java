/*
 * Drives ApplyPermissActivity by hand: answer builds it from a request intent and feeds
 * onRequestPermissionsResult a grant or a denial. The tests cover MainActivity's startup round
 * over three permissions, the Unity message codes for each answer, the toast and the jump to app
 * settings on a refusal for good, and NativeAPI's request from Unity.
 */
package com.EVVINOR.NativePlugins;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The startup permission round, one request, and requests from Unity. */
public class PermissionTest extends UnityTestBase {
	/** Starts the ApplyPermissActivity of that intent and answers its request as a user would. */
	ApplyPermissActivity answer(Intent request, boolean grant) {
		ApplyPermissActivity activity = Robolectric.buildActivity(ApplyPermissActivity.class, request).setup().get();
		String permission = request.getStringExtra("permission");
		if (grant) {
			// Granted before the callback, so a check made inside it already sees the permission.
			shadowOf(app).grantPermissions(permission);
		}
		activity.onRequestPermissionsResult(1, new String[]{permission}, new int[]{grant ? PERMISSION_GRANTED : PERMISSION_DENIED});
		return activity;
	}

	@Test
	public void startupRoundStartsUnityActivityOnceAllAreGranted() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		List<Intent> requests = new ArrayList<>();
		List<String> asked = new ArrayList<>();
		// Collects every started request; all three are started at once, before any of them is
		// answered.
		for (Intent request; (request = nextStarted()) != null; ) {
			assertEquals(ApplyPermissActivity.class.getName(), request.getComponent().getClassName());
			requests.add(request);
			asked.add(request.getStringExtra("permission"));
		}
		assertEquals(new HashSet<>(asList(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO)), new HashSet<>(asked));
		assertEquals(3, asked.size());

		answer(requests.get(0), true);
		answer(requests.get(1), true);
		// While one permission is still unanswered nothing further starts; the Unity activity
		// waits for the last grant.
		assertNull(nextStarted());
		answer(requests.get(2), true);
		assertEquals(AndroidPlugin.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void refusalForGoodOpensAppSettings() {
		// Only RECORD_AUDIO is missing, so one request starts; the shadow's rationale flag is
		// false by default, and the code reads that as a refusal for good.
		shadowOf(app).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
		Robolectric.buildActivity(MainActivity.class).setup();
		ApplyPermissActivity request = answer(nextStarted(), false);

		// Code 2 marks a refusal for good, 1 a plain refusal and 0 a grant, as the next test also
		// shows.
		assertTrue(unityMessages().contains("GameManager.SDKMessageCall: Permission:2:" + RECORD_AUDIO + ":Android"));
		assertEquals(1, ShadowToast.shownToastCount());
		assertTrue(request.isFinishing());
		Intent settings = nextStarted();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:com.pelmezo.pro", settings.getDataString());
	}

	@Test
	public void requestReportsResumeAndAnswerToUnity() {
		Intent request = new Intent(app, ApplyPermissActivity.class).putExtra("permission", RECORD_AUDIO);
		// With the rationale flag set, the denial is a plain one: code 1, and no settings page
		// opens.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(RECORD_AUDIO, true);
		ApplyPermissActivity refused = answer(request, false);
		ApplyPermissActivity granted = answer(request, true);

		// Each activity sends PermissionOnResume as it resumes, before it is answered, and then
		// Permission with the answer's code.
		assertEquals(asList(
				"GameManager.SDKMessageCall: PermissionOnResume:1:" + RECORD_AUDIO + ":Android",
				"GameManager.SDKMessageCall: Permission:1:" + RECORD_AUDIO + ":Android",
				"GameManager.SDKMessageCall: PermissionOnResume:1:" + RECORD_AUDIO + ":Android",
				"GameManager.SDKMessageCall: Permission:0:" + RECORD_AUDIO + ":Android"), unityMessages());
		// Only the plain refusal shows a toast; the grant shows none.
		assertEquals(1, ShadowToast.shownToastCount());
		assertTrue(refused.isFinishing() && granted.isFinishing());
	}

	@Test
	public void interruptedRequestCountsAsPlainDenial() {
		ApplyPermissActivity request = Robolectric.buildActivity(ApplyPermissActivity.class,
				new Intent(app, ApplyPermissActivity.class).putExtra("permission", RECORD_AUDIO)).setup().get();
		// Empty arrays, as Android gives when a request is cut off, are read as a plain denial
		// with code 1.
		request.onRequestPermissionsResult(1, new String[0], new int[0]);

		assertTrue(unityMessages().contains("GameManager.SDKMessageCall: Permission:1:" + RECORD_AUDIO + ":Android"));
		assertTrue(request.isFinishing());
	}

	@Test
	public void unityAsksOnlyForMissingPermission() {
		// Gives the string true when it starts a request, and false when the permission is already
		// held and nothing starts.
		assertEquals("true", NativeAPI.UnityApplyPermission(RECORD_AUDIO));
		Intent request = nextStarted();
		assertEquals(ApplyPermissActivity.class.getName(), request.getComponent().getClassName());
		assertEquals(RECORD_AUDIO, request.getStringExtra("permission"));

		shadowOf(app).grantPermissions(RECORD_AUDIO);
		assertEquals("false", NativeAPI.UnityApplyPermission(RECORD_AUDIO));
		assertNull(nextStarted());
	}
}
