/*
 * Parses the XML in one pass with a pull parser. It keeps the trimmed text of each element inside
 * an item under its tag name, and turns each closed item into an RssItem.
 */
package com.tellarix.journali.rss;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the items of an RSS 2.0 feed: title, link, pubDate, description and content:encoded.
 */
public class RssReader {

	public static RssFeed read(URL url) throws IOException, XmlPullParserException {
		InputStream is = url.openStream();
		try {
			return read(is);
		} finally {
			is.close();
		}
	}

	public static RssFeed read(InputStream is) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		// Names as written, so the full text is found under "content:encoded".
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		// A null encoding lets the parser take the encoding from the XML declaration.
		parser.setInput(is, null);
		ArrayList<RssItem> items = new ArrayList<>();
		// The text of each child element of the item being read, by tag name.
		Map<String, String> item = null;
		StringBuilder text = new StringBuilder();
		// next() reports CDATA sections as TEXT, so the HTML of a description arrives here as
		// plain text.
		for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				if (parser.getName().equals("item")) {
					item = new HashMap<>();
				}
				// Cleared at every start tag, so the text kept for an element is only what follows
				// its last opening tag.
				text.setLength(0);
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.END_TAG && item != null) {
				if (parser.getName().equals("item")) {
					items.add(new RssItem(item.get("title"), item.get("link"),
							parseDate(item.get("pubDate")), item.get("description"),
							item.get("content:encoded")));
					item = null;
				} else {
					// A tag seen twice in one item keeps the later text; a missing tag gives null
					// from get.
					item.put(parser.getName(), text.toString().trim());
				}
			}
		}
		return new RssFeed(items);
	}

	/**
	 * An RFC 822 date; a missing or unreadable one gives the epoch.
	 */
	private static Date parseDate(String date) {
		try {
			return new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH).parse(date);
		} catch (Exception e) {
			return new Date(0);
		}
	}
}
