/*
 * Plain holder for a feed image's URL, title and link, each starting null until its setter runs.
 */
package magic.launcher.feed;

public final class FeedImage {
	
	private String url = null;
	private String title = null;
	private String link = null;
	
	public FeedImage() {
		// Empty constructor.
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	private String getLink() {
		return link;
	}

	public final void setLink(String link) {
		this.link = link;
	}
}
