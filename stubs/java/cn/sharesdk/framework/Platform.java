// Stand-in for ShareSDK's Platform: a share target. Its client app is not installed on this device,
// so a share is reported to the listener as an error.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_SHARE = 9;

	public static class ShareParams {
		private final HashMap<String, Object> params = new HashMap<String, Object>();

		public void setText(String text) {
			params.put("text", text);
		}

		public String getText() {
			return (String) params.get("text");
		}
	}

	private final Context context;
	private PlatformActionListener listener;

	protected Platform(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		if (listener != null) {
			listener.onError(this, ACTION_SHARE, new IllegalStateException(getName() + " client is not installed"));
		}
	}
}
