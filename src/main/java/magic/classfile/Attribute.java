package magic.classfile;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import magic.launcher.LauncherUtils;

/**
 * Class to represent a method, field, class, or other attribute.
 */
public class Attribute {

	private String name;
	private byte[] data;

	public Attribute(String name, byte[] data) {
		this.name = name;
		this.data = data;
	}

	/**
	 * Returns the attribute name.
	 */
	private String getName() {
		return name;
	}

	/**
	 * Returns the attribute data.
	 */
	private byte[] getData() {
		return data;
	}

	public Attribute() {
	}

	/**
	 * Splits the pattern on separatorChar. The first piece must match at the start, the last piece
	 * at the end, and every non-empty piece must appear in order. Within a piece, the wildcard
	 * stands for exactly one character.
	 */
	private static boolean matchesSeparated(String string, String pattern, char separatorChar, char wildcard) {
		if (pattern == null || string == null) {
			// Two nulls match each other. A single null matches nothing.
			return (pattern == string);
		}

		// With no separator, the match covers the whole string: an exact comparison, or a
		// per-character wildcard comparison of equal length.
		if (pattern.indexOf(separatorChar) < 0) {
			if (pattern.indexOf(wildcard) < 0) {
				return pattern.equals(string);
			} else {
				return matchesWildcard(string, pattern, wildcard);
			}
		}

		//Do a separated match
		List tokens = new ArrayList();

		String separator = "" + separatorChar;
		// StringTokenizer drops empty pieces. A leading or trailing separator therefore adds an
		// empty token, so the start or end check accepts anything there.
		if (pattern.startsWith(separator)) {
			tokens.add("");
		}
		StringTokenizer st = new StringTokenizer(pattern, separator);
		while (st.hasMoreElements()) {
			tokens.add(st.nextToken());
		}
		if (pattern.endsWith(separator)) {
			tokens.add("");
		}

		//Check for match at the beginning and at the end
		if (!Attribute.startsWithWildcard(string, (String) tokens.get(0), wildcard)) {
			return false;
		}

		if (!Attribute.endsWithWildcard(string, (String) tokens.get(tokens.size() - 1), wildcard)) {
			return false;
		}

		//Scan for other parts
		int startIndex = 0;
		for (int i = 0; i < tokens.size(); i++) {
			String token = (String) tokens.get(i);
			if (token.length() > 0) {
				int index = Attribute.indexOfWildcard(string, token, startIndex, wildcard);
				if (index < 0) {
					return false;
				}
				startIndex = index + token.length();
			}
		}

		return true;
	}

	/**
	 * Matches a wildcard pattern.
	 */
	public static boolean matchesWildcard(String string, String pattern, char wildcard) {
		if (string == null || pattern == null) {
			return (string == pattern);
		}
		if (string.length() != pattern.length()) {
			return false;
		}

		for (int i = 0; i < pattern.length(); i++) {
			char ch = pattern.charAt(i);
			if (ch == wildcard) {
				continue;
			}
			if (string.charAt(i) != ch) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Finds a wildcard pattern in a string.
	 */
	private static int indexOfWildcard(String string, String pattern, int startIndex, char wildcard) {
		if (string == null || pattern == null) {
			return -1;
		}

		//Check pre-conditions
		if (startIndex < 0 || startIndex > string.length()) {
			return -1;
		}
		if (string.length() < startIndex + pattern.length()) {
			return -1;
		}

		//Search for a match
		for (int i = startIndex; i + pattern.length() <= string.length(); i++) {
			String subString = string.substring(i, i + pattern.length());

			//Match found
			if (matchesWildcard(subString, pattern, wildcard)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Checks if a String ends with a wildcard match.
	 */
	public static boolean endsWithWildcard(String string, String suffix, char wildcard) {
		if (string == null || suffix == null) {
			return (string == suffix);
		}

		if (string.length() < suffix.length()) {
			return false;
		}

		String tail = string.substring(string.length() - suffix.length(), string.length());
		return matchesWildcard(tail, suffix, wildcard);
	}

	/**
	 * Checks if a String begins with a wildcard match.
	 */
	public static boolean startsWithWildcard(String string, String prefix, char wildcard) {
		if (string == null || prefix == null) {
			return (string == prefix);
		}

		if (string.length() < prefix.length()) {
			return false;
		}

		String head = string.substring(0, prefix.length());
		return matchesWildcard(head, prefix, wildcard);
	}

	/**
	 * Checks if name matches any of the wildcard expressions.
	 */
	private static boolean matchesAnyWildcard(String name, String[] expressions, char separatorChar) {
		for (int i = 0; i < expressions.length; i++) {
			String expression = expressions[i];
			boolean matches = false;

			// A null name matches only a null expression, and a null expression matches only a
			// null name.
			if (expression == null || name == null) {
				matches = (expression == name);
				if (matches) {
					return true;
				}
				continue;
			}

			if (expression.indexOf(separatorChar) < 0) {
				//Do a direct match
				matches = expression.equals(name);
				if (matches) {
					return true;
				}
				continue;
			}

			//Do a separated match
			List tokens = new ArrayList();

			String separator = "" + separatorChar;
			if (expression.startsWith(separator)) {
				tokens.add("");
			}
			StringTokenizer st = new StringTokenizer(expression, separator);
			while (st.hasMoreElements()) {
				tokens.add(st.nextToken());
			}
			if (expression.endsWith(separator)) {
				tokens.add("");
			}

			//Check for match at the beginning and at the end
			matches = name.startsWith((String) tokens.get(0));
			if (!matches) {
				continue;
			}
			matches = name.endsWith((String) tokens.get(tokens.size() - 1));
			if (!matches) {
				continue;
			}

			//Scan for other parts
			int startIndex = 0;
			for (int j = 0; j < tokens.size(); j++) {
				String token = (String) tokens.get(j);
				if (token.length() > 0) {
					int index = name.indexOf(token, startIndex);
					if (index < 0) {
						matches = false;
						break;
					}
					startIndex = index + token.length();
				}
			}
			if (matches) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks if name matches the wildcard expression.
	 */
	public static boolean matchesPattern(String name, String expression, char separatorChar) {
		if (expression == null || name == null) {
			return (expression == name);
		}

		if (expression.indexOf(separatorChar) < 0) {
			//Do a direct match
			return expression.equals(name);
		}

		//Do a separated match
		List tokens = new ArrayList();

		String separator = "" + separatorChar;
		if (expression.startsWith(separator)) {
			tokens.add("");
		}
		StringTokenizer st = new StringTokenizer(expression, separator);
		while (st.hasMoreElements()) {
			tokens.add(st.nextToken());
		}
		if (expression.endsWith(separator)) {
			tokens.add("");
		}

		//Check for match at the beginning and at the end
		if (!name.startsWith((String) tokens.get(0))) {
			return false;
		}
		if (!name.endsWith((String) tokens.get(tokens.size() - 1))) {
			return false;
		}

		//Scan for other parts
		int startIndex = 0;
		for (int j = 0; j < tokens.size(); j++) {
			String token = (String) tokens.get(j);
			if (token.length() > 0) {
				int index = name.indexOf(token, startIndex);
				if (index < 0) {
					return false;
				}
				startIndex = index + token.length();
			}
		}

		return true;
	}

	/**
	 * Splits a string and returns a String array.
	 */
	private static String[] splitString(String string, String delimeters) {
		if (string == null || string.length() <= 0) {
			return new String[0];
		}
		// A null delimiter set returns the whole string as the only element.
		if (delimeters == null) {
			String[] array = new String[1];
			array[0] = string;
			return array;
		}

		List result = new ArrayList();

		int lastStartIndex = 0;
		for (int i = 0; i < string.length(); i++) {
			char ch = string.charAt(i);
			if (containsChar(ch, delimeters)) {
				result.add(string.substring(lastStartIndex, i));
				lastStartIndex = i + 1;
			}
		}
		result.add(string.substring(lastStartIndex, string.length()));

		String[] resultArray = new String[result.size()];
		resultArray = (String[]) result.toArray(resultArray);
		return resultArray;
	}

	/**
	 * Checks if a string contains a character
	 */
	private static boolean containsChar(char ch, String string) {
		for (int i = 0; i < string.length(); i++) {
			if (string.charAt(i) == ch) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks if two strings are equal or not, trimming them first.
	 */
	private static boolean equalsTrimmed(String string1, String string2) {
		if (string1 != null) {
			string1 = string1.trim();
		}
		if (string2 != null) {
			string2 = string2.trim();
		}
		return LauncherUtils.safeEquals(string1, string2);
	}

	/**
	 * Checks if a string is empty or not
	 */
	private static boolean isBlank(String string) {
		if (string == null) {
			return true;
		}
		if (string.trim().length() <= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Adds the missing characters to the string until it contains all chars required
	 */
	private static String appendMissingChars(String string, String chars) {
		for (int i = 0; i < chars.length(); i++) {
			if (string.indexOf(chars.charAt(i)) < 0) {
				string += chars.charAt(i);
			}
		}
		return string;
	}

}
