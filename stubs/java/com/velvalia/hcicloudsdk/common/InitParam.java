// Stand-in for the hcicloud speech SDK's InitParam (system init config: appKey, developerKey, cloudUrl...).
package com.velvalia.hcicloudsdk.common;

public class InitParam extends HciParam {
}
