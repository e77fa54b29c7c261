// Stand-in for the hcicloud speech SDK's AsrGrammarId: the id a loaded grammar gets.
package com.velvalia.hcicloudsdk.common.asr;

public class AsrGrammarId {

	private int grammarId;

	public int getGrammarId() {
		return grammarId;
	}

	public void setGrammarId(int grammarId) {
		this.grammarId = grammarId;
	}
}
