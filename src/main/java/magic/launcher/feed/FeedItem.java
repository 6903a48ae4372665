/*
 * Holds one feed entry's title, description, link, date and optional image. Every setter stores
 * its value as given, except that the link setter rewrites one host string first.
 */
package magic.launcher.feed;

public final class FeedItem {
	
	private String title = null;
	private String description = null;
	private String link = null;
	private String pubDate = null;
	private FeedImage image = null;
	
	public FeedItem() {
		// Empty constructor.
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}
	
	public final void setImage(FeedImage image) {
		this.image = image;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final String getLink() {
		return link;
	}
	
	public final void setLink(String link) {
		
		// Replace r.twitter-rss.com with twitter.com.
		if (link != null) {
			// Every occurrence anywhere in the string is replaced, not only the host part; a null
			// link skips this and is stored as null.
			link = link.replace("r.twitter-rss.com", "twitter.com");
		}
		
		this.link = link;
	}
	
	public final FeedImage getImage() {
		return this.image;
	}

	public final void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public final String getPubDate() {
		return pubDate;
	}
}
