package com.ixrinia.sg560.modle;

/**
 * One supply record or product: id, picture URL, title, enterprise and price.
 */
public class InformationData {
	private int id;
	private String picUrl;
	private String title;
	private String castEnter;
	private String prise;

	public InformationData() {
	}

	/** A cell that only carries a title, such as the enterprise's no-products cell. */
	public InformationData(String title) {
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCastEnter() {
		return castEnter;
	}

	public void setCastEnter(String castEnter) {
		this.castEnter = castEnter;
	}

	public String getPrise() {
		return prise;
	}

	public void setPrise(String prise) {
		this.prise = prise;
	}
}
