/*
 * Holds road name, code and start-end text; the name and startEnd setters map the literal text
 * "null" to an empty string.
 */
package com.belrero.gst.model;

public class CctvRoadOldMDL {
	String name;
	String roadCode;
	String startEnd;

	public String getRoadCode() {
		return roadCode;
	}

	public void setRoadCode(String roadCode) {
		this.roadCode = roadCode;
	}

	public String getName() {
		return name;
	}

	/**
	 * The argument must not be null, since trim is called on it; " null " with spaces also becomes
	 * empty, but any other value is stored untrimmed, and setStartEnd follows the same rule.
	 */
	public void setName(String name) {
		// the server sends the text "null" for missing values
		if ("null".equals(name.trim())) {
			this.name = "";
		} else {
			this.name = name;
		}
	}

	public String getStartEnd() {
		return startEnd;
	}

	public void setStartEnd(String startEnd) {
		if ("null".equals(startEnd.trim())) {
			this.startEnd = "";
		} else {
			this.startEnd = startEnd;
		}

	}
}
