package magic.launcher.config;

import java.util.ArrayList;
import java.util.List;

/**
 * One "[Name]" section of the old settings file with its value lines, in file order.
 */
public class ConfigEntry {

  private String name;
  private List<String> lines = new ArrayList<String>();

  public ConfigEntry(String name) {
    this.name = name;
  }

  public ConfigEntry(String name, String value) {
    this(name);
    addLine(value);
  }

  public ConfigEntry(String name, String[] values) {
    this(name);
    for (int i = 0; i < values.length; i++) {
      addLine(values[i]);
    }
  }

  public final void addLine(String line) {
    lines.add(line);
  }

  public final String getName() {
    return name;
  }

  public final String[] getLines() {
    return lines.toArray(new String[lines.size()]);
  }

  /** "[Name]" and then one line per value, each ending with "\n". */
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("[").append(name).append("]\n");
    for (int i = 0; i < lines.size(); i++) {
      buf.append(lines.get(i)).append("\n");
    }
    return buf.toString();
  }
}
