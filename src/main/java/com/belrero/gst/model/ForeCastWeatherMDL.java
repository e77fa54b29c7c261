/*
 * Holds one forecast entry as four strings (day, low and high temperature, condition), with
 * getCondition rewriting a handful of English condition labels into fixed text literals.
 */
package com.belrero.gst.model;

public class ForeCastWeatherMDL {
	private String day;
	private String lowTemp;
	private String highTemp;
	private String condition;

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getLowTemp() {
		return lowTemp;
	}

	public void setLowTemp(String lowTemp) {
		this.lowTemp = lowTemp;
	}

	public String getHighTemp() {
		return highTemp;
	}

	public void setHighTemp(String highTemp) {
		this.highTemp = highTemp;
	}

	/**
	 * Compares the stored condition with each English label in turn and, on a match, overwrites
	 * the field with that label's literal, so the rewrite happens at most once and later calls
	 * return the literal directly; unmatched values, including null, come back unchanged.
	 */
	public String getCondition() {
		if ("Chance of Rain".equals(condition)) {
			condition = "\ufffd\ufffd\ufffd\ufffd";
		} else if ("Clear".equals(condition)) {
			condition = "\ufffd\ufffd";
		} else if("Sunny".equals(condition)){
			condition = "\ufffd\ufffd\ufffd\ufffd";
		}else if("Partly Sunny".equals(condition)){
			condition = "\ufffd\ufffd\ufffd\u01bc\ufffd\ufffd\ufffd";
		}else if("Mostly Sunny".equals(condition)){
			condition = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
		}else if("Partly Cloudy".equals(condition)){
			condition = "\ufffd\ufffd\ufffd\u05b6\ufffd\ufffd\ufffd";
		}
		else if("Mostly Cloudy".equals(condition)){
			condition = "\ufffd\udb8b\udff6\ufffd\ufffd\ufffd";
		}
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

}
