/*
 * Static helpers that Unity calls for platform features: installing and removing APKs,
 * notifications, clipboard, permissions, the gallery, settings and AMR playback. Results go back
 * to Unity with UnitySendMessage to the object and method held in callbackObj and callback, and
 * SetSDKCallback changes that target. Most helpers use UnityPlayer.currentActivity. openArgs is
 * written by OpenActivity and read back by Unity through GetOpenArgs.
 */
package com.EVVINOR.NativePlugins;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;

public class NativeAPI {
	
	public static String callbackObj = "GameManager";
    public static String callback = "SDKMessageCall";
	public static String openArgs = "";
	
	public static void SetSDKCallback(String _callbackObj, String _callback) {
		callbackObj = _callbackObj;
		callback = _callback;
	}
	
	/**
	 * Returns without doing anything when the file does not exist. On N and later the file is
	 * shared through a FileProvider URI whose authority is the package name plus ".fileprovider",
	 * so the manifest must declare a provider with that authority. Older versions pass a plain
	 * file URI.
	 */
	public static void InstallApk (String apkFile) {
		Activity act = UnityPlayer.currentActivity;
		File apkfile = new File(apkFile);
		if (apkfile.exists() == false) {return;}
		Context context =act.getApplicationContext();
		Log.e("NativeAPI", "InstallApk: Start!");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			String bundleIdentifier = context.getPackageName();
			Uri contentUri = FileProvider.getUriForFile(context, bundleIdentifier + ".fileprovider", apkfile);
			intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
			act.startActivity(intent);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			act.startActivity(intent);
		}
	}
	
	public static void UninstallAPK(String packageName,Activity act){
	  Uri packageURI = Uri.parse("package:" + packageName);
	  Intent intent = new Intent(Intent.ACTION_DELETE);
	  intent.setData(packageURI);
	  act.startActivity(intent);
	}

	/**
	 * Reads the package name from the archive and reports whether a package with that name is
	 * installed. The versions are not compared. It returns false when the archive cannot be
	 * parsed.
	 */
	public static Boolean IsApkInstalled (String apkFile) {
		PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkFile, 0);
		if (info == null) {return false;}
		try {
			pm.getPackageInfo(info.packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Like GetIMEI, this relies on READ_PHONE_STATE, one of the permissions MainActivity requests.
	 */
	public static String GetPhoneNumber (){
	    TelephonyManager tMgr =(TelephonyManager)UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
	    return tMgr.getLine1Number();
	}
	
	/**
	 * Always posts with id 0, so each call replaces the previous notification. On O and later a
	 * channel named after the app label is created and the builder is rebuilt with it.
	 * FLAG_NO_CLEAR keeps the notification from being cleared with the others.
	 */
	public static void ShowNotification(String title, String content, Activity act){
	  NotificationManager notificationManager = (NotificationManager)UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
      Intent notificationIntent = new Intent(act, act.getClass());
      PendingIntent pendingIntent = PendingIntent.getActivity(act, 0, notificationIntent, 0);
      Notification.Builder builder = new Notification.Builder(act);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        notificationManager.createNotificationChannel(new NotificationChannel("NativeAPI", act.getApplicationInfo().loadLabel(act.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
        builder = new Notification.Builder(act, "NativeAPI");
      }
      Notification notification = builder.setSmallIcon(act.getApplicationInfo().icon).setContentTitle(title).setContentText(content).setContentIntent(pendingIntent).build();
      notification.flags |= Notification.FLAG_NO_CLEAR;
      notificationManager.notify(0, notification);
	}
	
	/**
	 * The thresholds are strict. 1536 gives "1.50K", exactly 1048576 gives "1024.00K" and 1024
	 * gives "1024B".
	 */
	public static String Size2String(long size){
		DecimalFormat df = new DecimalFormat("0.00");
		String mysize="0";
		if(size > 1024*1024){
			mysize = df.format(size/1024.0f/1024.0f)+"M";
		}else if(size> 1024){
			mysize = df.format(size/1024.0f)+"K";
		}else {
			mysize = String.valueOf(size)+"B";
		}
		return mysize;
	}	 

	/**
	 * Setup runs on a new thread so the caller is not blocked. Playback starts from the prepared
	 * listener, and the player is released when playback completes or setup fails.
	 */
	public static void PlayAMR(final Context context,final String url) 
	{   
		new Thread(new Runnable() {			
			public void run() {   
				Log.d("VoiceDealer","PlayAMR:" + url);   
				MediaPlayer mMediaPlayer = new MediaPlayer();   
				mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() 
				{     
					public void onPrepared(MediaPlayer mp) {       
						mp.start();     
					}   
				});   
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
				{     
					public void onCompletion(MediaPlayer mp) {       
						mp.release();     
					}   
				});   
				try {	
					mMediaPlayer.setDataSource(context, Uri.parse(url));        
                    mMediaPlayer.prepare();   
				} catch (IOException e) {       
					e.printStackTrace();   
					mMediaPlayer.release();   
				}   			
			}
		}).start(); 
	}
	
	public static void copyTextToClipboard(Context activity, String text) throws Exception {
		Log.d("NativeAPI", "copyTextToClipboard:"+text);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);		
		String label = "data";		
		ClipData textCd = ClipData.newPlainText(label, text);
		clipboard.setPrimaryClip(textCd);
	}
	
	/**
	 * Returns the literal text "null" when there is no clipboard service, no primary clip or no
	 * plain-text clip. Only the first item is read.
	 */
	public static String getTextFromClipboard(Context activity){
		ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
		String text = "null";	
		if (clipboard == null) {
		    return text;
		}
		if(clipboard.hasPrimaryClip()){
			ClipDescription description = clipboard.getPrimaryClipDescription();
			if (description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
			   	// This gets the item from the top of the pile.
		   		ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
		   		// This converts the item to a string.
		   		text = item.getText().toString();
			}
		}
		return text;
	}
		
	/**
	 * Below N this returns false without checking, so no request is made.
	 */
	public static Boolean ApplyPermission(String permission){
		Boolean doinit = false;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			Activity curAc = UnityPlayer.currentActivity;
			doinit = ApplyPermission(permission, curAc);	
		}
		return doinit;
	}
	
	/**
	 * A true result only means a request activity was started. The user's answer arrives later as
	 * a Unity message and through MainActivity.OnPermissionCallback.
	 */
	public static Boolean ApplyPermission(String permission,Activity curAc){
		Boolean doinit = false;
		int status =ContextCompat.checkSelfPermission(curAc.getApplicationContext(),permission);
		if (status != PackageManager.PERMISSION_GRANTED){
			doinit = true;
			Intent intent = new Intent(curAc.getApplicationContext(),ApplyPermissActivity.class);
			intent.putExtra("permission", permission);
			curAc.startActivity(intent);
		}
		return doinit;
	}
	
	public static String GetIMEI(){
		TelephonyManager telephonyManager = (TelephonyManager)UnityPlayer.currentActivity.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}
	
    /**
     * Returns "true" or "false" as text for Unity.
     */
    public static String UnityApplyPermission(String permission)
    {
    	Boolean need = ApplyPermission(permission);			   
        return need.toString();
    }
	
	/**
	 * The gallery copy is named with the current time in milliseconds plus ".jpg". The scan
	 * broadcast for the original path is sent even when the insert failed.
	 */
	public static void SaveImageToGallery(String path){
        File imgFile  = new File(path);  
        if(imgFile.exists()){  
			Context context = UnityPlayer.currentActivity.getApplicationContext();    	
            try {  
                MediaStore.Images.Media.insertImage(context.getContentResolver(), imgFile.getAbsolutePath(), System.currentTimeMillis() + ".jpg", null);  
            } catch (FileNotFoundException e) {  
                e.printStackTrace();  
            }  
             context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+ path)));   
        }
	}
	
	public static void OpenSetting(){
		Activity curAc = UnityPlayer.currentActivity;
		OpenSetting(curAc);
	}
	
	/**
	 * Opens the system app-details settings page for this package, where the user can grant
	 * permissions that were denied permanently.
	 */
	public static void OpenSetting(Activity curAc){
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
	    Uri uri = Uri.fromParts("package", curAc.getApplicationContext().getPackageName(), null);
	    intent.setData(uri);
		curAc.startActivity(intent);
	}
	
	/**
	 * This is an empty string until OpenActivity stores an "args" value.
	 */
	public static String GetOpenArgs(){
		return openArgs;
	}
	
	public static void SendToUnity(String msg){
		UnityPlayer.UnitySendMessage(callbackObj, callback, msg);
	}
	
}
