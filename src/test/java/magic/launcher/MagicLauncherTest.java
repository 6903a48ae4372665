/*
 * Drives the launcher's main window end to end through its own buttons and fields. startWindow
 * points user.home at a temporary folder and runs a setup script there. It routes the three host
 * names to a random loopback address through jdk.net.hosts.file, makes a certificate for the login
 * host and trusts it, and starts an HTTPS and an HTTP server on that address before building the
 * window on the event thread. All tests share that one window and the static state, so several
 * tests end by clicking Try Again or choosing profile 0 again. Helpers find components by name or
 * text, run work on the event thread, and poll a condition every 100 ms for up to 30 seconds.
 */
package magic.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import magic.launcher.library.ConfigParser;
import magic.launcher.library.LauncherSettings;
import magic.launcher.library.Profile;
import magic.launcher.tasks.ConfigDocument;
import magic.launcher.tasks.ConfigParseOptions;

/**
 * The main window's jobs, run through its own controls. The login host, the version host and the
 * feed host are pointed at a loopback address by a hosts file, where this test answers them; every
 * other host the window names does not resolve.
 */
public class MagicLauncherTest {
    /**
     * Password of both generated keystores, also given to keytool as text.
     */
    private static final char[] PW = "secret".toCharArray();
    private static File home;
    private static HttpsServer login;
    private static HttpServer web;
    /**
     * Counts GETs to the login host, which are the launcher's server status checks.
     */
    private static final AtomicInteger statusChecks = new AtomicInteger();
    /**
     * Lets the version host answer only the first request.
     */
    private static final AtomicInteger versionAnswers = new AtomicInteger();
    /**
     * Set by the test thread and read on the server's handler thread, so it is volatile. While it
     * is true, the login host closes each connection without answering.
     */
    private static volatile boolean loginDown;
    private static MagicLauncher launcher;
    /**
     * Both are filled in startWindow and checked later by the start test.
     */
    private static String versionOffer;
    private static boolean errorAtStart;

    @BeforeClass
    public static void startWindow() throws Exception {
        home = Files.createTempDirectory("launcher").toFile();
        // The launcher resolves its folders from user.home, so the settings, the saved login and
        // the game files all land in the temporary directory.
        System.setProperty("user.home", home.getPath());
        // The stand-in game in the working directory, for the default profile
        Process game = new ProcessBuilder("bash", "stubs/game/setup.sh", home.getPath())
                .redirectErrorStream(true).redirectOutput(new File(home, "setup.log")).start();
        assertEquals(0, game.waitFor());
        String ip = "127.0.0." + (2 + new Random().nextInt(250));
        File hosts = new File(home, "hosts");
        Files.writeString(hosts.toPath(), ip + " authserver.mojang.com updates.example feeds.example\n");
        // With this property the JDK resolves names only from the file, so these three names reach
        // ip and every other name fails. It must be set before the JVM's first name lookup.
        System.setProperty("jdk.net.hosts.file", hosts.getPath());

        // A key pair for the login host, and a truststore holding its certificate
        File keys = new File(home, "keys.p12");
        // keytool makes an RSA key pair with a self-signed certificate, valid for two days, whose
        // CN and SAN match the login host, so hostname checking passes.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", keys.getPath(), "-storepass", "secret", "-alias", "a", "-keyalg", "RSA", "-validity", "2",
                "-dname", "CN=authserver.mojang.com", "-ext", "SAN=dns:authserver.mojang.com")
                .redirectErrorStream(true).redirectOutput(new File(home, "keytool.log")).start();
        // keytool exits with 0 only when it succeeds.
        assertEquals(0, keytool.waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new FileInputStream(keys), PW);
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        // load(null, null) starts an empty store, which then holds only the login host's
        // certificate.
        trustStore.load(null, null);
        trustStore.setCertificateEntry("a", keyStore.getCertificate("a"));
        File trust = new File(home, "trust.p12");
        try (OutputStream out = new FileOutputStream(trust)) {
            trustStore.store(out, PW);
        }
        // The default SSL context reads these properties when it is first built, so the launcher's
        // HTTPS connections trust the test server.
        System.setProperty("javax.net.ssl.trustStore", trust.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(keyStore, PW);
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Server side: the key managers present the certificate, and null trust managers leave
        // trust to the defaults, since clients send no certificate.
        ssl.init(keyManagers.getKeyManagers(), null, null);

        // The default HTTPS and HTTP ports, so URLs that name no port reach these servers.
        login = HttpsServer.create(new InetSocketAddress(ip, 443), 0);
        login.setHttpsConfigurator(new HttpsConfigurator(ssl));
        login.createContext("/", MagicLauncherTest::answerLogin);
        login.start();
        web = HttpServer.create(new InetSocketAddress(ip, 80), 0);
        web.createContext("/", MagicLauncherTest::answerWeb);
        web.start();

        Theme.init();
        // The window is built and shown on the event thread, and onEdt hands it back to this
        // thread.
        launcher = onEdt(() -> {
            MagicLauncher window = new MagicLauncher();
            window.setVisible(true);
            return window;
        });
        // The version check answers after the window is built
        Window offer = waitFor(ConfirmDialog.class);
        // Checked while the offer is still open, so an error dialog raised during start-up is
        // seen.
        errorAtStart = find(ErrorDialog.class) != null;
        versionOffer = text(offer);
        // Declining the offer closes it before any test runs.
        press(offer, "No");
        // A successful login would otherwise quit the test
        launcher.config.setCloseAfterLogin(false);
    }

    @AfterClass
    public static void stopServers() {
        login.stop(0);
        web.stop(0);
    }

    /** Login host: POST /authenticate with alex / grün; any GET is a status check. */
    private static void answerLogin(HttpExchange exchange) throws IOException {
        // Closing without a response makes the launcher see a failed connection.
        if (loginDown) {
            exchange.close();
            return;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (exchange.getRequestMethod().equals("GET")) {
            statusChecks.incrementAndGet();
            send(exchange, 200, "up");
            return;
        }
        int code = 403;
        String reply = "{}";
        try {
            JSONObject request = (JSONObject) new JSONParser().parse(new String(body, StandardCharsets.UTF_8));
            // json-simple parses whole numbers as Long, hence 1L. A missing field throws, and the
            // catch below keeps the 403 answer.
            if (request.get("username").equals("alex") && request.get("password").equals("grün")
                    && ((JSONObject) request.get("agent")).get("version").equals(1L)) {
                code = 200;
                reply = "{\"accessToken\":\"tok\",\"selectedProfile\":{\"id\":\"uid\",\"name\":\"Alex\"}}";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        send(exchange, code, reply);
    }

    /** Version host (answers once) and feed host (one RSS feed). */
    private static void answerWeb(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // getAndIncrement makes only the first request answer; a later version check falls through
        // to 404. The body is the version, then the download link, one per line.
        if (path.equals("/version.php") && versionAnswers.getAndIncrement() == 0) {
            send(exchange, 200, "9.9.9\nhttp://updates.example/download.html\n");
        } else if (path.equals("/twitter/jeb_")) {
            send(exchange, 200, "<rss><channel><title>x</title><item><title>Stand-in news item</title>"
                    + "<link>http://feeds.example/1</link><pubDate>Mon, 01 Jan 2024 00:00:00 +0000</pubDate>"
                    + "</item></channel></rss>");
        } else {
            send(exchange, 404, "");
        }
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // HttpServer reads a length of 0 as chunked and -1 as no body, so an empty text must pass
        // -1.
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    @Test
    public void startShowsNoErrorAndOffersNewerVersionLink() {
        assertFalse(errorAtStart);
        assertTrue(versionOffer, versionOffer.contains("9.9.9"));
        assertTrue(versionOffer, versionOffer.contains("http://updates.example/download.html"));
    }

    @Test
    public void loginWithEmptyFieldsSaysSo() throws Exception {
        type("", "");
        // invokeLater, because the click opens a modal dialog; invokeAndWait would wait until the
        // dialog closed, and only this thread closes it.
        SwingUtilities.invokeLater(() -> launcher.getButtonLogin().doClick());
        Window message = waitFor(ConfirmDialog.class);
        assertTrue(text(message).contains("Please enter username and password"));
        press(message, "OK");
    }

    @Test
    public void goodLoginSavesTheLoginAndStartsTheGame() throws Exception {
        onEdt(() -> {
            // Clearing the box first means doClick always leaves it ticked and runs its listeners,
            // as a user's click does.
            launcher.getCheckBoxRememberPassword().setSelected(false);
            launcher.getCheckBoxRememberPassword().doClick();
            return null;
        });
        type("alex", "grün");
        onEdt(() -> {
            // Fires the password field's Enter action, which logs in without using the button.
            launcher.getFieldPassword().postActionEvent();
            return null;
        });
        File saved = new File(home, ".minecraft/lastlogin");
        until(() -> saved.exists() && panelShown("PanelUsername"));
        // The game echoes its arguments to the console; the second one is built from the
        // accessToken and the profile id of the reply.
        until(() -> console().contains("Argument: Alex") && console().contains("Argument: token:tok:uid"));
        // The file holds two UTF strings encrypted with the cipher createCipher makes; calling it
        // again in decrypt mode reads them back.
        try (DataInputStream in = new DataInputStream(new CipherInputStream(new FileInputStream(saved),
                MagicLauncher.createCipher(Cipher.DECRYPT_MODE, "passwordfile")))) {
            assertEquals("alex", in.readUTF());
            assertEquals("grün", in.readUTF());
        }
        assertTrue(readSettings().isRememberPassword());

        // At the next start the saved login is offered, and picking it fills the password
        MagicLauncher next = onEdt(MagicLauncher::new);
        try {
            // It read the settings file and keeps no handle on it open
            String open = OpenHandles.list();
            assertFalse(open, open.contains("MagicLauncher.cfg"));
            onEdt(() -> {
                next.getFieldPassword().setText("");
                // Choosing the saved name in the username box refills the cleared password field.
                next.getFieldUsername().setSelectedItem("alex");
                return null;
            });
            assertEquals("grün", onEdt(() -> new String(next.getFieldPassword().getPassword())));
        } finally {
            onEdt(() -> {
                next.dispose();
                return null;
            });
        }
    }

    @Test
    public void badLoginSaysInvalid() throws Exception {
        type("alex", "wrong");
        SwingUtilities.invokeLater(() -> launcher.getButtonLogin().doClick());
        until(() -> panelShown("PanelLoginFailed"));
        assertEquals("Invalid username or password", onEdt(() -> label("LabelLoginFailed")));
        // Try Again opens no dialog, so invokeAndWait is used; it returns the shared window to the
        // form for later tests.
        SwingUtilities.invokeAndWait(() -> launcher.getButtonTryAgain().doClick());
    }

    @Test
    public void noServerSaysErrorAndTryAgainReturnsToTheForm() throws Exception {
        type("alex", "grün");
        // Reset in finally, so a failed wait does not leave later tests with a silent login host.
        loginDown = true;
        try {
            SwingUtilities.invokeLater(() -> launcher.getButtonLogin().doClick());
            until(() -> panelShown("PanelLoginFailed"));
        } finally {
            loginDown = false;
        }
        assertEquals("Error connecting to server", onEdt(() -> label("LabelLoginFailed")));
        SwingUtilities.invokeAndWait(() -> launcher.getButtonTryAgain().doClick());
        assertTrue(panelShown("PanelUsername"));
    }

    @Test
    public void playOfflineStartsTheGameAsTheTypedName() throws Exception {
        type("Guesty", "");
        SwingUtilities.invokeAndWait(() -> launcher.getButtonPlayOffline().doClick());
        // Playing offline sends no request to the login host; the typed name goes straight to the
        // game.
        until(() -> console().contains("Argument: Guesty"));
    }

    @Test
    public void chosenConfigurationIsSaved() throws Exception {
        onEdt(() -> {
            // A copy of the active profile gives the combo box a second entry at index 1.
            Profile second = launcher.config.getActiveProfile().copy();
            second.setName("Second");
            launcher.config.addProfile(second);
            launcher.refreshProfiles();
            launcher.getComboBoxConfiguration().setSelectedIndex(1);
            return null;
        });
        // The file is read right after the selection, so selecting must write the settings at
        // once.
        assertEquals(1, readSettings().getActiveProfileIndex());
        // Back to the first profile, so later tests use it.
        SwingUtilities.invokeAndWait(() -> launcher.getComboBoxConfiguration().setSelectedIndex(0));
        assertEquals(0, readSettings().getActiveProfileIndex());
    }

    @Test
    public void setupOpensWithTheSettingsAndOkBringsTheProfilesBack() throws Exception {
        SwingUtilities.invokeAndWait(() -> launcher.getButtonSetup().doClick());
        ModSetupDialog setup = (ModSetupDialog) waitFor(ModSetupDialog.class);
        assertEquals((Integer) launcher.config.getProfiles().length, onEdt(() -> setup.getSettings().getProfiles().length));
        // invokeLater, because the New button opens a name dialog that is waited for separately.
        SwingUtilities.invokeLater(() -> setup.getNewButton().doClick());
        NewConfigDialog name = (NewConfigDialog) waitFor(NewConfigDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            name.getNameField().setText("Modded");
            name.getOkButton().doClick();
        });
        // OK closes setup and passes its settings back to the window, which refills the combo box
        // and makes the new profile active.
        SwingUtilities.invokeAndWait(() -> setup.getOkButton().doClick());
        assertTrue(Arrays.asList(onEdt(() -> launcher.getComboBoxConfiguration().getItems(String.class))).contains("Modded"));
        assertEquals("Modded", readSettings().getActiveProfile().getName());
        SwingUtilities.invokeAndWait(() -> launcher.getComboBoxConfiguration().setSelectedIndex(0));
    }

    @Test
    public void optionsAreSaved() throws Exception {
        SwingUtilities.invokeLater(() -> launcher.getButtonOptions().doClick());
        Window options = waitFor(OptionsDialog.class);
        // Read before the toggle, so the test holds whichever value the settings had.
        boolean loadNews = ((OptionsDialog) options).isLoadNews();
        // press matches any AbstractButton by its text, including this check box.
        press(options, "Load news at start");
        press(options, "OK");
        // The config is read only after the dialog has closed and applied its values.
        until(() -> find(OptionsDialog.class) == null);
        assertEquals(!loadNews, launcher.config.isLoadNews());
        assertEquals(!loadNews, readSettings().isLoadNews());
    }

    @Test
    public void detailsShowsTheConsole() throws Exception {
        SwingUtilities.invokeAndWait(() -> launcher.getButtonDetails().doClick());
        // The console window is shared through LauncherUtils and hidden again at the end.
        assertTrue(LauncherUtils.getConsole().isVisible());
        SwingUtilities.invokeAndWait(() -> LauncherUtils.getConsole().setVisible(false));
    }

    @Test
    public void newsTabsShowTheFeedOrItsError() throws Exception {
        // One tab loads the feed from the HTTP server; the other tab's host does not resolve, so
        // it shows the error text.
        until(() -> newsText("Jeb on Twitter").contains("Stand-in news item"));
        until(() -> newsText("Mojang").contains("Error loading page"));
    }

    @Test
    public void lampClickChecksTheServersAgain() throws Exception {
        JLabel lamp = (JLabel) named(launcher, "LabelServerLogin");
        // Wait for the first status check to report the server online.
        until(() -> lamp.getToolTipText().endsWith("online"));
        int checks = statusChecks.get();
        // A synthetic single click at (5, 5), dispatched on the event thread as the mouse listener
        // expects.
        SwingUtilities.invokeAndWait(() -> lamp.dispatchEvent(
                new MouseEvent(lamp, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
        // Passes once another GET has reached the login host.
        until(() -> statusChecks.get() > checks);
    }

    private static LauncherSettings readSettings() throws Exception {
        String text = Files.readString(new File(home, ".minecraft/magic/MagicLauncher.cfg").toPath());
        // Parsed through ConfigDocument into LauncherSettings, so the assertions see what was
        // written to disk, not the in-memory config.
        return new ConfigParser().parse(ConfigDocument.parse(text, new ConfigParseOptions(), null));
    }

    private static void type(String username, String password) throws Exception {
        onEdt(() -> {
            // The username field is an editable combo box, so its text is set through the editor.
            launcher.getFieldUsername().getEditor().setItem(username);
            launcher.getFieldPassword().setText(password);
            return null;
        });
    }

    private static String newsText(String title) throws Exception {
        return onEdt(() -> {
            JTabbedPane tabs = (JTabbedPane) named(launcher, "TabbedPane");
            JScrollPane scroll = null;
            for (int i = 0; i < tabs.getTabCount(); i++) {
                // Tabs are matched by tooltip text; when none matches, scroll stays null and the
                // lookup below throws.
                if (title.equals(tabs.getToolTipTextAt(i))) {
                    scroll = (JScrollPane) tabs.getComponentAt(i);
                }
            }
            // getText over the whole length gives the plain document text without markup.
            JTextPane pane = (JTextPane) scroll.getViewport().getView();
            return pane.getDocument().getText(0, pane.getDocument().getLength());
        });
    }

    private static String console() throws Exception {
        return onEdt(() -> LauncherUtils.getConsole().getOutputArea().getText());
    }

    private static boolean panelShown(String name) throws Exception {
        return onEdt(() -> named(launcher, name).isVisible());
    }

    private static String label(String name) {
        return ((JLabel) named(launcher, name)).getText();
    }

    /**
     * Depth-first search; the first component with that name wins, and null means none.
     */
    private static Component named(Container parent, String name) {
        for (Component c : parent.getComponents()) {
            if (name.equals(c.getName())) {
                return c;
            }
            if (c instanceof Container) {
                Component found = named((Container) c, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Joins the text of all text components at any depth, in component order, such as a dialog's
     * message.
     */
    private static String text(Container parent) {
        StringBuilder sb = new StringBuilder();
        for (Component c : parent.getComponents()) {
            if (c instanceof JTextComponent) {
                sb.append(((JTextComponent) c).getText());
            } else if (c instanceof Container) {
                sb.append(text((Container) c));
            }
        }
        return sb.toString();
    }

    /** Clicks the button with this text in a window and waits until the click has run. */
    private static void press(Container parent, String text) throws Exception {
        // Every matching button at any depth is clicked and waited for. The caller must be off the
        // event thread, because invokeAndWait throws when called on it.
        for (Component c : parent.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
                SwingUtilities.invokeAndWait(((AbstractButton) c)::doClick);
            } else if (c instanceof Container) {
                press((Container) c, text);
            }
        }
    }

    private static Window find(Class<?> type) {
        for (Window w : Window.getWindows()) {
            // Only showing windows count, so a closed dialog that has not been garbage collected
            // is skipped.
            if (type.isInstance(w) && w.isShowing()) {
                return w;
            }
        }
        return null;
    }

    private static Window waitFor(Class<?> type) throws Exception {
        until(() -> find(type) != null);
        return find(type);
    }

    private static void until(Callable<Boolean> condition) throws Exception {
        // 300 checks 100 ms apart give about 30 seconds.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(100);
        }
        // One last check after the loop; if the condition is still false, the test fails here.
        assertTrue(condition.call());
    }

    /**
     * The task runs on the event thread and its result comes back to the caller. One-element
     * arrays carry the value and any checked exception out of the lambda, and that exception is
     * thrown again on the caller's thread.
     */
    private static <T> T onEdt(Callable<T> task) throws Exception {
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = task.call();
            } catch (Exception ex) {
                failure[0] = ex;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }
}
