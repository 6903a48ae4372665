package magic.launcher.feed;

import magic.launcher.LauncherUtils;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one Feed per parse from RSS item and Atom entry elements.
 */
public final class FeedHandler extends DefaultHandler {
	
	private Feed feed = null;
	private FeedItem item = null;
	private FeedImage image = null;
	
	/**
	 * <p>
	 * Store incoming characters from characters(). It's necessary to
	 * keep them around like this because a SAX parser may fire
	 * characters() in several chunks for a single text node.
	 * </p>
	 */
	private StringBuffer text = null;
	
	public FeedHandler() {
		// Empty constructor.
	}
	
	@Override
	public final void startDocument() {
		feed = new Feed();
	}
	
	@Override
	public final void endDocument() {
		// No code needed.
	}
	
	@Override
	public final void characters(char[] buffer, int start, int length) {
		
		// Append incoming characters to the text buffer.
		text.append(buffer, start, length);
	}
	
	@Override
	public final void startElement(String uri, String name, String qName, Attributes attributes) {
		
		// Reset at each start tag, so an element with children ends holding only the text after
		// its last child started.
		text = new StringBuffer(); 
		
		// A nested item replaces the open one, and the open one is never added.
		if (qName.equals("item") || qName.equals("entry")) {
			item = new FeedItem();
		}
		
		if (qName.equals("image")) {
			image = new FeedImage();
		}
		
		/*
		 * For a link inside an item, take the href attribute if the
		 * "type" attribute is missing or equals "text/html".
		 */
		
		if (item != null && qName.equals("link")) {
			String type = attributes.getValue("type");
			if ((type == null) 
					|| (LauncherUtils.safeEquals(type, "text/html"))) {
				item.setLink(attributes.getValue("href"));
			}
		}
	}
	
	@Override
	public final void endElement(String uri, String name, String qName) {
		
		String value = text.toString();
		
		// Checked before item, so an image inside an item attaches to the item, not the feed.
		if (qName.equals("image")) {
			if (item != null) {
				item.setImage(image);
			}
			else {
				feed.setImage(image);
			}
			image = null;
		}
		
		else if (qName.equals("item") || qName.equals("entry")) {
			feed.addItem(item);
			item = null;
		}
		
		else if (image != null) {
			applyImageField(qName, value);
		}
		
		// If we're currently processing an item, set probable
		// item values.
		else if (item != null) {
			applyItemField(qName, value);
		}
		
		// Else, set possible feed values.
		else {
			applyFeedField(qName, value);
		}
	}
	
	/**
	 * Any element outside an item or image can set these, so a later match overwrites an earlier
	 * one.
	 */
	private void applyFeedField(String name, String value) {
		
		if (name.equals("title")) {
			feed.setTitle(value);
		}
		
		if (name.equals("description")) {
			feed.setDescription(value);
		}
		
		if (name.equals("link")) {
			feed.setLink(value);
		}
		
		if (name.equals("pubDate") || name.equals("updated")) {
			feed.setPubDate(value);
		}
	}
	
	private void applyItemField(String name, String value) {
		
		if (name.equals("title")) {
			item.setTitle(value);
		}
		
		if (name.equals("description")) {
			item.setDescription(value);
		}
		
		// Ignore empty link text.
		if (name.equals("link") && (value != null) && (value.length() > 0)) {
			item.setLink(value);
		}
		
		// When several of these appear, the last one wins.
		if (name.equals("pubDate") || name.equals("published") || name.equals("updated")) {
			item.setPubDate(value);
		}
	}
	
	private void applyImageField(String name, String value) {
		
		if (name.equals("title")) {
			image.setTitle(value);
		}
		
		if (name.equals("url")) {
			image.setUrl(value);
		}
		
		if (name.equals("link")) {
			image.setLink(value);
		}
	}
	
	/**
	 * Null until startDocument has run.
	 */
	public final Feed getFeed() {
		return feed;
	}
}
