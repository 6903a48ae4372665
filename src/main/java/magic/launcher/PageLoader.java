/*
 * Background thread that fills a text pane with a web page, an HTML page built from a feed, or
 * literal text, then installs the pane in a scroll pane on the event thread. run picks the path
 * from the url string: http-prefixed urls are either loaded as a page or parsed with SAX into a
 * Feed that buildPage and itemHtml turn into HTML, with formatAge giving each item's age; anything
 * else is shown as given. A failure replaces the content with an escaped error message and is
 * logged.
 */
package magic.launcher;

import java.awt.Dimension;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import magic.launcher.feed.Feed;
import magic.launcher.feed.FeedHandler;
import magic.launcher.feed.FeedImage;
import magic.launcher.feed.FeedItem;

public final class PageLoader extends Thread {
  /**
   * Package-visible so PageViewUpdater can read scrollPane and textPane when it runs on the event
   * thread.
   */
  JScrollPane scrollPane = null;
  JTextPane textPane = null;
  private String url = null;
  private boolean asFeed = false;
  private String channel = null;
  private String rfc822Format = "EEE, dd MMM yyyy HH:mm:ss Z";
  /**
   * SimpleDateFormat keeps mutable state, so each loader holds its own parsers; Locale.ENGLISH
   * makes day and month names such as "Mon" or "Jan" parse whatever the default locale is.
   */
  private SimpleDateFormat rfc822Parser = new SimpleDateFormat(rfc822Format, Locale.ENGLISH);
  private String isoFormat = "yyyy-MM-dd'T'HH:mm:ss'Z'";
  private SimpleDateFormat isoParser = new SimpleDateFormat(isoFormat, Locale.ENGLISH);

  public PageLoader(JScrollPane pane, JTextPane textPane, String url, boolean asFeed, String channel) {
    super("UrlThread");
    this.scrollPane = pane;
    this.textPane = textPane;
    this.url = url;
    this.asFeed = asFeed;
    this.channel = channel;
    // The 'Z' suffix of ISO stamps means UTC
    isoParser.setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  public final void run() {
    try {
      // The prefix test also admits https urls; any other string, such as ready-made HTML, goes
      // straight into the pane as text.
      if (url.startsWith("http")) {
        if (asFeed) {
          SAXParserFactory factory = SAXParserFactory.newInstance();
          // feeds come from remote hosts, so external entities and DTDs are not resolved
          factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
          factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
          SAXParser saxParser = factory.newSAXParser();
          FeedHandler handler = new FeedHandler();
          saxParser.parse(url, handler);
          Feed feed = handler.getFeed();
          // The heading shows the channel label passed to the constructor rather than the feed's
          // own title; a null channel leaves the heading empty.
          feed.setTitle(this.channel);
          String html = buildPage(feed);
          // The content type must be set before setText so the string is parsed as HTML.
          textPane.setContentType("text/html");
          textPane.setText(html);
        } else {
          textPane.setPage(url);
        }
      }
      else {
        textPane.setText(url);
      }

      // wait until the text pane reports a usable preferred size
      Dimension dim = textPane.getPreferredSize();
      // Polls once a second with no upper bound; it exits only when both width and height are
      // positive.
      while ((dim.width <= 0) || (dim.height <= 0)) {
        Thread.sleep(1000);
        dim = textPane.getPreferredSize();
      }

      textPane.paintImmediately(0,0, dim.width, dim.height);
      // The viewport swap is queued onto the event thread, where Swing components are meant to be
      // changed.
      SwingUtilities.invokeLater(new PageViewUpdater(this));
    }
    catch (Exception e) {
      // The exception message is escaped because it may contain characters like < or &; a null
      // message prints as "null".
      textPane.setText("<html>" + "<font color=AAAAFF>" + "Error loading page: " + e.getClass().getName() + ": " + escapeHtml(e.getMessage()) + "</font>" + "</html>");
      SwingUtilities.invokeLater(new PageViewUpdater(this));

      LauncherUtils.log("Error loading: " + url + ": " + e.getMessage());
    }
  }

  private String buildPage(Feed feed) {
    StringBuffer html = new StringBuffer();
    html.append("<html>");
    html.append("<head>");
    html.append("<style type=\"text/css\">");
    html.append("body {font-family: sans-serif; color: #e0d0d0; padding-left: 16px; background-image:url('http://www.minecraft.net/images/bg_main.png')}");
    html.append("a {color: #babaff; text-decoration: none;}");
    html.append("</style>");
    html.append("</head>");
    html.append("<body>");
    html.append("<h1>");
    if (feed.getTitle() != null) {
      String feedUrl = LauncherUtils.emptyToNull(feed.getLink());
      if ((feedUrl == null) && (url.indexOf("twitter") >= 0)) {
        String[] pieces = LauncherUtils.split(url, "/");

        feedUrl = "http://twitter.com/" + pieces[(pieces.length - 1)];
      }
      if (feedUrl != null) {
        html.append("<a href=\"" + escapeHtml(feedUrl) + "\">");
      }
      html.append(escapeHtml(feed.getTitle()));
      if (feedUrl != null) {
        html.append("</a>");
      }
    }
    // The heading is written even when the title is null, giving an empty h1.
    html.append("</h1></br>");

    FeedItem[] items = feed.getItems();
    if (items != null) {
      for (int j = 0; j < items.length; ++j) {
        FeedItem item = items[j];
        html.append(itemHtml(item));
      }
    }

    html.append("</body>");
    html.append("</html>");

    return html.toString();
  }

  /**
   * Builds one item: optional image, then the title with its age wrapped in the item link, then
   * the description. The description is appended as HTML without escaping, so its markup renders.
   */
  private String itemHtml(FeedItem item) {
    StringBuffer itemHtml = new StringBuffer();
    if (item.getImage() != null) {
      FeedImage image = item.getImage();
      StringBuffer html = new StringBuffer();
      html.append("<img src=\"" + escapeHtml(image.getUrl()) + "\"");
      if (image.getTitle() != null) {
        html.append(" alt=\"" + escapeHtml(image.getTitle()) + "\"");
      }
      html.append(">");
      itemHtml.append(html.toString());
    }
    if (item.getLink() != null) {
      itemHtml.append("<a href=\"" + escapeHtml(item.getLink()) + "\">");
    }
    if (item.getTitle() != null) {
      itemHtml.append("<span style=\"font-size: 16\">");
      itemHtml.append(escapeHtml(item.getTitle()) + " (" + formatAge(item.getPubDate()) + ")" + "<br>");
      itemHtml.append("</span>");
    }
    if (item.getLink() != null) {
      itemHtml.append("</a>");
    }
    String itemText = item.getDescription();
    // A description identical to the title is skipped so the text does not appear twice.
    if ((itemText != null) && (!(itemText.equals(item.getTitle())))) {
      itemText = stripScMarkers(itemText);
      itemHtml.append(itemText + "<br>");
    }
    return itemHtml.toString();
  }

  /**
   * Tries RFC 822, then ISO with a literal Z, then parseTimestamp for numeric offsets; if all
   * fail, or any exception escapes, the result is "?". The largest fitting unit wins with integer
   * division: 90,000,000 ms is 1d, 3,599,999 ms is 59min; a date in the future gives "0s".
   */
  private String formatAge(String dateText) {
    try {
      Date oldDate = parseDate(this.rfc822Parser, dateText);
      if (oldDate == null) {
        oldDate = parseDate(this.isoParser, dateText);
      }
      if (oldDate == null) {
        oldDate = parseTimestamp(dateText);
      }
      if (oldDate == null) {
        return "?";
      }

      Date now = new Date();
      long msecAge = now.getTime() - oldDate.getTime();
      if (msecAge < 0L) {
        return "0s";
      }

      // 31,536,000,000 ms is 365 days, so leap days are ignored.
      if (msecAge >= 31536000000L)
        return msecAge / 31536000000L + "yr";
      if (msecAge >= 86400000L)
        return msecAge / 86400000L + "d";
      if (msecAge >= 3600000L)
        return msecAge / 3600000L + "h";
      if (msecAge >= 60000L)
        return msecAge / 60000L + "min";
      if (msecAge >= 1000L) {
        return msecAge / 1000L + "s";
      }
      return msecAge + "ms";
    }
    catch (Exception e)
    {
    }
    return "?";
  }

  /**
   * Only ParseException becomes null, which lets formatAge chain formats; other exceptions
   * propagate to its catch.
   */
  private static Date parseDate(SimpleDateFormat parser, String dateText) {
    try {
      return parser.parse(dateText);
    } catch (ParseException e) {
    }
    return null;
  }

  /**
   * If the text starts with the SC_OFF marker and contains SC_ON, only what follows SC_ON is kept
   * plus a line break: "<!-- SC_OFF -->a<!-- SC_ON -->b" becomes "b<br>". Otherwise the text is
   * returned unchanged.
   */
  private static String stripScMarkers(String text) {
    String sc_off_tag = "<!-- SC_OFF -->";
    String sc_on_tag = "<!-- SC_ON -->";
    if (text.startsWith(sc_off_tag)) {
      int on = text.indexOf(sc_on_tag);
      if (on >= 0) {
        text = text.substring(on + sc_on_tag.length()) + "<br>";
      }
    }
    return text;
  }

  private static Object imageHtml(FeedImage image) {
    StringBuffer html = new StringBuffer();
    html.append("<img src=\"" + escapeHtml(image.getUrl()) + "\"");
    if (image.getTitle() != null) {
      html.append(" alt=\"" + escapeHtml(image.getTitle()) + "\"");
    }
    html.append(">");
    return html.toString();
  }

  /**
   * Null becomes the text "null" through String.valueOf; the five markup characters become
   * entities, so a<b & "c" turns into a&lt;b &amp; &quot;c&quot;.
   */
  private static String escapeHtml(String text) {
    String value = String.valueOf(text);
    StringBuilder out = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); ++i) {
      char c = value.charAt(i);
      switch (c) {
        case '&': out.append("&amp;"); break;
        case '<': out.append("&lt;"); break;
        case '>': out.append("&gt;"); break;
        case '"': out.append("&quot;"); break;
        case '\'': out.append("&#39;"); break;
        default: out.append(c);
      }
    }
    return out.toString();
  }

  /**
   * Rewrites an ISO offset into the "GMT+hh:mm" form that the z pattern accepts:
   * "…T10:00:00+02:00" becomes "…T10:00:00GMT+02:00", and a trailing Z becomes GMT-00:00. A string
   * shorter than six characters without Z throws StringIndexOutOfBoundsException here; a parse
   * failure is printed and returns null.
   */
  public static Date parseTimestamp(String stamp) {
    if (stamp == null) {
      return null;
    }

    String firstPart = null;
    String secondPart = null;
    SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");

    if (stamp.endsWith("Z")) {
      firstPart = stamp.substring(0, stamp.length() - 1);
      secondPart = "-00:00";
    } else {
      firstPart = stamp.substring(0, stamp.length() - 6);
      secondPart = stamp.substring(stamp.length() - 6, stamp.length());
    }
    String fullStamp = firstPart + "GMT" + secondPart;

    Date parsedDate = null;
    try {
      parsedDate = parser.parse(fullStamp);
    }
    catch (ParseException e) {
      System.out.println("Error parsing date: " + fullStamp);
      System.out.println(e.getClass().getName() + ": " + e.getMessage());
    }
    return parsedDate;
  }
}
