// Stand-in for the hcicloud speech SDK's TtsConfig (synthesis config: capKey, audioFormat, speed...).
package com.velvalia.hcicloudsdk.common.tts;

import com.velvalia.hcicloudsdk.common.HciParam;

public class TtsConfig extends HciParam {
}
