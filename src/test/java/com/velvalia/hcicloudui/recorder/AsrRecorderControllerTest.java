/*
 * Robolectric test that speech recognition without a valid licence stops with an engine error. The
 * controller is built with cloud settings that point at a local address, and its listener queues
 * every state change. The test waits up to five seconds for the first state, expects Error with
 * code 112, and expects no recorder to be held afterwards. After each test the cloud system is
 * released.
 */
package com.velvalia.hcicloudui.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvalia.hcicloudsdk.api.HciCloudSys;
import com.velvalia.hcicloudui.recorder.AsrRecorderController.AsrRecorderUIListener.RecorderState;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AsrRecorderControllerTest {

	@After
	public void releaseSys() {
		// Releasing after each test means the next controller starts from an uninitialised system.
		HciCloudSys.hciRelease();
	}

	@Test
	public void withoutALicenceRecognitionStopsAtAnEngineError() throws Exception {
		final LinkedBlockingQueue<RecorderState> states = new LinkedBlockingQueue<RecorderState>();
		AsrRecorderController controller = new AsrRecorderController(RuntimeEnvironment.getApplication(),
				"appKey=a,developerKey=d,cloudUrl=http://127.0.0.1:1", "initCapKeys=asr.cloud.freetalk",
				"capKey=asr.cloud.freetalk", new AsrRecorderController.AsrRecorderUIListener() {
					@Override
					public void onStateChanged(RecorderState recorderState) {
						// States may arrive on another thread, so a blocking queue lets the test
						// wait for them.
						states.add(recorderState);
					}

					@Override
					public void onRecord(byte[] buffer, int size) {
					}
				});
		controller.startRecognition();
		// The first state reported must be Error, and a null from an empty queue after the wait
		// also fails.
		assertEquals(RecorderState.Error, states.poll(5, TimeUnit.SECONDS));
		AsrRecorderController.AsrRecorderErrorEntity error = controller.getErrorEntity();
		assertEquals(AsrRecorderController.ErrorType.ENGINE_ERROR, error.getErrorType());
		// the device's licence has expired and the licence server refuses a new one
		assertEquals(112, error.getErrorCode());
		// recorder is read directly as a field, and it must be null once recognition has failed.
		assertTrue(controller.recorder == null);
	}
}
