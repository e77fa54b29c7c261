// Stand-in for the hcicloud speech SDK's ASRRecorder. It initialises only while HciCloudSys is
// initialised and its licence holds, which here it never does: the state stays 0 (not initialised)
// and it records nothing. There is no microphone or recognition engine here either: what the
// microphone hears is the text of the Java system property "zhgs.microphone", read at each start.
// With a text, the speaker talks for a time that fits its length, voice detection ends the
// recording vadTail ms later (or stopAndRecog ends it) and the text is the recognition result; with
// none, nothing is heard and the recording ends with the no-voice-input event after vadHead ms (or
// at stopAndRecog). States: 0 not initialised, 1 idle, 2 recording. Events come from the recorder's
// own thread.
package com.velvalia.hcicloudsdk.android.asr.recorder;

import com.velvalia.hcicloudsdk.api.HciCloudSys;
import com.velvalia.hcicloudsdk.common.HciErrorCode;
import com.velvalia.hcicloudsdk.common.HciParam;
import com.velvalia.hcicloudsdk.common.asr.AsrGrammarId;
import com.velvalia.hcicloudsdk.common.asr.AsrRecogItem;
import com.velvalia.hcicloudsdk.common.asr.AsrRecogResult;
import com.velvalia.hcicloudsdk.recorder.ASRCommonRecorder;
import com.velvalia.hcicloudsdk.recorder.ASRRecorderListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ASRRecorder extends ASRCommonRecorder {

	/** The system property that stands for the microphone. */
	public static final String MICROPHONE_PROPERTY = "zhgs.microphone";

	private static final int FRAME_MS = 100;
	/** 100 ms of 16 kHz 16-bit audio */
	private static final int FRAME_BYTES = 3200;
	private static final long SPEECH_MS_PER_CHAR = 200;
	private static final long DEFAULT_VAD_HEAD = 3000;
	private static final long DEFAULT_VAD_TAIL = 500;

	private int state = RECORDER_STATE_NOT_INIT;
	private ASRRecorderListener listener;
	private List<String> capKeys;
	private final List<String> grammars = new ArrayList<String>();
	/** Bumped by every start, cancel and release, so a recording thread knows when it is no longer current. */
	private int session = 0;
	private boolean stopRequested = false;

	/**
	 * Needs HciCloudSys initialised with its licence holding (never here), a listener and the
	 * capabilities to load ("initCapKeys", ';'-separated); otherwise the state stays 0.
	 */
	public synchronized void init(String initConfig, ASRRecorderListener listener) {
		if (state != RECORDER_STATE_NOT_INIT) {
			throw new IllegalStateException("recorder already initialised, state " + state);
		}
		String initCapKeys = HciParam.valueOf(initConfig, "initCapKeys");
		if (!HciCloudSys.licenceHolds() || listener == null || initCapKeys == null || initCapKeys.length() == 0) {
			return;
		}
		this.listener = listener;
		this.capKeys = Arrays.asList(initCapKeys.split(";"));
		state = RECORDER_STATE_IDLE;
	}

	public synchronized int getRecorderState() {
		return state;
	}

	/** Loads a grammar for local recognition and gives it an id. */
	public synchronized int LoadGrammar(String config, String grammar, AsrGrammarId grammarId) {
		if (state == RECORDER_STATE_NOT_INIT) {
			throw new IllegalStateException("recorder not initialised");
		}
		if (grammar == null || grammar.length() == 0 || grammarId == null) {
			return HciErrorCode.HCI_ERR_PARAM_INVALID;
		}
		grammars.add(grammar);
		grammarId.setGrammarId(grammars.size());
		return HciErrorCode.HCI_ERR_NONE;
	}

	public void start(String config, String grammar) {
		ASRRecorderListener l;
		final int mySession;
		final long vadHead;
		final long vadTail;
		synchronized (this) {
			if (state != RECORDER_STATE_IDLE) {
				throw new IllegalStateException("recorder not idle, state " + state);
			}
			String capKey = HciParam.valueOf(config, "capKey");
			// a capability that was not loaded at init is reported to this listener
			l = capKey != null && !capKeys.contains(capKey) ? listener : null;
			if (l == null) {
				state = RECORDER_STATE_RECORDING;
				stopRequested = false;
			}
			mySession = ++session;
			vadHead = millis(HciParam.valueOf(config, "vadHead"), DEFAULT_VAD_HEAD);
			vadTail = millis(HciParam.valueOf(config, "vadTail"), DEFAULT_VAD_TAIL);
		}
		if (l != null) {
			l.onRecorderEventError(RecorderEvent.RECORDER_EVENT_ENGINE_ERROR, HciErrorCode.HCI_ERR_CAPKEY_NOT_INIT);
			return;
		}
		final String heard = System.getProperty(MICROPHONE_PROPERTY);
		new Thread("ASRRecorder") {
			@Override
			public void run() {
				record(mySession, heard, vadHead, vadTail);
			}
		}.start();
	}

	/** Ends the recording now and recognises what was heard. */
	public synchronized void stopAndRecog() {
		if (state != RECORDER_STATE_RECORDING) {
			throw new IllegalStateException("recorder not recording, state " + state);
		}
		stopRequested = true;
		notifyAll();
	}

	/** Drops the recording without a result; no event follows. */
	public synchronized void cancel() {
		if (state == RECORDER_STATE_RECORDING) {
			state = RECORDER_STATE_IDLE;
			session++;
			notifyAll();
		}
	}

	public synchronized void release() {
		cancel();
		session++;
		state = RECORDER_STATE_NOT_INIT;
		listener = null;
		capKeys = null;
		grammars.clear();
	}

	private static long millis(String value, long def) {
		try {
			return value == null ? def : Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private void record(int mySession, String heard, long vadHead, long vadTail) {
		ASRRecorderListener l = current(mySession);
		if (l == null) {
			return;
		}
		l.onRecorderEventStateChange(RecorderEvent.RECORDER_EVENT_BEGIN_RECORD);
		boolean voice = heard != null && heard.trim().length() > 0;
		// with a voice: the speech, then vadTail of silence; without: vadHead of silence
		long speech = voice ? heard.trim().length() * SPEECH_MS_PER_CHAR : 0;
		long total = voice ? speech + vadTail : vadHead;
		for (long t = 0; t < total; t += FRAME_MS) {
			l = current(mySession);
			if (l == null) {
				return;
			}
			l.onRecorderRecording(new byte[FRAME_BYTES], t < speech ? 5 : 0);
			if (!waitFrame(mySession)) {
				break;
			}
		}
		synchronized (this) {
			if (session != mySession) {
				return;
			}
			l = listener;
			if (!voice) {
				state = RECORDER_STATE_IDLE;
			}
		}
		if (!voice) {
			l.onRecorderEventStateChange(RecorderEvent.RECORDER_EVENT_NO_VOICE_INPUT);
			return;
		}
		l.onRecorderEventStateChange(RecorderEvent.RECORDER_EVENT_BEGIN_RECOGNIZE);
		AsrRecogResult result = new AsrRecogResult();
		result.getRecogItemList().add(new AsrRecogItem(heard.trim()));
		synchronized (this) {
			if (session != mySession) {
				return;
			}
			state = RECORDER_STATE_IDLE;
		}
		l.onRecorderEventRecogFinsh(RecorderEvent.RECORDER_EVENT_RECOGNIZE_COMPLETE, result);
	}

	private synchronized ASRRecorderListener current(int mySession) {
		return session == mySession ? listener : null;
	}

	/** Waits one frame; false once stopAndRecog has ended the recording. */
	private synchronized boolean waitFrame(int mySession) {
		long left = FRAME_MS;
		while (session == mySession && !stopRequested && left > 0) {
			long t0 = System.currentTimeMillis();
			try {
				wait(left);
			} catch (InterruptedException e) {
				return false;
			}
			left -= System.currentTimeMillis() - t0;
		}
		return session == mySession && !stopRequested;
	}
}
