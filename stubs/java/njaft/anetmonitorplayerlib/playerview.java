// Stand-in for the njaft ANetMonitor player view: a plain view. Without the vendor's native player
// no camera stream can be played; a play call reports failure and leaves the view blank.
package njaft.anetmonitorplayerlib;

import android.content.Context;
import android.view.View;

public class playerview extends View {

	public static final int PLAY_FAILED = -1;

	public playerview(Context context) {
		super(context);
	}

	public int PlayerPlayRemoteCameraInJava(int channel, String resolution, String server, String cameraId,
			int viewWidth, int viewHeight, int videoWidth, int videoHeight) {
		return PLAY_FAILED;
	}

	public void PlayerStopInJava() {
	}
}
