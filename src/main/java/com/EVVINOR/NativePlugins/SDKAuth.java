/*
 * Static entry points for WX login, URL sharing, image sharing and payment, which all share a
 * single lazily created IWXAPI instance. Each entry point first calls GetWeixinAPI, then checks
 * IsSupported. If the check fails it shows a toast and returns; otherwise it creates a WXAuth for
 * the current activity and calls the matching method. ClearWXAPI detaches the shared instance so
 * the next call creates and registers a new one. The activity lifecycle methods only log.
 */
package com.EVVINOR.NativePlugins;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

public class SDKAuth extends Activity
{

    
    public static final int WX_OP_AUTH = 1;
    public static final int WX_OP_SHARE = 2;
    public static final int WX_OP_SHARE_IMG = 3;
	
	/**
	 * Shared by every call. It is created by either GetWeixinAPI overload and reset only by
	 * ClearWXAPI.
	 */
	private static IWXAPI mWeixinAPI = null;
	private static String wxAppID;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("UnityActivity", "Create SDKAuth Activity!!!!!!!!!!");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("UnityActivity", "SDKAuth Activity onResume");
		
    }

	@Override
    protected void onNewIntent (Intent intent) {
		Log.w("UnityActivity", "SDKAuth Activity onNewIntent");
		super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.w("UnityActivity", "SDKAuth Activity onPause");
    }

	@Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("UnityActivity", "SDKAuth Activity onDestroy");
    }
	
	public static void WXAuth(String appID,String callbackObj,String callback) {
		GetWeixinAPI(appID);
    	Activity curAc = UnityPlayer.currentActivity;
    	if (!IsSupported()) {
			Toast.makeText(curAc.getApplicationContext(), "您尚未安装微信或者安装的微信版本不支持", Toast.LENGTH_LONG).show();
			return;	
		}
		else {
			WXAuth mWXAuth = new WXAuth(curAc,appID);
	    	mWXAuth.SendAuth(callbackObj,callback);	
		}
	}
	
	public static void WXShare(String title,String msg,String url, String appID,int scene){
		GetWeixinAPI(appID);
    	Activity curAc = UnityPlayer.currentActivity;
    	if (!IsSupported()) {
			Toast.makeText(curAc.getApplicationContext(), "您尚未安装微信或者安装的微信版本不支持", Toast.LENGTH_LONG).show();
			return;	
		}
		else {
			WXAuth mWXAuth = new WXAuth(curAc,appID);
	    	mWXAuth.SendShareUrl(title, msg, url,scene);		
		}
	}
	
	public static void WXShareImg(String img, int maxSize, String appID,int scene){
		GetWeixinAPI(appID);
    	Activity curAc = UnityPlayer.currentActivity;
    	if (!IsSupported()) {
			Toast.makeText(curAc.getApplicationContext(), "您尚未安装微信或者安装的微信版本不支持", Toast.LENGTH_LONG).show();
			return;	
		}
		else {
			WXAuth mWXAuth = new WXAuth(curAc,appID);
	    	mWXAuth.SendShareImageUrl(img, maxSize,scene);
		}
	}

	/**
	 * Requires mWeixinAPI to be non-null, which is why every entry point calls GetWeixinAPI first.
	 * The installed app's API level must be at least Build.MIN_SDK_INT.
	 */
	static Boolean IsSupported(){
		return mWeixinAPI.isWXAppInstalled() && mWeixinAPI.getWXAppSupportAPI() >= Build.MIN_SDK_INT;
	}
	
	/**
	 * wxAppID is updated on every call, but registerApp runs only when the instance is created. A
	 * different appID therefore takes effect only after ClearWXAPI.
	 */
	public static IWXAPI GetWeixinAPI(String appID){
		wxAppID = appID;
		if(mWeixinAPI == null) {
			mWeixinAPI = WXAPIFactory.createWXAPI(UnityPlayer.currentActivity, WXAuth.AppID, false);  
			mWeixinAPI.registerApp(appID);
		}
		return mWeixinAPI; 
	}	
	
	/**
	 * Registers whichever appID the other overload stored last, so it relies on that overload
	 * having run once.
	 */
	public static IWXAPI GetWeixinAPI(){
		if(mWeixinAPI == null) {
			mWeixinAPI = WXAPIFactory.createWXAPI(UnityPlayer.currentActivity, WXAuth.AppID, false);  
			mWeixinAPI.registerApp(wxAppID);
		}
		return mWeixinAPI; 
	}
	
	public static void WXPay(String appID,String callbackObj,String callback,String partnerId,String prepayId,String optional)
	{
		GetWeixinAPI(appID);
    	Activity curAc = UnityPlayer.currentActivity;
    	if (!IsSupported()) {
			Toast.makeText(curAc.getApplicationContext(), "您尚未安装微信或者安装的微信版本不支持", Toast.LENGTH_LONG).show();
			return; 
		}
		else {
			WXAuth mWXAuth = new WXAuth(curAc,appID);
			mWXAuth.Pay(partnerId, prepayId, optional);
		}
	}
	
	public static void ClearWXAPI(){
		if(mWeixinAPI != null){
			mWeixinAPI.detach();
		}
		mWeixinAPI = null;
	}
}
