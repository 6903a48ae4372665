package magic.launcher.tasks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * An ordered list of entries whose keys may repeat. Values are String, Integer, Boolean, String[]
 * or a nested ConfigDocument. The text form is JSON with every character outside printable ASCII
 * escaped, so it survives an ASCII writer; a repeated key is written once, with an array of its
 * values.
 */
public final class ConfigDocument {
	private List<String> keys = new ArrayList<String>();
	private List<Object> values = new ArrayList<Object>();
	
	/**
	 * A null value stores nothing.
	 */
	public final void put(String key, Object value) {
		if (value != null) {
			keys.add(key);
			values.add(value);
		}
	}
	
	/**
	 * Appends the other document's entries after this one's.
	 */
	public final void merge(ConfigDocument other) {
		keys.addAll(other.keys);
		values.addAll(other.values);
	}
	
	private List<Object> getAll(String key) {
		List<Object> result = new ArrayList<Object>();
		for (int i = 0; i < keys.size(); i++) {
			if (keys.get(i).equals(key)) {
				result.add(values.get(i));
			}
		}
		return result;
	}
	
	private Object get(String key) {
		int index = keys.indexOf(key);
		return index < 0 ? null : values.get(index);
	}
	
	public final String getString(String key) {
		return (String) get(key);
	}
	
	public final int getInt(String key, int defaultValue) {
		Integer value = (Integer) get(key);
		return value == null ? defaultValue : value.intValue();
	}
	
	public final boolean getBoolean(String key, boolean defaultValue) {
		Boolean value = (Boolean) get(key);
		return value == null ? defaultValue : value.booleanValue();
	}
	
	public final String[] getStrings(String key) {
		return (String[]) get(key);
	}
	
	/**
	 * Every document stored under the key, in order; none gives an empty array.
	 */
	public final ConfigDocument[] getDocuments(String key) {
		List<Object> all = getAll(key);
		return all.toArray(new ConfigDocument[all.size()]);
	}
	
	/**
	 * The document as JSON, its lines indented by indent levels of two spaces.
	 */
	public final String format(int indent) {
		StringBuffer buf = new StringBuffer("{");
		List<String> written = new ArrayList<String>();
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			if (written.contains(key)) {
				continue;
			}
			buf.append(written.isEmpty() ? "\n" : ",\n");
			written.add(key);
			appendIndent(buf, indent + 1);
			appendString(buf, key);
			buf.append(": ");
			List<Object> all = getAll(key);
			appendValue(buf, all.size() == 1 ? all.get(0) : all.toArray(), indent + 1);
		}
		buf.append("\n");
		appendIndent(buf, indent);
		return buf.append("}").toString();
	}
	
	private static void appendValue(StringBuffer buf, Object value, int indent) {
		if (value instanceof ConfigDocument) {
			buf.append(((ConfigDocument) value).format(indent));
		} else if (value instanceof String) {
			appendString(buf, (String) value);
		} else if (value instanceof Object[]) {
			Object[] items = (Object[]) value;
			buf.append("[");
			for (int i = 0; i < items.length; i++) {
				buf.append(i == 0 ? "" : ", ");
				appendValue(buf, items[i], indent);
			}
			buf.append("]");
		} else {
			buf.append(value);
		}
	}
	
	private static void appendString(StringBuffer buf, String s) {
		buf.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') {
				buf.append('\\').append(c);
			} else if (c < 0x20 || c > 0x7E) {
				buf.append(String.format("\\u%04x", (int) c));
			} else {
				buf.append(c);
			}
		}
		buf.append('"');
	}
	
	private static void appendIndent(StringBuffer buf, int indent) {
		for (int i = 0; i < indent; i++) {
			buf.append("  ");
		}
	}
	
	/**
	 * Reads the text that format writes. source names where the text came from, for the error
	 * message; null gives "settings".
	 */
	public static ConfigDocument parse(String text, ConfigParseOptions options, String source) throws IOException {
		if (source == null) {
			source = "settings";
		}
		Object json;
		try {
			json = new JSONParser().parse(text);
		} catch (ParseException e) {
			throw new IOException("Cannot read " + source + ": " + e, e);
		}
		if (!(json instanceof Map)) {
			throw new IOException("Cannot read " + source + ": not a settings document");
		}
		return fromJson((Map<?, ?>) json);
	}
	
	/**
	 * An object becomes a nested document, an array of objects one entry per object, any other array
	 * a String[], and a whole number an Integer.
	 */
	private static ConfigDocument fromJson(Map<?, ?> map) {
		ConfigDocument cfg = new ConfigDocument();
		Iterator<?> it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>) it.next();
			String key = (String) entry.getKey();
			Object value = entry.getValue();
			if (value instanceof Map) {
				cfg.put(key, fromJson((Map<?, ?>) value));
			} else if (value instanceof List) {
				List<?> list = (List<?>) value;
				if (!list.isEmpty() && (list.get(0) instanceof Map)) {
					for (int i = 0; i < list.size(); i++) {
						cfg.put(key, fromJson((Map<?, ?>) list.get(i)));
					}
				} else {
					cfg.put(key, list.toArray(new String[list.size()]));
				}
			} else if (value instanceof Long) {
				cfg.put(key, Integer.valueOf(((Long) value).intValue()));
			} else {
				cfg.put(key, value);
			}
		}
		return cfg;
	}
}
