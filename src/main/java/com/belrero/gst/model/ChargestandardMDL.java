/*
 * Holds one row of fields: car class, car type, car weight, money, notice, remark and type as
 * text, plus an int id and seq. Getters are grouped before setters, but each pair reads and writes
 * the same field with no conversion.
 */
package com.belrero.gst.model;

public class ChargestandardMDL {
	private String carclass;
	private String cartype;
	private String carweight;
	private int id;
	/**
	 * money is kept as text, so it must be parsed before any arithmetic or numeric comparison.
	 */
	private String money;
	private String notice;
	private String remark;
	/**
	 * id and seq default to 0 when never set.
	 */
	private int seq;
	private String type;

	public String getCarclass() {
		return carclass;
	}

	public String getCartype() {
		return cartype;
	}

	public String getCarweight() {
		return carweight;
	}

	public int getId() {
		return id;
	}

	public String getMoney() {
		return money;
	}

	public String getNotice() {
		return notice;
	}

	public String getRemark() {
		return remark;
	}

	public int getSeq() {
		return seq;
	}

	public String getType() {
		return type;
	}

	public void setCarclass(String carclass) {
		this.carclass = carclass;
	}

	public void setCartype(String cartype) {
		this.cartype = cartype;
	}

	public void setCarweight(String carweight) {
		this.carweight = carweight;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public void setType(String type) {
		this.type = type;
	}
}
