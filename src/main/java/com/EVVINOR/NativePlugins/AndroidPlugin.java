package com.EVVINOR.NativePlugins;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's Unity activity, which MainActivity starts at the end of the launch.
 */
public class AndroidPlugin extends UnityPlayerActivity {
}
