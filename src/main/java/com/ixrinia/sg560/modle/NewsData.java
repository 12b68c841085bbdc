package com.ixrinia.sg560.modle;

/**
 * One row of a buy-request or news list: its id, its title and its date.
 */
public class NewsData {
	private int id;
	private String news;
	private String date;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNews() {
		return news;
	}

	public void setNews(String news) {
		this.news = news;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
