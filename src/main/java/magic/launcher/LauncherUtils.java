/*
 * Collects static helpers for a game launcher: a console window for program output, per-platform
 * data paths, window centering, HTTPS POSTs that return JSON, string and array utilities, and
 * reading a version string out of a game jar. Loading the class builds the console and points
 * System.out and System.err at it, so later output, including log, reaches both the window and the
 * original stdout. getWorkingDirectory finds, creates and caches the data directory on its first
 * call, and getMinecraftJar builds on it. fetchJson goes through post, which returns null for
 * non-2xx replies. describeJar opens a jar and passes it to one of two version readers, which
 * share readAllBytes and a manifest check.
 */
package magic.launcher;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.net.ssl.HttpsURLConnection;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * All members are static, so the class holds state only in its static fields: the cached working
 * directory and the console.
 */
public class LauncherUtils {

  public static String getVersion() {
    return "1.3.4";
  }
  
  /**
   * Stays null until the first getWorkingDirectory call, which fills it and then reuses it.
   */
  private static File workingDirectory = null;
  /**
   * Runs as a static field initializer, so the console is built and stdout/stderr are redirected
   * when the class is first initialized, before any method of this class runs.
   */
  private static ConsoleFrame console = createConsole();
  /**
   * Used only for the MACOS case of getDataDirectory, relative to the user's home directory.
   */
  private static String appSupportPath = "Library/Application Support";

  /**
   * Tried in this order on the Unix fallback of openUrl, and only the first one found is launched.
   */
  private static String[] browserCommands = new String[] { 
    "google-chrome", "firefox", "opera","epiphany", "konqueror",
    "conkeror", "midori", "kazehakase", "mozilla" 
  };
  
  private static String browserErrorMessage =
    "Error attempting to launch web browser";

  /**
   * Set up a console that accepts stdout/stderr text and displays it
   * in a Swing window.  Returns the console window.
   */
  private static ConsoleFrame createConsole() {
    ConsoleFrame console = new ConsoleFrame();
    JTextArea textArea = console.getOutputArea();
    TextComponentOutputStream consoleStream = new TextComponentOutputStream(textArea);    
    // The tee is built around the System.out captured before the redirect, so text still reaches
    // the original stdout as well as the text area.
    TeeOutputStream teeOut = new TeeOutputStream(System.out, consoleStream);
 
    // Both replacement streams wrap the same tee, so stdout and stderr text go to one text area in
    // the order it is written.
    System.setOut(new LoggingPrintStream(teeOut));
    System.setErr(new LoggingPrintStream(teeOut));
    return console;
  }
  
  public static ConsoleFrame getConsole() {
    return console;
  }
  
  public static void showConsole(Component parent) {
    // An open console is raised and restored from a minimized state, rather than moved, so the
    // position the user gave it is kept.
    if (console.isVisible()) {
      console.toFront();
      console.setExtendedState(Frame.NORMAL);
      return;
    }
    // Centering happens only when the window is first shown or shown again after being hidden.
    centerWindow(console, parent);
    console.setVisible(true);
  }

  /**
   * The game process ended within about a second. Its output was pumped into System.out, so the
   * console that is shown holds the reason.
   */
  public static void showLaunchError(Component parent) {
    showConsole(parent);
    ConfirmDialog.showMessage(parent, "The game ended right after it was started.\n"
        + "The console shows its output.", "Error");
  }


  /**
   * Caches the first result; later calls return the same File even if the directory is deleted
   * later.
   */
  public static File getWorkingDirectory() {
    if (workingDirectory == null) {
      workingDirectory = getDataDirectory("minecraft");
    }
    return workingDirectory;
  }
  
  /**
   * Example on Linux with home /home/u and name "minecraft": the result is /home/u/.minecraft. On
   * Windows the dot-folder goes under APPDATA when that variable is set, otherwise under home. On
   * macOS it is home/Library/Application Support/minecraft, with no dot.
   */
  private static File getDataDirectory(String applicationName) {
    String userHome = System.getProperty("user.home", ".");
    File workingDirectory;
    switch (getOperatingSystem()) {
      case LINUX:
      case SOLARIS:
        workingDirectory = new File(userHome, '.' + applicationName + '/');
        break;
      case WINDOWS:
        String applicationData = System.getenv("APPDATA");
        if (applicationData != null)
          workingDirectory = new File(applicationData, "." + applicationName + '/');
        else
          workingDirectory = new File(userHome, '.' + applicationName + '/');
        break;
      case MACOS:
        workingDirectory = new File(userHome, appSupportPath + "/" + applicationName);
        break;
      default:
        workingDirectory = new File(userHome, applicationName + '/');
    }
    // An existing directory is accepted as is; a failed mkdirs turns into an unchecked
    // RuntimeException, which reaches the caller of getWorkingDirectory.
    if ((!workingDirectory.exists()) && (!workingDirectory.mkdirs()))
      throw new RuntimeException("The working directory could not be created: " + workingDirectory);
    return workingDirectory;
  }
  
  /**
   * Matches lower-cased substrings in this order and returns the first hit; for example "Mac OS X"
   * gives MACOS and "SunOS" gives SOLARIS. Names with no match give UNKNOWN.
   */
  public static OperatingSystem getOperatingSystem(){
    String name = System.getProperty("os.name").toLowerCase();
    if (name.contains("win")) return OperatingSystem.WINDOWS;
    if (name.contains("mac")) return OperatingSystem.MACOS;
    if (name.contains("solaris")) return OperatingSystem.SOLARIS;
    if (name.contains("sunos")) return OperatingSystem.SOLARIS;
    if (name.contains("linux")) return OperatingSystem.LINUX;
    if (name.contains("unix")) return OperatingSystem.LINUX;
    return OperatingSystem.UNKNOWN;
  }
  
  public static String getOsVersion() {
    return System.getProperty("os.version").toLowerCase();
  }
  
  
  /**
   * Center a component on its parent, or on the screen if the
   * parent is missing or not visible.
   */
  public static void centerWindow(Component c, Component parent) {
    if (c == null) {
      return;
    }
    Rectangle bounds = c.getBounds();
    Rectangle location;
    // A hidden parent's bounds are not used, so a dialog opened before its frame is shown is
    // centered on the screen.
    if (parent != null && parent.isVisible()) {
      location = parent.getBounds();
    } else {
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      location = new Rectangle(0, 0, screenSize.width, screenSize.height);
    }
    int x = location.x + (location.width - bounds.width) / 2;
    int y = location.y + (location.height - bounds.height) / 2;
    if (x < 0) {
      x = 0;
    }
    if (y < 0) {
      y = 0;
    }
    c.setBounds(x, y, bounds.width, bounds.height);
  }
  
  /**
   * Schedule a task for the given component on the event dispatch thread.
   */
  public static void requestFocus(Component c) {
    if (c == null) {
      return;
    }
    // invokeLater defers the request until pending events on the event dispatch thread are
    // handled, so it works when called from other threads too.
    SwingUtilities.invokeLater(new FocusRequester(c));
  }


  /**
   * Use AWT to launch a web page in a browser.
   */
  public static void openUrl(String url) { 
    try {
      // Desktop is reached by reflection, so the code runs where the class is missing; any
      // failure, including the browse call itself, falls through to the platform fallbacks below.
      Class<?> d = Class.forName("java.awt.Desktop");
      d.getDeclaredMethod("browse", new Class[] { URI.class }).
        invoke(d.getDeclaredMethod("getDesktop").invoke(null), new Object[] { 
        URI.create(url) 
    });
    } catch (Exception ignore) { 
      String osName = System.getProperty("os.name");
      try {
        if (osName.startsWith("Mac OS")) {
          Class<?> fileMgr = Class.forName("com.apple.eio.FileManager");
          Method openURLMethod = fileMgr.getDeclaredMethod("openURL", new Class[] { String.class });
          openURLMethod.invoke(null, new Object[] { url });
        } else if (osName.startsWith("Windows")) {
          // On Windows the URL is passed to the shell's file-protocol handler through rundll32.
          Runtime.getRuntime().exec( "rundll32 url.dll,FileProtocolHandler " + url);
        } else { //assume Unix or Linux
          String browser = null;
          for (String b : browserCommands) {
            // A command counts as present when "which" prints at least one byte. Once browser is
            // set, later names are skipped, so at most one browser starts; for example if
            // google-chrome is absent and firefox is found, only firefox is run.
            if (browser == null && Runtime.getRuntime().exec(new String[]{"which", b}).getInputStream().read() != -1) {
              // The assignment inside the array records the chosen command and launches it with
              // the URL in one step.
              Runtime.getRuntime().exec(new String[]{browser = b, url});
            }
          }
          if (browser == null) {
            // Thrown when no listed browser was found, so the catch below shows the list of names
            // that were tried.
            throw new Exception(Arrays.toString(browserCommands));
          }
        }
      } catch (Exception e) {
        // Fallback errors are reported to the user with a dialog that has no parent window.
        JOptionPane.showMessageDialog(null, browserErrorMessage + "\n" + e.toString());
      }
    }
  }

  public static void openFile(File f) {
    try {
      Class<?> d = Class.forName("java.awt.Desktop");
      // Same reflective Desktop lookup as openUrl, but there is no fallback: any failure is only
      // printed to stderr, which the console shows.
      d.getDeclaredMethod("open", new Class[] { File.class }).
        invoke(d.getDeclaredMethod("getDesktop").invoke(null), new Object[] { f });
    } catch (Exception ignore) { 
      // Exception from ClassNotFound, IllegalAccess, NoSuchMethod, or InvocationTargetException.
      ignore.printStackTrace();
    }
  }
  
  public static void log(String line) {
    // Because System.out is redirected by the console setup, logged lines also appear in the
    // console window.
    System.out.println(line);
  }
  
  
  /**
   * Load an image, given a path, and using a specified object's
   * resource loader; return the image.
   * 
   * <br><br>Note: a leading slash is added to the path, so it should
   * be relative to the classpath root (e.g. "images/logo.png").
   */
  public static Image loadImage(String path, Object loader) {
    if (path == null) return null;
    // The leading slash makes the lookup absolute from the classpath root, whatever package the
    // loader's class is in.
    URL url = loader.getClass().getResource("/" + path);
    // Found it in classpath?
    if (url != null) { 
      ImageIcon icon = new ImageIcon(url);
      return icon.getImage();
    }
    // Or just try the system path.
    return Toolkit.getDefaultToolkit().getImage(path);
  }

  public static JSONObject fetchJson(String url, JSONObject json) throws ParseException, IOException {
    // The whole object is serialized and posted with a JSON content type; post returns null for a
    // non-2xx status.
    String results = post(url, json.toJSONString(), "application/json");
    if (results != null && results.length() > 0) {
      JSONParser parser = new JSONParser();
      // Null is returned for a failed or empty reply. A reply whose top level is not a JSON object
      // makes this cast throw ClassCastException.
      return (JSONObject) parser.parse(results);
    }
    return null;
  }
  
  /**
   * Sends params unchanged, so callers must URL-encode them first.
   */
  private static String postForm(String url, String params) throws IOException {
    return post(url, params, null);
  }
  
  private static String post(String urlString, String params, 
  String contentType) throws IOException 
  {
    HttpsURLConnection conn = null;
    try {
      // Create connection
      URL url = new URL(urlString);
      conn = (HttpsURLConnection) url.openConnection();
      // The cast means only https URLs work here; an http URL yields a connection that is not an
      // HttpsURLConnection.
      conn.setRequestMethod("POST");
      
      if (contentType != null) {
        conn.setRequestProperty("Content-Type", contentType);  
      } else {
        // Default to form parameters.
        conn.setRequestProperty("Content-Type",
                                "application/x-www-form-urlencoded");
      }

      // The body is sent as UTF-8, and the length counts those same bytes.
      byte[] body = params.getBytes("UTF-8");
      // Content-Length must count the encoded bytes; for example "é" is one char but two UTF-8
      // bytes.
      conn.setRequestProperty("Content-Length", 
        Integer.toString(body.length));
      conn.setRequestProperty("Content-Language", "en-US");

      conn.setUseCaches(false);
      conn.setDoInput(true);
      conn.setDoOutput(true);

      // Connect
      conn.connect();

      // Send request
      DataOutputStream wr = new DataOutputStream (
        conn.getOutputStream());
      // The body is written and the stream closed before getResponseCode, which then waits for the
      // server's reply.
      wr.write(body);
      wr.flush();
      wr.close();

      // Get Response
      int code = conn.getResponseCode();
      // Integer division keeps only the status class: 200 and 204 give 2 and pass, while 301 gives
      // 3 and 404 gives 4, both logged and turned into null.
      if ((code / 100) != 2) {
        String msg = "Server returned " + code + " for: " + urlString;
        System.out.println(msg);
        return null;
      }

      InputStream is = conn.getInputStream();
      // Decoded with the platform default charset, not UTF-8.
      BufferedReader rd = new BufferedReader(new InputStreamReader(is));
      String line;
      StringBuffer response = new StringBuffer(); 
      while ((line = rd.readLine()) != null) {
        response.append(line);
        // readLine drops line endings, so each line is followed by '\r'; a two-line reply "a\nb"
        // comes back as "a\rb\r".
        response.append('\r');
      }
      rd.close();

      return response.toString();
    } finally {
      // Runs on every exit, including the early null return and thrown IOExceptions, so the
      // connection is always released.
      if (conn != null) {
        conn.disconnect();
      }
    }
  }
  
  /**
   * Parse a string into tokens, given a delimiter.
   * 
   * <pre>USAGE:
   *  String tokens[] = LauncherUtils.split("one two three", " ");
   *  tokens[0] = "one"
   *  tokens[1] = "two"
   *  tokens[2] = "three"
   * </pre>
   */
  public static String[] split(String s, String delim) {
    List<String> parts = new ArrayList<String>();
    // Every character of delim is a separate delimiter, and runs of delimiters yield no empty
    // tokens: split("a..b", ".") gives ["a", "b"], and an empty s gives an empty array.
    StringTokenizer st = new StringTokenizer(s, delim);
    while (st.hasMoreTokens()) {
      parts.add(st.nextToken());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Show a message box centered on the given frame.
   */
  public static void showMessage(Frame frame, String message) {
    // The dialog is centered before it is shown, so it appears already in place.
    ConfirmDialog dialog = new ConfirmDialog(frame, message);
    centerWindow(dialog, frame);
    dialog.setVisible(true);
  }
  
  /**
   * Show a message box centered on the given dialog.
   */
  public static void showMessage(Dialog parent, String message) {
    ConfirmDialog dialog = new ConfirmDialog(parent, message);
    centerWindow(dialog, parent);
    dialog.setVisible(true);
  }
  
  public static void pause(int ms) {
    try {
      // An interrupt ends the pause early; sleep has already cleared the thread's interrupted flag
      // when the exception is caught here.
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      // Do nothing.
    }
  }
  
  private static String readAscii(File file) throws IOException {
    // Delegates to readFile with the "ASCII" charset name, so the same line handling applies.
    return readFile(file, "ASCII");
  }
  
  public static String readFile(File file, String charsetName) throws IOException {
    InputStream is = new FileInputStream(file);
    InputStreamReader isr = new InputStreamReader(is, charsetName);
    BufferedReader br = new BufferedReader(isr);
    StringBuffer buf = new StringBuffer();
    String line;
    try {
      // readLine strips "\n", "\r" and "\r\n" alike, and each line gets "\n" back, so the result
      // uses only "\n" and always ends with one when the file has any lines.
      while ((line = br.readLine()) != null) {
        buf.append(line);
        buf.append("\n");
      }
    } finally {
      // Closing the BufferedReader also closes the reader and file stream it wraps.
      br.close();
    }
    return buf.toString();
  }
  
  /**
   * Convert exception stack trace to a string.
   */
  public static String stackTraceToString(Throwable t) {    
    StringBuffer buffer = new StringBuffer();
    // Only t's own frames are written, each indented four spaces; a null message prints as "null".
    String entry = t.getClass().getName() + ": " + t.getMessage();
    buffer.append(entry);
    buffer.append("\n");
    StackTraceElement[] trace = t.getStackTrace();
    for (int i=0; i<trace.length; i++) {
      StackTraceElement element = trace[i];
      buffer.append("    ");
      buffer.append(element.toString());
      buffer.append("\n");
    }
    return buffer.toString();
  }
  
  /**
   * Open dialog with stack trace.
   */
  public static void handleException(Throwable t, Frame parent) {
    // Printed first so the trace also reaches the console before the modal dialog blocks.
    t.printStackTrace();
    ErrorDialog dialog = new ErrorDialog(parent, t);
    centerWindow(dialog, parent);
    dialog.setVisible(true);
  }
  
  /**
   * Open dialog with stack trace.
   */
  public static void handleException(Throwable t, Dialog parent) {
    // Unlike the other two overloads, this one does not print the stack trace.
    ErrorDialog dialog = new ErrorDialog(parent, t);
    centerWindow(dialog, parent);
    dialog.setVisible(true);
  }
  
  /**
   * Open dialog with stack trace.
   */
  public static void handleException(Component parent, Throwable t) {
    t.printStackTrace();
    // Finds the nearest Frame above the component, which may be null when there is none; the
    // dialog is still centered on the component itself.
    Frame frame = (Frame) SwingUtilities.getAncestorOfClass(
      Frame.class, parent);
    ErrorDialog dialog = new ErrorDialog(frame, t);
    centerWindow(dialog, parent);
    dialog.setVisible(true);
  }
  
  private static byte[] md5(byte[] source) throws NoSuchAlgorithmException {
    // The MD5 algorithm is looked up by name; a missing provider surfaces as
    // NoSuchAlgorithmException to the caller.
    MessageDigest algorithm = MessageDigest.getInstance("MD5");
    algorithm.update(source);
    byte[] digest = algorithm.digest();
    return digest;
  }
  
  private static final char[] hexDigits = {
    '0', '1', '2', '3', '4', '5', '6', '7',
    '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

  /**
   * Each byte becomes two lowercase hex digits. The masks undo sign extension: byte -1 becomes int
   * -1, yet (-1 >> 4) & 0x0F = 15 and -1 & 0x0F = 15, giving "ff".
   */
  private static String toHex(byte raw[]) {    
    if (raw == null) {
      return "";
    }
    final StringBuffer hex = new StringBuffer();
    for (int i=0; i<raw.length; i++) {
      final int b = raw[i];
      hex.append(hexDigits[(b >> 4) & 0x0F]);
      hex.append(hexDigits[b & 0x0F]);
    }
    return hex.toString();
  }
  
  /**
   * Each default helper below returns its argument unchanged when non-null, and otherwise a new
   * zero, false, empty or epoch-zero value.
   */
  private static BigDecimal defaultBigDecimal(BigDecimal number) {
    if (number == null) {
      return new BigDecimal(0);
    }
    return number;
  }
  
  private static Boolean defaultBoolean(Boolean value) {
    if (value == null) {
      return Boolean.FALSE;
    } else {
      return value;
    }
  }
  
  private static byte[] defaultBytes(byte[] value) {
    if (value == null) {
      return new byte[0];
    } else {
      return value;
    }
  }
  
  private static Double defaultDouble(Double number) {
    if (number == null) {
      return new Double(0.0);
    }
    return number;
  }
  
  private static InputStream defaultStream(InputStream value) {
    if (value == null) {
      return new ByteArrayInputStream(new byte[0]);
    } else {
      return value;
    }
  }
  
  private static Integer defaultInteger(Integer value) {
    if (value == null) {
      return new Integer(0);
    } else {
      return value;
    }
  }
  
  public static Date defaultDate(Date value) {
    if (value == null) {
      // Date(0) is the epoch instant, 1970-01-01 UTC, used as the empty value.
      return new Date(0);
    } else {
      return value;
    }
  }
  
  public static Time defaultTime(Time value) {
    if (value == null) {
      return new Time(0);
    } else {
      return value;
    }
  }
  
  public static Timestamp defaultTimestamp(Timestamp value) {
    if (value == null) {
      return new Timestamp(0);
    }
    return value;
  }
  
  private static java.util.Date defaultUtilDate(java.util.Date value) {
    if (value == null) {
      return new java.util.Date(0);
    }
    return value;
  }
  
  private static Short defaultShort(Short s) {
    if (s == null) {
      return new Short((short) 0);
    }
    return s;
  }
  
  /**
   * Return empty string if argument is null.
   */
  public static String nullToEmpty(String s) {
    // Inverse of emptyToNull for callers that need a non-null string.
    return s != null ? s : "";
  }
  
  /**
   * Return null if argument is empty string.
   */
  public static String emptyToNull(String s) {
    if (s == null) {
      return null;
    }
    // Only a zero-length string counts as empty; whitespace such as " " is returned as is.
    if (s.length() <= 0) {
      return null;
    }
    return s;
  }
  
  /**
   * Center dialog in parent window.
   */
  private static void centerInParent(final Component c) {
    // Unlike centerWindow, the parent's own x and y are not added, so the result is relative to the
    // parent.
    if (c == null) return;
    // Get bounds of parent window.
    final Container parent = c.getParent();
    // Example: a parent of width 800 and a child of width 400 give x = 200, measured inside the
    // parent rather than on the screen.
    Rectangle parentBounds;          
    if (parent != null) {
      parentBounds = parent.getBounds();
    } else {
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      parentBounds = new Rectangle(0, 0, screenSize.width, screenSize.height);
    }
    // Get bounds of target window.
    final Rectangle bounds = c.getBounds();
    // Compute starting location.
    int x = (parentBounds.width - bounds.width) / 2;
    int y = (parentBounds.height - bounds.height) / 2;
    if (x < 0) x = 0;
    if (y < 0) y = 0;
    c.setBounds(x, y, bounds.width, bounds.height);
  }
  
  /**
   * Return string-to-integer value or given default value.
   */
  public static int parseIntOr(String s, int defaultValue) {
    try {
      // Integer.parseInt throws NumberFormatException for null too, so null, "" and "12a" all give
      // defaultValue.
      return Integer.parseInt(s);
    } catch (NumberFormatException e) {
      // Ignore
    }
    return defaultValue;
  }
  
  /**
   * Return a string describing contents of an array.
   */
  public static String join(Object[] objects) {
    // Uses ", " as the separator, for example "a, b, c".
    return join(objects, ", ");
  }
  
  /**
   * Return a string describing contents of an array.
   */
  public static String join(Object[] objects, String separator) {
    if (objects == null) {
      return "";
    }
    StringBuffer buffer = new StringBuffer();
    for (int i=0; i<objects.length; i++) {
      Object e = objects[i];
      if (i > 0) {
        buffer.append(separator);
      }
      if (e == null) {
        buffer.append("null");
      } else {
        Class<?> clazz = e.getClass();
        // Nested arrays print in brackets using the same separator: Object[] by recursion and
        // primitive arrays through reflection, so {1, new int[]{2, 3}} gives "1, [2, 3]".
        if (clazz.isArray()) {
          buffer.append("[");
          if (e instanceof Object[]) {
            buffer.append(join((Object[]) e, separator));
          } else {
            for (int j=0; j<Array.getLength(e); j++) {
              if (j > 0) {
                buffer.append(separator);
              }
              buffer.append(Array.get(e, j));
            }
          }
          buffer.append("]");
        } else {
          buffer.append(objects[i]);
        }
      }
    }
    return buffer.toString();
  }

  /**
   * Format number with padded zeros.
   */
  public static String padNumber(int number, int length) {
    // Example: padNumber(7, 3) gives "007"; a number already at least length digits long is
    // returned unchanged.
    String numStr = number + "";
    return padLeft(numStr, length, '0');
  }
  
  private static String padLeft(String s, int len, char pad) {
    if (s == null) {
      s = "";
    }
    // Strings already at or beyond len come back unchanged; they are never cut.
    if (s.length() >= len) {
      return s;
    }
    StringBuffer buf = new StringBuffer(s);
    while (buf.length() < len) {
      // Digits are inserted at the front one at a time until the length reaches len.
      buf.insert(0, '0');
    }
    return buf.toString();
  }
  
  private static String padRight(String s, int len, char pad) {
    if (s == null) {
      s = "";
    }
    if (s.length() >= len) {
      return s;
    }
    StringBuffer buf = new StringBuffer(s);
    while (buf.length() < len) {
      // Example: padRight("ab", 4, '.') gives "ab..".
      buf.append(pad);
    }
    return buf.toString();
  }
  
  /**
   * Null streams and close failures are both ignored, so this can be called from a finally block.
   */
  private static void closeQuietly(InputStream stream) {
    try {
      if (stream == null) {
        return;
      }
      stream.close();
    } catch (Exception e) {
      // Ignore
    }
  }
  
  public static void closeQuietly(ZipFile zip) {
    try {
      if (zip == null) {
        return;
      }
      // Called from describeJar's finally block, where zip is still null if opening the jar
      // failed.
      zip.close();
    } catch (Exception e) {
      // Ignore
    }
  }
  
  /**
   * Append an element to an array.
   */
  public static Object[] appendElement(Object[] a, Object newElement) {
    if (a == null) {
      throw new NullPointerException("The given array is NULL");
    }
    int n = a.length;
    // The new array keeps the runtime element type of a, so a String[] stays a String[]; storing
    // an element of another type then throws ArrayStoreException.
    Object[] extended = (Object[]) Array.newInstance(a.getClass().getComponentType(), n + 1);
    System.arraycopy(a, 0, extended, 0, n);
    extended[n] = newElement;
    return extended;
  }
  
  /**
   * Matching is literal, not a regex. Example: ("a-b-c", "-", "+") finds "-" at 1 and 3 and gives
   * "a+b+c"; the text after the last match is appended at the end.
   */
  public static String replaceAll(String template, String token, String replacement) {
    final StringBuffer sb = new StringBuffer();
    int last = 0;
    int index = 0;
    while ((index = template.indexOf(token, index)) >= 0) {
      final String s = template.substring(last, index);
      sb.append(s);
      sb.append(replacement);
      // Searching restarts after the replaced token, so replacement text is never searched again
      // and matches do not overlap.
      index += token.length();
      last = index;
    }
    sb.append(template.substring(last));
    return sb.toString();
  }
  
  /**
   * Replaces many literal strings in one left-to-right pass. Where several entries match at one
   * position, the first in findList order wins.
   */
  private static String replaceEach(final String text, final String[] findList, final String[] replaceList)
  {
    if (findList.length != replaceList.length)
    {
      throw new IllegalArgumentException(
        "Search and replace string arrays have different lengths: "
          + "findStrs=" + findList.length + ", substStrs=" + replaceList.length);
    }
    // Collect the distinct initial characters of the elements in findList.
    final StringBuffer sa = new StringBuffer();
    for (int index = 0; index < findList.length; ++index)
    {
      final String s = findList[index];
      if (s.length() > 0)
      {
        final char c = s.charAt(0);
        if (indexOfChar(sa, c) < 0)
        {
          sa.append(c);
        }
      }
    }
    // A text position is checked against findList only when its character starts some find string,
    // which skips most positions cheaply.
    final String searchChars = sa.toString();

    final StringBuffer sb = new StringBuffer();
    for (int index = 0; index < text.length();)
    {
      boolean replaced = false;
      final char c = text.charAt(index);
      if (searchChars.indexOf(c) >= 0)
      {
        for (int i = 0; i < findList.length; ++i)
        {
          final String s = findList[i];

          // Example: find {"ab", "a"} with replace {"X", "Y"} on "aab": at 0 "ab" fails and "a"
          // matches giving Y; at 1 "ab" matches giving X; the result is "YX".
          if (text.startsWith(s, index))
          {
            replaced = true;
            final String rep = replaceList[i];
            sb.append(rep);
            index += s.length();
            break;
          }
        }
      }
      if (!replaced)
      {
        sb.append(text.charAt(index));
        index++;
      }
    }
    return sb.toString();
  }

  /**
   * Linear scan returning the first position of ch in buffer, or -1 when absent.
   */
  private static int indexOfChar(
      StringBuffer buffer, 
      char ch) {
    for (int i = 0; i < buffer.length(); ++i)
    {
      final char existingChar = buffer.charAt(i);
      if (existingChar == ch)
      {
        return i;
      }
    }
    return -1;
  }
  
  public static byte[] readAllBytes(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    int n;
    try {
      // A read returns -1 only at end of stream, so zero-byte reads just loop again.
      while ((n = in.read(buffer)) >= 0) {
        out.write(buffer, 0, n);
      }
    } finally {
      // The input stream is closed even when a read fails; callers must not use it afterwards.
      in.close();
    }
    return out.toByteArray();
  }
  
  public static void copyStream(InputStream input, OutputStream output) 
    throws IOException 
  {
    byte[] buf = new byte[1024];
    int n;
    // Neither stream is closed or flushed here; the caller owns both.
    while ((n = input.read(buf)) >= 0) {
      output.write(buf, 0, n);
    }
  }
  
  
  /**
   * Given a JAR file, return its Minecraft version, or a short
   * string describing why it could not be read.
   */
  public static String describeJar(File file) {
    // The checks run in order, so a missing file reports "not found" before anything else is
    // tested.
    if (!file.exists()) {
      return "not found";
    } else if (!file.isFile()) {
      return "not a file";
    } else if (!file.canRead()) {
      return "not readable";
    }
    ZipFile zipFile = null;
    try {
      zipFile = new ZipFile(file);
      
      // Is Minecraft version number hard coded in the bytecode?
      ZipEntry minecraftEntry = zipFile.getEntry("net/minecraft/client/Minecraft.class");
      // When the client class is present, its bytes are searched for a marker text that precedes
      // the version.
      if (minecraftEntry != null) {
        return readVersionFromJar(zipFile, minecraftEntry);
      }
      // Otherwise look for the client main class and the server class.
      ZipEntry launcherEntry1 = zipFile.getEntry("net/minecraft/client/main/Main.class");
      ZipEntry launcherEntry2 = zipFile.getEntry("net/minecraft/server/MinecraftServer.class");
      // Both the client main class and the server class must be present before the server class is
      // scanned for a version.
      if (launcherEntry1 != null && launcherEntry2 != null) {
        return readVersionNumber(zipFile, launcherEntry2);
      }
      // Doesn't look like a minecraft.jar
      return "invalid";
    } catch (Exception ignore) {
      // Any failure while opening or reading the jar, including a corrupt archive, becomes
      // "invalid jar".
      ignore.printStackTrace();
      return "invalid jar";
    } finally {
      closeQuietly(zipFile);
    }
  }
  
  private static String readVersionFromJar(ZipFile zipFile, ZipEntry entry) throws IOException {
    final byte[] data = readAllBytes(zipFile.getInputStream(entry));
    // The version is taken to start right after this ASCII marker in the class file's bytes.
    final byte[] needle = "Minecraft Minecraft ".getBytes("ASCII");
    final int index = indexOf(data, 0, needle);
    if (index < 0) {
      return "???";
    }
    int start = index + needle.length;
    // The version ends at the first byte below 0x20. Java bytes are signed, so bytes 0x80 and
    // above are negative and also end it. Example: "Minecraft Minecraft 1.2.5" followed by byte
    // 0x01 gives "1.2.5".
    final int end = findLineEnd(data, start);
    if (end < 0) {
      return "???";
    }
    final String version = new String(data, start, end - start, "ASCII");
    // Without a META-INF/MANIFEST.MF entry the version is prefixed with "(modified!) ".
    boolean verified = zipFile.getEntry("META-INF/MANIFEST.MF") != null;
    return verified ? version : "(modified!) " + version;
  }
  
  /**
   * Scan the bytecode (really just a sequence of bytes) for a string
   * that looks like a version number.
   */
  private static String readVersionNumber(ZipFile zip, ZipEntry entry) throws IOException {
    final byte[] data = readAllBytes(zip.getInputStream(entry));
    // Scan entire file.
    String version = null;
    // Returns the first run of digits and dots that holds a dot. For "v12 1.4.7x" the runs "12"
    // and "2" have no dot and are passed over, then "1.4.7" is taken.
    for (int i = 0; i < data.length; i++) {
      final char ch = (char) data[i];
      // 1st char must be numeric digit.
      if (ch >= '0' && ch <= '9') {
        int start = i;
        int end = start;
        // Skip numeric digits and periods.
        for (int j = start; j < data.length; j++) {
          char c = (char) data[j];
          if ((c >= '0' && c <= '9') || c == '.') {
            end++;
          } else {
            break;
          }
        }
        if (end > start) {
          final String value = new String(data, start, end - start);
          // Must have at least one decimal point.
          if (value.indexOf(".") >= 0) {
            version = value;
            break; // Stop here, just return 1st match.
          }
        }
      }
    }
    if (version == null) {
      return "???";
    }
    boolean verified = zip.getEntry("META-INF/MANIFEST.MF") != null;
    return verified ? version : "(modified!) " + version;
  }
  
  private static String findVersionNumber(byte[] data) {
    // Scan entire file.
    for (int i = 0; i < data.length; i++) {
      // Same scan as readVersionNumber over a plain byte array, but with null for no match and no
      // manifest check.
      final char ch = (char) data[i];
      // 1st char must be numeric digit.
      if (ch >= '0' && ch <= '9') {
        int start = i;
        int end = start;
        // Skip numeric digits and periods.
        for (int j = start; j < data.length; j++) {
          char c = (char) data[j];
          if ((c >= '0' && c <= '9') || c == '.') {
            end++;
          } else {
            break;
          }
        }
        if (end > start) {
          final String value = new String(data, start, end - start);
          // Must have at least one decimal point.
          if (value.indexOf(".") >= 0) {
            return value;
          }
        }
      }
    }
    return null;
  }
  
  private static int skipVersionChars(byte[] data, int start) { 
    // Skip digits and dots to find the end of the version number.
    int end = start;
    // Returns the index just past the run of digits and dots that begins at start, or start itself
    // when data[start] is neither.
    for (int j = start; j < data.length; j++) {
      final char c = (char) data[j];
      if ((c >= '0' && c <= '9') || c == '.') {
        end++;
      } else {
        break;
      }
    }
    return end;
  }

  private static int findLineEnd(byte[] data, int start) { 
    for (int j = start; j < data.length; j++) {
      // Control bytes such as '\n' and '\0' end the line, as do negative bytes, since Java bytes
      // are signed.
      if (data[j] < 0x20) {
        return j;
      }
    }
    return -1;
  }
  
  private static int indexOf(byte[] haystack, byte[] needle) {
    // Address every position in the given array,
    // so long as the string to find would still fit.
    final int lastPosition = haystack.length - needle.length;
    // Compares needle byte by byte at each start position and returns the first position where all
    // bytes match.
    for (int start = 0; start < lastPosition; start++) {
      // Assume we found a match until we discover otherwise...
      boolean found = true;
      for (int j = 0; j < needle.length; j++) {
        // One mismatch char proves it's not a match.
        if (needle[j] != haystack[start + j]) {
          found = false;
          break;
        }
      }
      if (found) {
        return start;
      }
      
    }
    return -1;
  }
  
  /**
   * Same search as the two-argument indexOf; the scan begins at position 0.
   */
  private static int indexOf(byte[] haystack, int i, byte[] needle) {
    // Address every position in the given array,
    // so long as the string to find would still fit.
    final int lastPosition = haystack.length - needle.length;
    for (int start = 0; start < lastPosition; start++) {
      // Assume we found a match until we discover otherwise...
      boolean found = true;
      for (int j = 0; j < needle.length; j++) {
        // One mismatch char proves it's not a match.
        if (needle[j] != haystack[start + j]) {
          found = false;
          break;
        }
      }
      if (found) {
        return start;
      }
    }
    return -1;
  }
  
  public static boolean safeEquals(
      Object a,
      Object b) {
    // Identity covers both-null, so two nulls are equal; exactly one null is unequal, and
    // otherwise equals decides.
    if (a == b) {
      return true;
    }
    if (a == null) {
      return false;
    }
    if (b == null) {
      return false;
    }
    return a.equals(b);
  }
  
  public static String getJavaPath() {
    // java.home is the runtime currently running, so the launched game uses the same Java; for
    // example /opt/jre gives /opt/jre/bin/java.
    final String root = System.getProperty("java.home");
    if (root == null) {
      // Assume it's on the PATH
      return "java";
    }
    return root + File.separator + "bin" + File.separator + "java";
  }
  
  public static File getMinecraftJar() {
    // Calls getWorkingDirectory, so this may create the data directory; the jar file itself is not
    // checked.
    return new File(
      getWorkingDirectory(),
      "bin" + File.separator + "minecraft.jar");
  }

  /**
   * Dot-separated parts are compared in turn as text, ignoring case, and missing parts count as
   * "0": "1.2" against "1.2.0" compares "0" to "0" and gives 0, while "1.3" against "1.2.9" gives
   * +1 at the second part.
   */
  public static int compareVersions(String a, String b) {
    if (safeEquals(a, b)) {
      return 0;
    }
    String[] atokens = split(a.trim(), ".");
    String[] btokens = split(b.trim(), ".");
    int max = Math.max(atokens.length, btokens.length);
    for (int i = 0; i < max; i++) {
      String at = "0";
      if (i < atokens.length) {
        at = atokens[i].trim();
      }
      String bt = "0";
      if (i < btokens.length) {
        bt = btokens[i].trim();
      }
      int cmp = at.compareToIgnoreCase(bt);
      if (cmp > 0) {
        return +1;
      } else if (cmp < 0) {
        return -1;
      }
    }
    // These versions must be the same.
    return 0;
  }

  public static Dimension parseDimension(String size) {
    // Either 'x' or ',' separates the parts, so "1280x720" and "1280,720" both give 1280 by 720.
    String tokens[] = LauncherUtils.split(size, "x,");
    if (tokens.length != 2) {
      return null;
    }
    int width = LauncherUtils.parseIntOr(tokens[0], -1);
    int height = LauncherUtils.parseIntOr(tokens[1], -1);
    // Part of the input that fails to parse becomes -1 and rejects it; zero sizes such as "0x0"
    // are accepted.
    if (width < 0 || height < 0) {
      return null;
    }
    return new Dimension(width, height);
  }
  
  public static String formatDimension(Dimension size) {
    if (size == null) {
      return null;
    }
    // Writes the "x" form, which parseDimension reads back.
    return size.width + "x" + size.height;
  }
  
  public static String trimTrailing(String s, String chars) {
    if (s == null) {
      return null;
    } 
    if (chars == null) {
      return s;
    }
    // Scans from the end: for ("abc;;", ";") the last two chars are trimmed and 'c' stops the
    // scan, giving "abc"; a string made only of chars gives "".
    for (int i=0; i<s.length(); i++) {
      int j = s.length() - 1 - i;
      char ch = s.charAt(j);
      if (chars.indexOf(ch) < 0) {
        if (i == 0) {
          return s;
        } else {
          int end = s.length() - i;
          return s.substring(0, end);
        }
      }
    }
    return "";
  }

  public static boolean parseBoolean(String s, boolean defaultValue) {
    if (s == null) {
      return defaultValue;
    }
    // Any non-null value other than "true" in some casing gives false; defaultValue is used only
    // for null.
    return s.toLowerCase().equals("true");
  }
  
  /**
   * Search for token in a string, and fallback to a 
   * given default value when it doesn't exist.
   */
  public static String getToken(String text, String delim, int index, String defaultToken) {
    // Indexes count only non-empty tokens, because split drops empty ones. index must not be negative.
    String[] tokens = split(text, delim);
    // Example: getToken("a,,b", ",", 1, "z") gives "b", and index 2 gives "z".
    if (index < tokens.length) {
      return tokens[index];
    }
    return defaultToken;
  }
  
}
