/*
 * Entry point for link launches: stores the link's "args" query value in NativeAPI.openArgs, tells
 * Unity a link opened, then hands over to MainActivity and finishes.
 */
package com.EVVINOR.NativePlugins;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class OpenActivity extends Activity {	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the URI has no "args" parameter, the previously stored value is kept.
		String openArgs = getIntent().getData().getQueryParameter("args");
		if(openArgs != null){
			NativeAPI.openArgs = openArgs;
		}	
		// The message carries the fixed word "openArgs", not the value itself, so Unity has to
		// call GetOpenArgs to read it.
		NativeAPI.SendToUnity("UrlOpen:0:openArgs:Android");
		Intent intent = new Intent(this,MainActivity.class);
		startActivity(intent);
		finish();
	}
}
