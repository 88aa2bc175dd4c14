/*
 * Receives WeChat's callback intents: onCreate hands the intent to SDKAuth's shared API, which
 * calls onReq or onResp on this activity, and then finishes at once so nothing is shown. Only auth
 * answers are passed on to Unity; other answers and all requests are dropped.
 */
package com.pelmezo.pro.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.EVVINOR.NativePlugins.SDKAuth;
import com.EVVINOR.NativePlugins.WXAuth;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.unity3d.player.UnityPlayer;

/**
 * WeChat answers the app here. An auth answer goes to the callback target that WXAuth.SendAuth
 * kept, as "WXAuth:errCode:code:Android".
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKAuth.GetWeixinAPI().handleIntent(getIntent(), this);
		// Finishes even when handleIntent finds nothing to dispatch.
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			UnityPlayer.UnitySendMessage(WXAuth.callbackObj, WXAuth.callback, "WXAuth:" + resp.errCode + ":" + ((SendAuth.Resp) resp).code + ":Android");
		}
	}
}
