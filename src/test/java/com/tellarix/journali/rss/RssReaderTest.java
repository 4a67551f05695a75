/*
 * Tests of RssReader.read, fed from UTF-8 bytes, covering item fields and the parsing of RFC 822
 * dates. The first test uses the FEED shared with RssActivityTest. The second checks what happens
 * with missing and unparseable dates.
 */
package com.tellarix.journali.rss;

import static org.junit.Assert.assertEquals;

import com.tellarix.journali.RssActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RssReaderTest {

	private static List<RssItem> read(String xml) throws Exception {
		// Encoding as UTF-8 makes the accented French and Arabic titles test the reader's
		// decoding.
		return RssReader.read(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getRssItems();
	}

	@Test
	public void readsEachItemsFieldsAndItsRfc822Date() throws Exception {
		List<RssItem> items = read(RssActivityTest.FEED);
		assertEquals(2, items.size());
		RssItem item = items.get(0);
		assertEquals("Le budget adopté", item.getTitle());
		assertEquals("http://www.lematin.example/budget", item.getLink());
		// Dates are compared as epoch milliseconds, so the check does not depend on the default
		// time zone.
		assertEquals(Instant.parse("2025-06-10T13:30:00Z").toEpochMilli(), item.getPubDate().getTime());
		// The description is kept as raw HTML, script tag included; content is a separate field.
		assertEquals("<p>Le texte <b>voté</b>.</p><script src=\"http://www.lematin.example/widget.js\"></script>", item.getDescription());
		assertEquals("<p>Tout le texte.</p>", item.getContent());
		assertEquals("الميزانية", items.get(1).getTitle());
	}

	@Test
	public void aMissingOrUnreadableDateIsTheEpoch() throws Exception {
		// Three items: one without pubDate, one with free text as its date, and one valid GMT date
		// with a one-digit day.
		List<RssItem> items = read("<rss><channel><item><title>a</title></item>"
				+ "<item><title>b</title><pubDate>hier soir</pubDate></item>"
				+ "<item><title>c</title><pubDate>Wed, 2 Jul 2025 08:05:00 GMT</pubDate></item></channel></rss>");
		// Both the missing date and the unreadable date become Date(0).
		assertEquals(0, items.get(0).getPubDate().getTime());
		assertEquals(0, items.get(1).getPubDate().getTime());
		assertEquals(Instant.parse("2025-07-02T08:05:00Z").toEpochMilli(), items.get(2).getPubDate().getTime());
	}
}
