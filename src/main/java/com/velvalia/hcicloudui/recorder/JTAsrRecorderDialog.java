/*
 * Dialog holding an AsrRecorderView: the constructor builds the view from init parameters and
 * attaches the listener, and setParams turns a JTAsrRecogParams into the view's capability, task
 * and session strings.
 */
package com.velvalia.hcicloudui.recorder;

import android.content.Context;

import java.util.ArrayList;

public class JTAsrRecorderDialog extends RecorderDialog {

	private AsrRecorderView recorderView;

	public JTAsrRecorderDialog(Context context, JTAsrInitParams startParams, JTAsrListener listener) {
		super(context);

		// The auth path is filled in before buildConfigString reads it.
		startParams.ensureAuthPath(context);
		recorderView = new AsrRecorderView(context.getApplicationContext(), this, startParams.buildConfigString());
		recorderView.setListener(listener);
		attachContent(recorderView);
	}

	public void setParams(JTAsrRecogParams params) {
		if (params == null) {
			throw new NullPointerException("JTAsrRecogParams 对象为空！");
		}

		Context context = getContext();
		// Fills a missing data path before buildInitParams puts it into the capability string.
		params.ensureDataPath(context);

		recorderView.setCapability(params.buildInitParams());
		recorderView.setTaskParam(params.buildRecogConfig());
		recorderView.setSessionParam(params.getGrammarData());
	}

	public interface JTAsrListener {
		public void onResult(ArrayList<String> result);

		public void onError(int type, String info);
	}

}
