// Stand-in for the hcicloud speech SDK's ASRRecorderListener (the SDK spells "Finsh").
package com.velvalia.hcicloudsdk.recorder;

import com.velvalia.hcicloudsdk.common.asr.AsrRecogResult;

public interface ASRRecorderListener {

	/** One frame of recorded audio and its volume level (0 silent to 9). */
	void onRecorderRecording(byte[] data, int volume);

	void onRecorderEventStateChange(ASRCommonRecorder.RecorderEvent recorderEvent);

	void onRecorderEventRecogFinsh(ASRCommonRecorder.RecorderEvent recorderEvent, AsrRecogResult recogResult);

	void onRecorderEventError(ASRCommonRecorder.RecorderEvent recorderEvent, int errorCode);
}
