/*
 * Holds the items a feed was read into, keeping the list it is given.
 */
package com.tellarix.journali.rss;

import java.util.ArrayList;

public class RssFeed {

	private ArrayList<RssItem> rssItems;

	public RssFeed(ArrayList<RssItem> rssItems) {
		this.rssItems = rssItems;
	}

	public ArrayList<RssItem> getRssItems() {
		return rssItems;
	}
}
