// Stand-in for the hcicloud speech SDK's AsrRecogItem: one recognition candidate.
package com.velvalia.hcicloudsdk.common.asr;

public class AsrRecogItem {

	private final String recogResult;

	public AsrRecogItem(String recogResult) {
		this.recogResult = recogResult;
	}

	public String getRecogResult() {
		return recogResult;
	}
}
