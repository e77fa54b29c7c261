// Stand-in for the GifView widget (com.ant.liao): shows an image resource, a GIF's first frame
// (no animation).
package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {

	/** WAIT_FINISH: show the image once it is decoded. */
	public enum GifImageType {
		WAIT_FINISH
	}

	private GifImageType imageType = GifImageType.WAIT_FINISH;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImage(int resId) {
		// a GIF resource decodes to its first frame
		setImageResource(resId);
	}

	/** Only the first frame is shown, which every type shows once decoded. */
	public void setGifImageType(GifImageType type) {
		imageType = type;
	}
}
