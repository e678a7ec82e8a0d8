/*
 * Paging state for a list request, with the total record count, the current page, a page count and
 * a page size. PageDataToJson turns the three request fields into a JSON string to send.
 */
package com.lannenex.parking.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class PageData {
	public PageData() {

	}

	private int Counts;
	private int Page;
	private int PageCount;
	private int PageSize;

	public int getCounts() {
		return Counts;
	}

	public void setCounts(int counts) {
		this.Counts = counts;
	}

	public int getPage() {
		return Page;
	}

	public void setPage(int page) {
		this.Page = page;
	}

	public int getPageCount() {
		return PageCount;
	}

	public void setPageCount(int pageCount) {
		this.PageCount = pageCount;
	}

	public int getPageSize() {
		return PageSize;
	}

	public void setPageSize(int pageSize) {
		this.PageSize = pageSize;
	}

	/**
	 * Leaves Counts at 0, since only the three values a request needs are set here.
	 */
	public PageData(int page, int pageCount, int pageSize) {
		this.Page = page;
		this.PageCount = pageCount;
		this.PageSize = pageSize;
	}

	/**
	 * Writes Page, PageCount and PageSize but not Counts; for example new PageData(1, 10, 20)
	 * gives {"Page":1,"PageCount":10,"PageSize":20}, with key order up to JSONObject. A
	 * JSONException is rethrown unchecked.
	 */
	public String PageDataToJson() {
		try {
			JSONObject object = new JSONObject();
			object.put("Page", getPage());
			object.put("PageCount", getPageCount());
			object.put("PageSize", getPageSize());
			return object.toString();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

}
