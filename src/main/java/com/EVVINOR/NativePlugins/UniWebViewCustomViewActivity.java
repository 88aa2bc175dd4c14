package com.EVVINOR.NativePlugins;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

/**
 * Hosts a web view's full-screen content. The static currentFullScreenClient must be set before
 * this activity starts, because onCreate passes the activity to its ToggleFullScreen. Pressing
 * back clears both static references and finishes the activity.
 */
public class UniWebViewCustomViewActivity extends Activity {
    // client currently showing a full screen view
    public static UniWebChromeClient currentFullScreenClient;    
    // keep current activity (full screen one)
    public static UniWebViewCustomViewActivity customViewActivity;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        customViewActivity = this;        
        currentFullScreenClient.ToggleFullScreen(this);
    }
    
    @Override
    public void onBackPressed() {
        // Only Honeycomb and older call onHideCustomView here. Newer versions simply finish.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
            currentFullScreenClient.onHideCustomView();
        }
        
        // clear the reference.
        customViewActivity = null;
        currentFullScreenClient = null;
        
        finish();
    }
}
