// Stand-in for the hcicloud speech SDK's TTSPlayerListener.
package com.velvalia.hcicloudsdk.player;

public interface TTSPlayerListener {

	void onPlayerEventStateChange(TTSCommonPlayer.PlayerEvent playerEvent);

	/** playOffset and playEnd index the characters of the text now being read. */
	void onPlayerEventProgressChange(TTSCommonPlayer.PlayerEvent playerEvent, int playOffset, int playEnd);

	void onPlayerEventPlayerError(TTSCommonPlayer.PlayerEvent playerEvent, int errorCode);
}
