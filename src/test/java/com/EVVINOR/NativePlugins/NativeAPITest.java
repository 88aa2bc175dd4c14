/*
 * Calls NativeAPI's static entry points as Unity would, with the Unity activity from UnityTestBase
 * running, and reads their effects from Robolectric's shadows: started intents, notifications,
 * broadcasts, media players and the Unity log. Where NativeAPI guards an input, a test checks both
 * the normal path and the empty case, such as a missing file that starts or broadcasts nothing.
 */
package com.EVVINOR.NativePlugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** NativeAPI's calls from Unity. */
public class NativeAPITest extends UnityTestBase {
	@Test
	public void messagesGoToTheTargetThatUnitySet() {
		// This target replaces GameManager.SDKMessageCall from setup, and SendToUnity passes the
		// text on unchanged.
		NativeAPI.SetSDKCallback("Lobby", "OnNative");
		NativeAPI.SendToUnity("hello");
		assertEquals("Lobby.OnNative: hello", unityMessages().get(0));
	}

	@Test
	public void installApkOpensInstallerThroughFileProvider() throws IOException {
		// A missing file starts nothing, so the installer opens only for an apk that exists.
		NativeAPI.InstallApk(new File(app.getFilesDir(), "missing.apk").getPath());
		assertNull(nextStarted());

		File apk = new File(app.getFilesDir(), "update.apk");
		apk.createNewFile();
		NativeAPI.InstallApk(apk.getPath());
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The content URI is built from the authority com.pelmezo.pro.fileprovider, the path name
		// files and the file name; the read-grant flag lets the installer open it.
		assertEquals("content://com.pelmezo.pro.fileprovider/files/update.apk", install.getDataString());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}

	@Test
	public void uninstallOpensUninstallScreen() {
		NativeAPI.UninstallAPK("com.example.old", plugin);
		Intent uninstall = nextStarted();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.old", uninstall.getDataString());
	}

	@Test
	public void apkIsInstalledOnlyWhenItsPackageIs() {
		// resources.ap_ holds this app's own manifest, so its package is found installed; a path
		// with no file gives false. Both paths are relative to the working directory.
		assertTrue(NativeAPI.IsApkInstalled("target/resources.ap_"));
		assertFalse(NativeAPI.IsApkInstalled("target/absent.apk"));
	}

	@Test
	public void phoneNumberAndDeviceIdComeFromTelephony() {
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The shadow returns exactly what is set here, so these numbers only check that NativeAPI
		// passes the values through.
		shadowOf(telephony).setLine1Number("+8613800000000");
		shadowOf(telephony).setDeviceId("864000000000001");
		assertEquals("+8613800000000", NativeAPI.GetPhoneNumber());
		assertEquals("864000000000001", NativeAPI.GetIMEI());
	}

	@Test
	public void notificationShowsTitleAndContentAndOpensActivity() {
		NativeAPI.ShowNotification("Energy full", "Come back and play", plugin);
		// Id 0 is the id NativeAPI posts the notification under.
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals("Energy full", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Come back and play", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNotNull(notification.getSmallIcon());
		assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(notification.getChannelId()));
		// FLAG_NO_CLEAR keeps a swipe or clear-all from removing the notification.
		assertTrue((notification.flags & Notification.FLAG_NO_CLEAR) != 0);
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(AndroidPlugin.class.getName(), tap.getComponent().getClassName());
	}

	@Test
	public void sizeIsWrittenInBytesKilobytesOrMegabytes() {
		// 1024 stays in bytes, so kilobytes start above 1024: 1536/1024 = 1.5 gives 1.50K, and
		// 3145728/1048576 = 3 gives 3.00M, each with two decimals.
		assertEquals("1024B", NativeAPI.Size2String(1024));
		assertEquals("1.50K", NativeAPI.Size2String(1536));
		assertEquals("3.00M", NativeAPI.Size2String(3145728));
	}

	@Test
	public void voiceClipPlaysOncePrepared() throws InterruptedException {
		final AtomicReference<ShadowMediaPlayer> created = new AtomicReference<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> created.set(shadow));
		String clip = "https://voice.example.com/clip.amr";
		// Registers a 2000 ms clip for that URL with no preparation delay, so the shadow player
		// can be prepared from it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(clip)), new ShadowMediaPlayer.MediaInfo(2000, 0));
		NativeAPI.PlayAMR(app, clip);

		// The prepared listener runs on the main looper, once the player's thread has prepared it.
		long deadline = System.currentTimeMillis() + 5000;
		// Fails after five seconds; idling the main looper on each pass is what lets a waiting
		// prepared callback run and start the player.
		while (created.get() == null || created.get().getState() != ShadowMediaPlayer.State.STARTED) {
			assertTrue(System.currentTimeMillis() < deadline);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void clipboardGivesBackCopiedText() throws Exception {
		// An empty clipboard gives the four-letter string null, not a Java null.
		assertEquals("null", NativeAPI.getTextFromClipboard(plugin));
		NativeAPI.copyTextToClipboard(plugin, "invite code 7788");
		assertEquals("invite code 7788", NativeAPI.getTextFromClipboard(plugin));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void imageIsSavedToGalleryAndScanned() throws IOException {
		// A missing image inserts and broadcasts nothing.
		NativeAPI.SaveImageToGallery(new File(app.getFilesDir(), "missing.png").getPath());
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

		File image = new File(app.getFilesDir(), "shot.png");
		Files.copy(Paths.get("src/main/res/drawable/unity_static_splash.png"), image.toPath());
		NativeAPI.SaveImageToGallery(image.getPath());
		// The image is inserted into the shared gallery, and then its file path is broadcast to
		// the media scanner as a file URI.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());
		Intent scan = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals("file://" + image.getPath(), scan.getDataString());
	}

	@Test
	public void settingsPageOfThisAppOpens() {
		NativeAPI.OpenSetting();
		Intent settings = nextStarted();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:com.pelmezo.pro", settings.getDataString());
	}
}
