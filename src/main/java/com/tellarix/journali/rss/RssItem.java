/*
 * One feed entry as RssReader builds it; every field is set once in the constructor and only read
 * after that.
 */
package com.tellarix.journali.rss;

import java.util.Date;

public class RssItem {

	private String title;
	private String link;
	/**
	 * The epoch when the feed gives no date, or one that RssReader cannot parse.
	 */
	private Date pubDate;
	private String description;
	private String content;

	public RssItem(String title, String link, Date pubDate, String description, String content) {
		this.title = title;
		this.link = link;
		this.pubDate = pubDate;
		this.description = description;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

	public Date getPubDate() {
		return pubDate;
	}

	public String getDescription() {
		return description;
	}

	public String getContent() {
		return content;
	}

	@Override
	public String toString() {
		return title;
	}
}
