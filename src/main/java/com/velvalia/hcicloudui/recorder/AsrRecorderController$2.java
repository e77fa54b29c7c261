package com.velvalia.hcicloudui.recorder;

final class AsrRecorderController$2 extends Thread {
	private AsrRecorderController controller;

	AsrRecorderController$2(AsrRecorderController controller) {
		super();
		this.controller = controller;
	}

	/**
	 * Ends recording and requests recognition. Skipped when no recorder exists yet.
	 */
	public final void run() {
		try {
			if (this.controller.recorder != null) {
				this.controller.recorder.stopAndRecog();
			}

		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

}
