/*
 * Holds the channel-level title, description, link, date and image of a parsed feed, plus its
 * entries in arrival order. FeedHandler fills it through the setters and addItem as parsing
 * proceeds. Entries beyond the cap are dropped, so only the earliest ones are kept.
 */
package magic.launcher.feed;

import java.util.ArrayList;
import java.util.List;

public final class Feed {
	
	/** Max number of items in the feed. */
	private static final int MAX_ITEMS = 30;
	
	private String title = null;
	private String description = null;
	private String link = null;
	private String pubDate = null;
	private FeedImage image = null;
	private List<FeedItem> items = new ArrayList<FeedItem>();
	
	public Feed() {
		// Empty constructor.
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	private String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final String getLink() {
		return link;
	}

	public final void setLink(String link) {
		this.link = link;
	}
	
	private String getPubDate() {
		return pubDate;
	}

	public final void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public final FeedItem[] getItems() {
		// Builds a new array on each call, so changing the result leaves the stored list
		// untouched.
		return items.toArray(new FeedItem[items.size()]);
	}

	private FeedImage getImage() {
		return image;
	}

	public final void setImage(FeedImage image) {
		this.image = image;
	}
	
	public final void addItem(FeedItem item) {
		
		// Short-circuit if we exceed the max number of items in the feed.
		if (items.size() >= MAX_ITEMS) {
			return;
		}
		
		items.add(item);
	}
}
