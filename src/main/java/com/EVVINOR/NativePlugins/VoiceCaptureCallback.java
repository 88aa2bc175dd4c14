/*
 * Callbacks for voice capture: volume updates, error codes and the result file's name and size.
 */
package com.EVVINOR.NativePlugins;

public interface VoiceCaptureCallback {
	void onVoiceVolume(float volume);
	void onVoiceCaptureError(int error);
	void onVoiceCaptureFinished(boolean success,String fileName,long fileSize);
}
