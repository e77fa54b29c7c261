/*
 * Gson fills each field from the JSON key in its @SerializedName, so renaming a Java field changes
 * nothing but editing a key string changes what is read. The class has getters only.
 */
package com.belrero.gst.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user's comment on an event or a news item; tousername names the user it answers.
 */
public class CommentMDL {

	@SerializedName("id")
	private String Id;
	@SerializedName("userid")
	private String Userid;
	@SerializedName("username")
	private String Username;
	@SerializedName("usercomment")
	private String Usercomment;
	/**
	 * The time stays as the text received; callers format or parse it themselves.
	 */
	@SerializedName("intime")
	private String Intime;
	@SerializedName("iconfile")
	private String Iconfile;
	@SerializedName("tousername")
	private String Tousername;

	public String getId() {
		return Id;
	}

	public String getUserid() {
		return Userid;
	}

	public String getUsername() {
		return Username;
	}

	public String getUsercomment() {
		return Usercomment;
	}

	public String getIntime() {
		return Intime;
	}

	public String getIconfile() {
		return Iconfile;
	}

	public String getTousername() {
		return Tousername;
	}
}
