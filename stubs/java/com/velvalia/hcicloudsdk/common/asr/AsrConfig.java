// Stand-in for the hcicloud speech SDK's AsrConfig (recognition config: capKey, audioFormat, vadHead, vadTail...).
package com.velvalia.hcicloudsdk.common.asr;

import com.velvalia.hcicloudsdk.common.HciParam;

public class AsrConfig extends HciParam {
}
