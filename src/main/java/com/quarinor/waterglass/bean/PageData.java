/*
 * Holds one page of results, with its page number, a total, and the items of type T, all stored
 * and returned without checks.
 */
package com.quarinor.waterglass.bean;

import java.util.List;

public class PageData<T> {

	private int pageNo;

	private int pageTotal;

	private List<T> pageData;

	public List<T> getPageData() {
		return pageData;
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getPageTotal() {
		return pageTotal;
	}

	public void setPageData(List<T> pageData) {
		this.pageData = pageData;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageTotal(int pageTotal) {
		this.pageTotal = pageTotal;
	}
}
