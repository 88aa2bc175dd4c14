/*
 * Runs a single runtime permission request and reports the result back through Unity messages and
 * MainActivity. onCreate reads the permission name from the "permission" extra and asks for it
 * with request code 1. onResume then reports the current grant state as PermissionOnResume. When
 * the dialog closes, onRequestPermissionsResult reports Permission with code 0, 1 or 2, forwards
 * the same code to MainActivity.OnPermissionCallback and finishes the activity.
 */
package com.EVVINOR.NativePlugins;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class ApplyPermissActivity  extends Activity {
	/**
	 * Copied from NativeAPI when the activity is constructed, so a later SetSDKCallback call does
	 * not redirect messages from an instance that already exists.
	 */
	public String callbackObj =  NativeAPI.callbackObj;
    public String callback =  NativeAPI.callback;
	
	String applyPermission = "";
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		applyPermission = getIntent().getStringExtra("permission");
		ActivityCompat.requestPermissions(this, new String[]{applyPermission},1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs after onCreate and again on every return to the foreground, including after
		// the system dialog closes, so Unity can get more than one PermissionOnResume message.
		// Code 1 means not granted and 0 means granted.
		int status =ContextCompat.checkSelfPermission(this,applyPermission);
		if (status != PackageManager.PERMISSION_GRANTED){
			UnityPlayer.UnitySendMessage(callbackObj, callback, "PermissionOnResume:1:"+applyPermission+":Android");
		}else{
			UnityPlayer.UnitySendMessage(callbackObj, callback, "PermissionOnResume:0:"+applyPermission+":Android");
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Below M no message or callback is sent at all, so MainActivity's pending count is not
		// decremented for that request.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {//没有给与权限 可以提示用户或者进行相关操作	
				// False after a denial is reported as code 2, which makes MainActivity open the
				// settings page. True, or an interrupted request with empty results, is a plain
				// denial, reported as code 1.
				boolean shouldShowRequestPermissionRationale = grantResults.length == 0 || shouldShowRequestPermissionRationale(permissions[0]);				
				if(!shouldShowRequestPermissionRationale){
					Toast.makeText(this, "游戏所需权限被禁止访问,请手动设置", Toast.LENGTH_SHORT).show();
					UnityPlayer.UnitySendMessage(callbackObj, callback, "Permission:2:"+applyPermission+":Android");		
					MainActivity.OnPermissionCallback(2,applyPermission);	
				}else{
					Toast.makeText(this, "游戏所需权限被限制,请允许获取", Toast.LENGTH_SHORT).show();
					UnityPlayer.UnitySendMessage(callbackObj, callback, "Permission:1:"+applyPermission+":Android");	
					MainActivity.OnPermissionCallback(1,applyPermission);		
				}
			}else{//权限结果返回，可以初始化相关操作了！
				UnityPlayer.UnitySendMessage(callbackObj, callback, "Permission:0:"+applyPermission+":Android");
				MainActivity.OnPermissionCallback(0,applyPermission);	
			}
		}	
		// Finishes on every path, so each launch of this activity handles exactly one request.
		finish();
	}
	
}
