// Stand-in for the hcicloud speech SDK's TtsInitParam (player init config: initCapKeys, dataPath...).
package com.velvalia.hcicloudsdk.common.tts;

import com.velvalia.hcicloudsdk.common.HciParam;

public class TtsInitParam extends HciParam {
}
