package magic.launcher.feed;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public final class FeedParser {

	/**
	 * <p>
	 * Retrieve a Feed object from a given feed URL string.
	 * </p>
	 */
	public static Feed parseFeed(String feedUrl) throws IOException, ParserConfigurationException, SAXException {
		
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Do not resolve external entities or DTDs.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// A factory that does not support one of these features throws here and does not parse.
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		SAXParser parser = factory.newSAXParser();
		FeedHandler handler = new FeedHandler();
		// feedUrl is used as a system ID, so the parser opens it itself; each call uses a new
		// handler.
		parser.parse(feedUrl, handler);
		return handler.getFeed();
	}
}
