// Stand-in for the hcicloud speech SDK's AsrInitParam (recorder init config: initCapKeys, dataPath...).
package com.velvalia.hcicloudsdk.common.asr;

import com.velvalia.hcicloudsdk.common.HciParam;

public class AsrInitParam extends HciParam {
}
