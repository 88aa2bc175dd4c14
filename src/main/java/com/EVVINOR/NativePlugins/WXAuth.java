/*
 * Builds WeChat auth, share and pay requests and sends each through SDKAuth's shared API object.
 * Its state lives in static fields, so every instance shares it: the constructor overwrites AppID,
 * and SendAuth overwrites the callback target that WXEntryActivity later reads, so only the latest
 * login's target gets the answer. Both share methods build a media message and funnel it through
 * SendMessage.
 */
package com.EVVINOR.NativePlugins;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Sends one request to WeChat through SDKAuth's shared IWXAPI. WeChat answers an auth request
 * through WXEntryActivity, which passes the answer to the callback target that SendAuth kept.
 */
public class WXAuth {
	/**
	 * The app id of the last WXAuth made.
	 */
	public static String AppID;
	/**
	 * The Unity object and method that WXEntryActivity calls with the auth answer; each SendAuth
	 * replaces them.
	 */
	public static String callbackObj;
	public static String callback;

	public WXAuth(Activity activity, String appID) {
		AppID = appID;
	}

	public void SendAuth(String callbackObj, String callback) {
		WXAuth.callbackObj = callbackObj;
		WXAuth.callback = callback;
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		SDKAuth.GetWeixinAPI().sendReq(req);
	}

	public void SendShareUrl(String title, String msg, String url, int scene) {
		WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
		message.title = title;
		message.description = msg;
		SendMessage(message, scene);
	}

	/**
	 * Shares the image file at img, with a thumbnail scaled down to fit in maxSize pixels.
	 */
	public void SendShareImageUrl(String img, int maxSize, int scene) {
		Bitmap bmp = BitmapFactory.decodeFile(img);
		WXMediaMessage message = new WXMediaMessage(new WXImageObject(bmp));
		// Only shrinks, never enlarges: a 1200×800 image with maxSize 120 gives scale 0.1 and a
		// 120×80 thumbnail, while a 100×50 image keeps scale 1.
		float scale = Math.min(1f, (float) maxSize / Math.max(bmp.getWidth(), bmp.getHeight()));
		// Math.max(1, ...) keeps each side at least one pixel, since createScaledBitmap rejects a
		// zero width or height, as a very thin image would give.
		message.setThumbImage(Bitmap.createScaledBitmap(bmp, Math.max(1, (int) (bmp.getWidth() * scale)), Math.max(1, (int) (bmp.getHeight() * scale)), true));
		SendMessage(message, scene);
	}

	void SendMessage(WXMediaMessage message, int scene) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The send time in milliseconds serves as the request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = message;
		req.scene = scene;
		SDKAuth.GetWeixinAPI().sendReq(req);
	}

	public void Pay(String partnerId, String prepayId, String optional) {
		PayReq req = new PayReq();
		// The app id comes from the last WXAuth constructed, not from a parameter.
		req.appId = AppID;
		req.partnerId = partnerId;
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		req.extData = optional;
		SDKAuth.GetWeixinAPI().sendReq(req);
	}
}
