// Stand-in for the hcicloud speech SDK's TTSPlayer. It initialises only while HciCloudSys is
// initialised and its licence holds, which here it never does: the state stays 0 (not initialised)
// and it reads nothing. There is no synthesis engine or audio device here either: the player goes
// through the states (0 not initialised, 1 idle, 2 playing, 3 paused) and events of reading a text
// aloud, one sentence at a time, taking as long as reading it would take at the configured speed,
// but it makes no sound. Events come from the player's own thread.
package com.velvalia.hcicloudsdk.android.tts.player;

import com.velvalia.hcicloudsdk.api.HciCloudSys;
import com.velvalia.hcicloudsdk.common.HciErrorCode;
import com.velvalia.hcicloudsdk.common.HciParam;
import com.velvalia.hcicloudsdk.player.TTSCommonPlayer;
import com.velvalia.hcicloudsdk.player.TTSPlayerListener;

import java.util.Arrays;
import java.util.List;

public class TTSPlayer extends TTSCommonPlayer {

	private static final String SENTENCE_ENDS = "。！？；，、,.!?;\n";

	private int state = PLAYER_STATE_NOT_INIT;
	private TTSPlayerListener listener;
	private List<String> capKeys;
	/** Bumped by every play, stop and release, so a reading thread knows when it is no longer current. */
	private int session = 0;

	/**
	 * Needs HciCloudSys initialised with its licence holding (never here), a listener and the
	 * capabilities to load ("initCapKeys", ';'-separated); otherwise the state stays 0.
	 */
	public synchronized void init(String initConfig, TTSPlayerListener listener) {
		if (state != PLAYER_STATE_NOT_INIT) {
			throw new IllegalStateException("player already initialised, state " + state);
		}
		String initCapKeys = HciParam.valueOf(initConfig, "initCapKeys");
		if (!HciCloudSys.licenceHolds() || listener == null || initCapKeys == null || initCapKeys.length() == 0) {
			return;
		}
		this.listener = listener;
		this.capKeys = Arrays.asList(initCapKeys.split(";"));
		state = PLAYER_STATE_IDLE;
	}

	public synchronized int getPlayerState() {
		return state;
	}

	public synchronized boolean canStop() {
		return state == PLAYER_STATE_PLAYING || state == PLAYER_STATE_PAUSE;
	}

	public void play(final String text, String config) {
		TTSPlayerListener l;
		int error;
		final int mySession;
		final long msPerChar;
		synchronized (this) {
			if (state != PLAYER_STATE_IDLE) {
				throw new IllegalStateException("player not idle, state " + state);
			}
			l = listener;
			String capKey = HciParam.valueOf(config, "capKey");
			if (text == null || text.length() == 0) {
				error = HciErrorCode.HCI_ERR_PARAM_INVALID;
			} else if (capKey != null && !capKeys.contains(capKey)) {
				error = HciErrorCode.HCI_ERR_CAPKEY_NOT_INIT;
			} else {
				error = HciErrorCode.HCI_ERR_NONE;
			}
			if (error == HciErrorCode.HCI_ERR_NONE) {
				state = PLAYER_STATE_PLAYING;
			}
			mySession = ++session;
			msPerChar = msPerChar(HciParam.valueOf(config, "speed"));
		}
		if (error != HciErrorCode.HCI_ERR_NONE) {
			l.onPlayerEventPlayerError(PlayerEvent.PLAYER_EVENT_ENGINE_ERROR, error);
			return;
		}
		new Thread("TTSPlayer") {
			@Override
			public void run() {
				read(mySession, text, msPerChar);
			}
		}.start();
	}

	public void pause() {
		TTSPlayerListener l;
		synchronized (this) {
			if (state != PLAYER_STATE_PLAYING) {
				return;
			}
			state = PLAYER_STATE_PAUSE;
			l = listener;
			notifyAll();
		}
		l.onPlayerEventStateChange(PlayerEvent.PLAYER_EVENT_PAUSE);
	}

	public void resume() {
		TTSPlayerListener l;
		synchronized (this) {
			if (state != PLAYER_STATE_PAUSE) {
				return;
			}
			state = PLAYER_STATE_PLAYING;
			l = listener;
			notifyAll();
		}
		l.onPlayerEventStateChange(PlayerEvent.PLAYER_EVENT_RESUME);
	}

	/** Stops the text being read; the player is idle again when this returns. */
	public synchronized void stop() {
		if (state == PLAYER_STATE_PLAYING || state == PLAYER_STATE_PAUSE) {
			state = PLAYER_STATE_IDLE;
			session++;
			notifyAll();
		}
	}

	public synchronized void release() {
		stop();
		session++;
		state = PLAYER_STATE_NOT_INIT;
		listener = null;
		capKeys = null;
	}

	/** speed 0 (slowest) to 9, 5 when not given: 225 ms a character at 5. */
	private static long msPerChar(String speed) {
		int s = 5;
		try {
			if (speed != null) {
				s = Math.max(0, Math.min(9, Integer.parseInt(speed.trim())));
			}
		} catch (NumberFormatException e) {
		}
		return 125 + (9 - s) * 25;
	}

	private void read(int mySession, String text, long msPerChar) {
		TTSPlayerListener l = current(mySession);
		if (l == null) {
			return;
		}
		l.onPlayerEventStateChange(PlayerEvent.PLAYER_EVENT_BEGIN);
		int start = 0;
		while (start < text.length()) {
			int end = start;
			while (end < text.length() && SENTENCE_ENDS.indexOf(text.charAt(end)) < 0) {
				end++;
			}
			end = Math.min(text.length(), end + 1);
			l = current(mySession);
			if (l == null) {
				return;
			}
			l.onPlayerEventProgressChange(PlayerEvent.PLAYER_EVENT_PROGRESS, start, end);
			if (!speak(mySession, (end - start) * msPerChar)) {
				return;
			}
			start = end;
		}
		synchronized (this) {
			if (session != mySession) {
				return;
			}
			state = PLAYER_STATE_IDLE;
			l = listener;
		}
		l.onPlayerEventStateChange(PlayerEvent.PLAYER_EVENT_END);
	}

	private synchronized TTSPlayerListener current(int mySession) {
		return session == mySession ? listener : null;
	}

	/** Waits out ms of playing time (paused time does not count); false when stopped meanwhile. */
	private synchronized boolean speak(int mySession, long ms) {
		long left = ms;
		while (session == mySession) {
			try {
				if (state == PLAYER_STATE_PAUSE) {
					wait();
				} else if (left <= 0) {
					return true;
				} else {
					long t0 = System.currentTimeMillis();
					wait(left);
					left -= System.currentTimeMillis() - t0;
				}
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}
}
