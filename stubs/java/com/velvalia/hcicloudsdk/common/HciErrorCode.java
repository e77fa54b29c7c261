// Stand-in for the hcicloud speech SDK's error codes (the callers compare the numbers 0, 8, 101,
// 111 and 201 as literals; these names are this stand-in's own).
package com.velvalia.hcicloudsdk.common;

public class HciErrorCode {
	public static final int HCI_ERR_NONE = 0;
	public static final int HCI_ERR_PARAM_INVALID = 1;
	public static final int HCI_ERR_CONFIG_INVALID = 2;
	/** The capKey of a config is not among the initCapKeys the player or recorder was set up with. */
	public static final int HCI_ERR_CAPKEY_NOT_INIT = 3;
	public static final int HCI_ERR_NETWORK_UNAVAILABLE = 8;
	public static final int HCI_ERR_SYS_NOT_INIT = 100;
	public static final int HCI_ERR_SYS_ALREADY_INIT = 101;
	/** No valid licence on the device; the expiry time given with it is that of the licence, 0 when there is none. */
	public static final int HCI_ERR_SYS_AUTH_EXPIRED = 111;
	/** The licence server did not grant a licence. */
	public static final int HCI_ERR_SYS_AUTH_REFUSED = 112;
	public static final int HCI_ERR_GRAMMAR_LOAD_FAILED = 202;
}
