package com.ixrinia.sg560.modle;

/**
 * The page that the next load-more or page switch asks for. A refresh always fetches page 1, so
 * the page to ask for after it is 2.
 */
public class Page {
	private int page;

	public void setPageStart() {
		page = 2;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void addPage() {
		page++;
	}

	public void minusPage() {
		page--;
	}

	/** As a String, because it goes into URLs. */
	public String getCurrentPage() {
		return String.valueOf(page);
	}
}
