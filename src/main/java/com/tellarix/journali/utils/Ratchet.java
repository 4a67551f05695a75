/*
 * Builds a complete HTML page for one feed article, which is styled by Bootstrap, Bootflat and
 * jQuery files loaded from relative "recipe/" paths. buildNewsHTML concatenates the page in order:
 * a header card with the title, the journal link and the date, then a panel holding the
 * description, then a closing script that restyles the rendered content. Plain-text values go
 * through escapeHtml, while the description, which is HTML, is filtered by Jsoup's relaxed
 * safelist instead.
 */
package com.tellarix.journali.utils;

import com.tellarix.journali.Journal;
import com.tellarix.journali.rss.RssItem;

import org.jsoup.Jsoup;
import org.jsoup.safety.Safelist;

import java.text.SimpleDateFormat;

public class Ratchet {

    /**
     * Build the html page
     * @param article Article to show
     * @param zoom Zoom level: below 2 gives an initial scale of 1, otherwise 2
     * @param lang language
     * @return String containing the HTML file
     */
    public static String buildNewsHTML(RssItem article, int zoom, String lang, String date, Journal journal, boolean nightMode) {
        // Each optional fragment starts empty, so a skipped condition leaves its slot in the page
        // blank rather than missing from the concatenation.
        String time = "";
        String langue = "";
        String langueJavaScript = "";
        String link = "";
        String article_title = "<h3 class=\"panel-title\"><span class=\"glyphicon glyphicon-book\"></span> Article :</h3>";
        String night = "";

        // Only the exact code "ar" turns on right-to-left layout, and langue is then reused in the
        // heading, title and paragraph styles. A null lang throws here.
        if (lang.equals("ar")) {
            langue = "direction: rtl; unicode-bidi: embed;";
            langueJavaScript = "$('.panel-body').find('p').css({\"direction\": \"rtl\"," +
                    " \"unicode-bidi\": \"embed\"});";
            article_title = "<h3 class=\"panel-title\" style=\"" + langue +
                    "\"><span class=\"glyphicon glyphicon-book\"></span> المقال :</h3>";
        }

        // Night colours are applied by the trailing script rather than inline, so they override
        // the light inline background set on body.
        if (nightMode) {
            night = "$('body').css({\"background-color\": \"#4A4949\"});" +
                    "$('.panel-body').css({\"color\": \"#CDCDCD\", \"background-color\": \"#252525\"});" +
                    "$('.well').css({\"color\": \"#CDCDCD\", \"background-color\": \"#252525\"});";
        }

        String scale;
        // For example, zoom 0 or 1 gives "1" and zoom 3 gives "2". Negative values also give "1".
        if (zoom < 2) scale = "1";
        else scale = "2";

        // When the journal has no link, the whole divider and globe block is left out.
        if (journal.getLink() != null)
            link = "<hr><div class=\"text-center\"><p>" + "<small>" +
                    "<span class=\"glyphicon glyphicon-globe\"></span> " + escapeHtml(journal.getLink()) + "</small></p></div>";

        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");

        String pubDate = format.format(article.getPubDate());

        // The date label is dropped for an empty string or for the two exact strings 01/01/2000
        // and 01/01/1970. Any other formatted date is shown.
        if (!pubDate.equals("") && !pubDate.equals("01/01/2000") && !pubDate.equals("01/01/1970"))
            time = "<span class=\"label label-success\">" +
                    "<span class=\"glyphicon glyphicon-time\"></span> Date : " + pubDate + "</span> ";

        String recipe = "<!DOCTYPE html>" +
                "<html><head>" +
                "<meta charset=\"utf-8\">" +
                "<title>" + escapeHtml(article.getTitle()) + "</title>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=" + scale + "\">" +
                "<link rel=\"stylesheet\" href=\"recipe/css/bootstrap.min.css\">" +
                "<link rel=\"stylesheet\" href=\"recipe/css/bootflat.min.css\">" +

                "<script type=\"text/javascript\" src=\"recipe/js/jquery-1.10.1.min.js\"></script>" +
                "<script type=\"text/javascript\" src=\"recipe/js/bootstrap.min.js\"></script>" +

                "</head>" +
                "<body style=\"background-color: rgb(241, 242, 246); margin-top: 10px; margin-bottom: 30px;\">" +
                "<div class=\"container-fluid\">";

        // Start news model
        recipe += "<div class=\"row\">" +
                "<div class=\"col-sm-12\">" +
                "<div class=\"well well-small\">";

        // The title is escaped here and again in the title tag, so markup in a feed title shows up
        // as text.
        recipe += "<header class=\"text-center\">" +
                "<h4 class=\"title\" style=\"line-height: 160%; " + langue + " \">" + escapeHtml(article.getTitle()) + "</h4>" +
                "</header>" + link + "<hr>" +
                "<div class=\"text-center\">" +
                "<p class=\"lead\">" + time + "</p>" +
                "</div>" +
                "</div>" +
                "</div>" +
                "</div>";

        // The description is meant to render as HTML, so it is cleaned rather than escaped.
        // String.valueOf turns a null description into the text "null".
        recipe += "<div class=\"row\">" +
                "<div class=\"col-md-12\">" +
                "<div class=\"panel panel-danger\">" +
                "<div class=\"panel-heading\">" + article_title + "</div>" +
                "<div class=\"panel-body\">" + "<p style=\"line-height: 180%; text-align: justify; " +
                "text-justify: inter-word;" + langue + "\">" + Jsoup.clean(String.valueOf(article.getDescription()), Safelist.relaxed()) +
                "</p></div>" +
                "</div>" + "</div>" + "</div>" + "</div>";

        // The script sits at the end of the body so that its selectors find the content already
        // parsed. It removes iframes from the panel body and adds thumbnail styling to its images.
        // The night and RTL rules come last, so they win over the earlier paragraph styles.
        recipe += "<script>" +
                "$('p').find('img').css({\"max-width\": \"100%\", \"display\": \"block\", \"margin-left\": " +
                "\"auto\", \"margin-right\": \"auto\", \"height\": \"auto\", " +
                "\"margin-bottom\": \"5px\", \"margin-top\": \"5px\"});" +
                "$('p').find('iframe').css({\"max-width\": \"100%\", \"display\": \"block\", \"margin-left\": " +
                "\"auto\", \"margin-right\": \"auto\", \"height\": \"auto\"});" +
                "$('.panel-body').find('p').css({\"text-align\": \"justify\"});" +
                "$('.panel-body').find('h2').css({\"font-size\": \"16px\"});" +
                "$('.panel-body').find('h3').css({\"font-size\": \"16px\"});" +
                "$('.panel-body').find('h4').css({\"font-size\": \"16px\"});" +
                "$('.panel-body').find('h5').css({\"font-size\": \"16px\"});" +
                "$('.panel-body').find('h6').css({\"font-size\": \"16px\"});" +
                "$('.panel-body').find('h2').css({\"text-align\": \"justify\"});" +
                "$('.panel-body').find('img').css({\"max-width\": \"100%\", \"display\": \"block\", \"margin-left\": \"auto\", \"margin-right\": \"auto\", \"height\": \"auto\"});" +
                "$('.panel-body').find('iframe').css({\"max-width\": \"100%\", \"display\": " +
                "\"block\", \"margin-left\": \"auto\", \"margin-right\": \"auto\", \"height\": \"auto\"});" +
                "$('.panel-body').find('iframe').remove();" +
                "$('.panel-body').find('img').addClass('img-thumbnail');" +
                night + langueJavaScript +
                "</script></body></html>";
        return recipe;
    }

    /**
     * Replaces the five HTML-significant characters with entities and copies every other character
     * unchanged. For example, Tom & "Jerry" becomes Tom &amp; &quot;Jerry&quot;. A null argument
     * becomes the text "null".
     */
    private static String escapeHtml(String text) {
        String value = String.valueOf(text);
        // The input length is only the starting capacity, and the builder grows as entities
        // lengthen the output.
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
