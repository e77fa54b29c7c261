package com.belrero.zhgs.widget;

/**
 * One cell of the home grid: its view id, its position, the text under it, the names of its
 * drawables (background, centre icon and the badge at its top right) and the count on the badge.
 */
public class HexagonItem {
	private int Id;
	private int Seq;
	private int Num;
	private String Text;
	private String Src;
	private String Centerres;
	private String Righttopres;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public void setSeq(int seq) {
		Seq = seq;
	}

	public int getNum() {
		return Num;
	}

	public void setNum(int num) {
		Num = num;
	}

	public String getText() {
		return Text;
	}

	public void setText(String text) {
		Text = text;
	}

	public String getSrc() {
		return Src;
	}

	public void setSrc(String src) {
		Src = src;
	}

	public String getCenterres() {
		return Centerres;
	}

	public void setCenterres(String centerres) {
		Centerres = centerres;
	}

	public String getRighttopres() {
		return Righttopres;
	}

	public void setRighttopres(String righttopres) {
		Righttopres = righttopres;
	}
}
