/*
 * Holds the signed-in user's fields as Gson reads them from the reply, every one as text with no
 * conversion. Getters and setters pass the strings through unchanged, so a key missing from the
 * reply stays null here.
 */
package com.belrero.gst.model;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user, as the login, register and modify replies give it. ifsetpw is "1" once the
 * user has set a password.
 */
public class UserMDL {

	@SerializedName("userid")
	private String Userid;
	@SerializedName("username")
	private String Username;
	@SerializedName("phone")
	private String Phone;
	@SerializedName("mail")
	private String Mail;
	@SerializedName("icon")
	private String Icon;
	/**
	 * Compare it as a string, "1" against the stored text; it is not a boolean.
	 */
	@SerializedName("ifsetpw")
	private String Ifsetpw;
	/**
	 * level and exp have getters only, so they change only when a new reply is parsed into a new
	 * object.
	 */
	@SerializedName("level")
	private String Level;
	@SerializedName("exp")
	private String Exp;

	public String getUserid() {
		return Userid;
	}

	public void setUserid(String val) {
		Userid = val;
	}

	public String getUsername() {
		return Username;
	}

	public void setUsername(String val) {
		Username = val;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String val) {
		Phone = val;
	}

	public String getMail() {
		return Mail;
	}

	public void setMail(String val) {
		Mail = val;
	}

	public String getIcon() {
		return Icon;
	}

	public void setIcon(String val) {
		Icon = val;
	}

	public String getIfsetpw() {
		return Ifsetpw;
	}

	public void setIfsetpw(String val) {
		Ifsetpw = val;
	}

	public String getLevel() {
		return Level;
	}

	public String getExp() {
		return Exp;
	}
}
