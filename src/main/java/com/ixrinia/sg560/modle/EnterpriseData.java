/*
 * Plain mutable bean with one getter and setter for each field and no checks, so every field stays
 * at its default (0 or null) until it is set; the id is an int, while the picture URL, description
 * and join date are strings.
 */
package com.ixrinia.sg560.modle;

/**
 * One enterprise of the enterprise list: id, name, logo URL, description and join date.
 */
public class EnterpriseData {
	private int id;
	private String name;
	private String picURL;
	private String explan;
	private String joindate;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicURL() {
		return picURL;
	}

	public void setPicURL(String picURL) {
		this.picURL = picURL;
	}

	public String getExplan() {
		return explan;
	}

	public void setExplan(String explan) {
		this.explan = explan;
	}

	public String getJoindate() {
		return joindate;
	}

	public void setJoindate(String joindate) {
		this.joindate = joindate;
	}
}
