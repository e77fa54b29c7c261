// Stand-in for the njaft ANetMonitor player's licence check (registercheck). It is a licence
// server check and stays in force: this device is not registered and no auth code is accepted.
package njaft.anetmonitorplayerlib;

import android.content.Context;

public class registercheck {

	/** RegisterCheck: 1 registered, 0 not. RegisterWithAuthCode: 0 accepted, -1 refused. */
	public static final int NOT_REGISTERED = 0;
	public static final int REFUSED = -1;

	public registercheck(Context context) {
	}

	public int RegisterCheck(String serverUrl) {
		return NOT_REGISTERED;
	}

	public int RegisterWithAuthCode(String serverUrl, String authCode) {
		return REFUSED;
	}
}
