package com.velvalia.hcicloudsdk.android.asr.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvalia.hcicloudsdk.common.asr.AsrRecogResult;
import com.velvalia.hcicloudsdk.recorder.ASRCommonRecorder.RecorderEvent;
import com.velvalia.hcicloudsdk.recorder.ASRRecorderListener;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

public class ASRRecorderTest {

	private final LinkedBlockingQueue<String> outcomes = new LinkedBlockingQueue<String>();

	private ASRRecorder recorder() {
		ASRRecorder recorder = new ASRRecorder();
		recorder.init("initCapKeys=asr.cloud.freetalk", new ASRRecorderListener() {
			@Override
			public void onRecorderRecording(byte[] data, int volume) {
			}

			@Override
			public void onRecorderEventStateChange(RecorderEvent recorderEvent) {
				if (recorderEvent == RecorderEvent.RECORDER_EVENT_NO_VOICE_INPUT) {
					outcomes.add(recorderEvent.name());
				}
			}

			@Override
			public void onRecorderEventRecogFinsh(RecorderEvent recorderEvent, AsrRecogResult recogResult) {
				outcomes.add(recorderEvent.name() + ":" + recogResult.getRecogItemList().get(0).getRecogResult());
			}

			@Override
			public void onRecorderEventError(RecorderEvent recorderEvent, int errorCode) {
				outcomes.add(recorderEvent.name() + ":" + errorCode);
			}
		});
		return recorder;
	}

	@After
	public void unplugMicrophone() {
		System.clearProperty(ASRRecorder.MICROPHONE_PROPERTY);
	}

	@Test
	public void recognisesWhatTheMicrophoneHears() throws Exception {
		System.setProperty(ASRRecorder.MICROPHONE_PROPERTY, "沪宁高速路况");
		ASRRecorder recorder = recorder();
		recorder.start("capKey=asr.cloud.freetalk,vadTail=500", null);
		assertEquals(2, recorder.getRecorderState());
		recorder.stopAndRecog();
		assertEquals("RECORDER_EVENT_RECOGNIZE_COMPLETE:沪宁高速路况", outcomes.poll(5, TimeUnit.SECONDS));
		assertEquals(1, recorder.getRecorderState());
	}

	@Test
	public void silenceEndsWithNoVoiceInput() throws Exception {
		ASRRecorder recorder = recorder();
		recorder.start("capKey=asr.cloud.freetalk,vadHead=300", null);
		assertEquals("RECORDER_EVENT_NO_VOICE_INPUT", outcomes.poll(5, TimeUnit.SECONDS));
		assertEquals(1, recorder.getRecorderState());
		assertTrue(outcomes.isEmpty());
	}
}
