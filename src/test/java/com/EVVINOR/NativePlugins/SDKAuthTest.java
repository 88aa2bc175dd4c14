/*
 * Tests SDKAuth with no WeChat app installed, where each of login, share, image share and pay
 * stops at a toast and sends nothing out. It also hands WXEntryActivity an auth answer directly to
 * check the Unity message format, and checks that the shared API object is cached until
 * ClearWXAPI.
 */
package com.EVVINOR.NativePlugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelmezo.pro.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** WeChat login, share and pay, with WeChat absent from this device. */
public class SDKAuthTest extends UnityTestBase {
	@Test
	public void everyCallShowsToastAndSendsNothingWithoutWeChat() {
		SDKAuth.WXAuth("wx0001", "GameManager", "OnLogin");
		SDKAuth.WXShare("Join me", "A new room is open", "https://example.com/room", "wx0001", 0);
		SDKAuth.WXShareImg("/sdcard/shot.png", 120, "wx0001", 1);
		SDKAuth.WXPay("wx0001", "GameManager", "OnPay", "1900000109", "wx201410272009395522657a690389285100", "order-7");

		// One toast per call, four in all.
		assertEquals(4, ShadowToast.shownToastCount());
		assertEquals("您尚未安装微信或者安装的微信版本不支持", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
		assertTrue(unityMessages().isEmpty());
	}

	@Test
	public void authAnswerReachesKeptCallbackTarget() {
		new WXAuth(plugin, "wx0001").SendAuth("LoginPanel", "OnWXAuth");
		// The empty intent carries no answer, so onResp is called directly; onCreate has already
		// finished the activity.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = 0;
		resp.code = "081aBc";
		entry.onResp(resp);

		assertEquals("LoginPanel.OnWXAuth: WXAuth:0:081aBc:Android", unityMessages().get(0));
		assertTrue(entry.isFinishing());
	}

	@Test
	public void clearedApiIsMadeAnewOnNextCall() {
		IWXAPI api = SDKAuth.GetWeixinAPI("wx0001");
		// The no-argument getter returns the object that the app-id getter made.
		assertSame(api, SDKAuth.GetWeixinAPI());
		SDKAuth.ClearWXAPI();
		assertNotSame(api, SDKAuth.GetWeixinAPI());
	}
}
