// Stand-in for the hcicloud speech SDK's AsrRecogResult: the candidates of one recognition, best first.
package com.velvalia.hcicloudsdk.common.asr;

import java.util.ArrayList;

public class AsrRecogResult {

	private final ArrayList<AsrRecogItem> recogItemList = new ArrayList<AsrRecogItem>();

	public ArrayList<AsrRecogItem> getRecogItemList() {
		return recogItemList;
	}
}
