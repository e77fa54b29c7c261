/*
 * Holds one setting record: id, name, raw image bytes, a Drawable image, minimum show time,
 * in-time, text and a flag. The byte array and the Drawable are stored separately, and nothing
 * here keeps them in step.
 */
package com.belrero.gst.model;

import android.graphics.drawable.Drawable;

public class LoadPageSettingMDL {
	private String Id;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	/**
	 * Returns the stored array itself, so element changes a caller makes alter this object's
	 * bytes; the setter keeps the caller's array the same way.
	 */
	public byte[] getImageStreamString() {
		return ImageStreamString;
	}

	public void setImageStreamString(byte[] imageStreamString) {
		ImageStreamString = imageStreamString;
	}

	private String Name;

	private byte[] ImageStreamString;
	private Drawable Image;
	private long MinShowTime;
	private String InTime;
	private String Text;
	private int Flag;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public Drawable getImage() {
		return Image;
	}

	public void setImage(Drawable image) {
		Image = image;
	}

	public long getMinShowTime() {
		return MinShowTime;
	}

	public void setMinShowTime(long minShowTime) {
		MinShowTime = minShowTime;
	}

	public String getInTime() {
		return InTime;
	}

	public void setInTime(String inTime) {
		InTime = inTime;
	}

	public String getText() {
		return Text;
	}

	public void setText(String text) {
		Text = text;
	}

	public int getFlag() {
		return Flag;
	}

	public void setFlag(int flag) {
		Flag = flag;
	}

}
