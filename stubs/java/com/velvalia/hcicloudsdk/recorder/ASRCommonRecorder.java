// Stand-in for the hcicloud speech SDK's ASRCommonRecorder: the recorder states and events.
package com.velvalia.hcicloudsdk.recorder;

public abstract class ASRCommonRecorder {

	public static final int RECORDER_STATE_NOT_INIT = 0;
	public static final int RECORDER_STATE_IDLE = 1;
	public static final int RECORDER_STATE_RECORDING = 2;

	public enum RecorderEvent {
		RECORDER_EVENT_BEGIN_RECORD, RECORDER_EVENT_BEGIN_RECOGNIZE, RECORDER_EVENT_NO_VOICE_INPUT,
		RECORDER_EVENT_VOICE_BUFFER_FULL, RECORDER_EVENT_RECOGNIZE_COMPLETE, RECORDER_EVENT_DEVICE_ERROR,
		RECORDER_EVENT_ENGINE_ERROR
	}
}
