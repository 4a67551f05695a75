/*
 * Holds one saved article: its row id, the id of its journal (idj), the RssItem itself, the save
 * time as a formatted string, and its language. toString gives the article title, so it needs a
 * non-null item.
 */
package com.tellarix.journali;

import com.tellarix.journali.rss.RssItem;

public class Favorite {
	
	private long id;
	private long idj;
	private RssItem item;
	private String saveDate;
	private String langue;
	
	public Favorite (long id, long idj, RssItem item, String saveDate, String langue){
		this.id = id;
		this.idj = idj;
		this.item = item;
		this.saveDate = saveDate;
		this.langue = langue;
	}
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getIdj() {
		return idj;
	}
	public void setIdj(long idj) {
		this.idj = idj;
	}
	public RssItem getItem() {
		return item;
	}
	public void setItem(RssItem itemNews) {
		this.item = itemNews;
	}
	public String getSaveDate() {
		return saveDate;
	}
	public void setSaveDate(String saveDate) {
		this.saveDate = saveDate;
	}
	public String getLangue() {
		return langue;
	}
	public void setLangue(String langue) {
		this.langue = langue;
	}
	
	@Override
	public String toString() {
		return item.getTitle();
	}
}
