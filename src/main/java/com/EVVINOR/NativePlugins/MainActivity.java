/*
 * Launch activity that shows the Unity splash image and, on O and later, makes sure three runtime
 * permissions are granted before starting AndroidPlugin. onStart calls CheckPermissionEnd, which
 * starts one ApplyPermissActivity per missing permission and counts them in applyCount. Each
 * answer comes back through the static OnPermissionCallback into PermissionResult, which
 * decrements the count. When the last answer arrives, the activity either opens the app's settings
 * page or checks the permissions again, and it launches Unity once none are missing.
 */
package com.EVVINOR.NativePlugins;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

public class MainActivity extends Activity {
	/**
	 * Set in onCreate and cleared in CreateUnityActivity, so permission results that arrive after
	 * Unity has started are dropped.
	 */
	static MainActivity instance;
	@Override
	  public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		try{
			ImageView launchImage = CreateLaunchImage();
			if(launchImage != null){
				addContentView(launchImage, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT));
			}	
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * If the "unity_static_splash" drawable is missing or is not a bitmap, getDrawable or the cast
	 * throws, and the try block in onCreate catches it, so the activity starts without a splash
	 * image.
	 */
	protected ImageView CreateLaunchImage(){
		ImageView img = new ImageView(this);
		int id = getResources().getIdentifier("unity_static_splash", "drawable", getPackageName());
		Resources.Theme theme = getApplicationContext().getTheme();
		BitmapDrawable drawable =  (BitmapDrawable)getResources().getDrawable(id, theme);
		img.setImageBitmap(drawable.getBitmap());
		return img;
	}
	
	int applyCount = 0;
	Boolean jumpToSetting = false;
	/**
	 * Example with two missing permissions: applyCount is 2. A code 2 result sets jumpToSetting
	 * and leaves 1. A code 0 result then leaves 0 with jumpToSetting true, so the flag is reset
	 * and the settings page opens. With no code 2 results, CheckPermissionEnd runs again instead.
	 */
	public void PermissionResult(int code,String permiss){
		if(code == 2){
			jumpToSetting = true;
		}
		applyCount--;
		if(applyCount == 0 && !jumpToSetting){
			CheckPermissionEnd();
		}else if(applyCount == 0){
			jumpToSetting = false;
			NativeAPI.OpenSetting(this);
		}
	}
	
	@Override
    protected void onStart() {
        super.onStart();
		// Also runs when the user comes back from the settings page, so the permissions are
		// checked again at that point.
		CheckPermissionEnd();
	}
	
	public static void OnPermissionCallback(int code,String permiss){
		if(instance != null){
			instance.PermissionResult(code,permiss);
		}
	}
	
	void CheckPermissionEnd(){
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			Boolean doinit = NativeAPI.ApplyPermission("android.permission.READ_PHONE_STATE",this);
			// ApplyPermission returns true only when it started a request activity, so applyCount
			// counts the answers still to come.
			if(doinit){applyCount++;}
			doinit = NativeAPI.ApplyPermission("android.permission.WRITE_EXTERNAL_STORAGE",this);
			if(doinit){applyCount++;}
			doinit = NativeAPI.ApplyPermission("android.permission.RECORD_AUDIO",this);
			if(doinit){applyCount++;}
			if(applyCount == 0){
				CreateUnityActivity();
			}
		}else{
			CreateUnityActivity();
		}
	}
	
	void CreateUnityActivity(){
		Intent intent = new Intent(this,AndroidPlugin.class);
		startActivity(intent);
		// Cleared before finishing so that OnPermissionCallback ignores later results instead of
		// calling into a finished activity.
		instance = null;
		finish();
	}
}
