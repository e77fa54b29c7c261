package com.velvalia.hcicloudui.recorder;

import com.velvalia.hcicloudsdk.api.HciCloudSys;
import com.velvalia.hcicloudsdk.common.utils.CloudLog;

final class AsrRecorderController$4 extends Thread {
	private AsrRecorderController controller;

	AsrRecorderController$4(AsrRecorderController controller) {
		super();
		this.controller = controller;
	}

	public final void run() {
		if (this.controller.recorder != null) {
			// recorderReady stays false for the whole release, so startRecognition waits.
			// sysInited is cleared so the next start runs hciInit again. If release throws,
			// sysInited keeps its value.
			this.controller.recorderReady = false;
			try {
				this.controller.recorder.release();
				HciCloudSys.hciRelease();
				this.controller.sysInited = false;
				CloudLog.i("AsrRecorderController", "recorder released");
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			this.controller.recorderReady = true;
		}
	}
}
