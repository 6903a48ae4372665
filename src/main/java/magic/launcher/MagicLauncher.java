/*
 * Builds and runs the launcher's main Swing window, which has a tab area of news pages, a login
 * area whose right side switches between three cards, and a row of server status lamps. Widgets
 * are created lazily by getter methods that cache them in fields. The constructor wires one shared
 * listener to them, then initializeWindow loads settings, starts background threads for version
 * checking, page loading and server probing, and restores saved logins. Settings live in a config
 * file under the working directory and are rewritten whenever the active profile or the
 * save-password choice changes, while credentials go to numbered files encrypted with a cipher
 * from createCipher. A login runs on its own thread and reports back through onLoginResult, which
 * saves the logins and starts the game process.
 */
package magic.launcher;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Insets;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;

import magic.classfile.MemberInfo;
import magic.launcher.library.ClassicVersion;
import magic.launcher.library.ConfigParser;
import magic.launcher.library.LauncherSettings;
import magic.launcher.library.Mod;
import magic.launcher.library.Profile;
import magic.launcher.library.ProfileSerializer;
import magic.launcher.tasks.ConfigDocument;
import magic.launcher.tasks.ConfigParseOptions;

/**
 * The frame acts as its own controller. The package-visible methods ending in Action each wrap
 * their work in a catch that hands any Throwable to LauncherUtils.handleException, so a failure
 * shows up through that handler instead of propagating into the Swing event thread.
 */
public class MagicLauncher extends JFrame
{
    // Current configuration
    LauncherSettings config = null;

    // Used to prevent events when we change the UI
    boolean eventsEnabled = true;

    private JPanel panelContentPane = null;
    private TiledPanel panelBottom = null;
    private JPanel panelBottomLeft = null;
    private JLabel labelUsername = null;
    private JLabel labelPassword = null;
    private KeyedComboBox fieldUsername = null;
    private JPasswordField fieldPassword = null;
    private JPanel panelBottomRight = null;
    private JPanel panelBottomCenter = null;
    private JCheckBox checkBoxRememberPassword = null;
    private ImageButton buttonOptions = null;
    private ImageButton buttonSetup = null;
    private KeyedComboBox comboBoxConfiguration = null;
    private JLabel labelConfiguration = null;
    private JLabel labelAccount = null;
    /**
     * One listener instance, given this frame, is registered on every interactive control in the
     * constructor. Routing from a control to the matching Action method happens inside
     * LauncherListener.
     */
    private LauncherListener actionHandler = new LauncherListener(this);
    private JLabel labelLogo = null;
    private JTabbedPane tabbedPane = null;
    private TiledPanel panelCenter = null;
    private TiledPanel panelTop = null;
    private ImageButton buttonMinimize = null;
    private ImageButton buttonClose = null;
    private JPanel panelTopLeft = null;
    private JPanel panelTopRight = null;
    private JPanel panelUsername = null;
    private JLabel labelLoggingIn = null;
    private JPanel panelLoginFailed = null;
    private ImageButton buttonTryAgain = null;
    private JPanel panelLogin = null;
    private ImageButton buttonPlayOffline = null;
    private JLabel labelLoginFailed = null;
    private JLabel labelMagicLauncher = null;
    private ImageButton buttonDetails = null;
    private ImageButton buttonLogin = null;
    private JLabel labelServerLogin = null;
    private JLabel labelServerWebsite = null;
    private JPanel panelServerStatus = null;
    private JLabel labelServerAccount = null;
    private JLabel labelServerSession = null;
    private JLabel labelServerSkins = null;
    private JLabel labelServerRealms = null;

    /**
     * Builds the component tree, binds listeners, then runs initializeWindow. initializeWindow is
     * outside the try, so it still runs when building or binding threw, and any getter that failed
     * has already reported its own error and left its field null.
     */
    public MagicLauncher()
    {
        try
        {
            setName("MagicLauncher");
            setSize(900, 600);
            // This close operation is temporary; initializeWindow switches it to EXIT_ON_CLOSE, so
            // closing the window ends the whole process once startup has finished.
            setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            setResizable(true);
            setTitle("Magic Launcher");
            // The first call to getPanelContentPane pulls in every other panel getter, so the
            // whole widget tree exists once this line returns.
            setContentPane(getPanelContentPane());

            // Bind listeners
            getFieldUsername().addActionListener(actionHandler);
            // All thirteen controls share actionHandler. The account label is registered as a
            // mouse listener instead, because a JLabel fires no action events.
            getFieldPassword().addActionListener(actionHandler);
            getButtonOptions().addActionListener(actionHandler);
            getButtonLogin().addActionListener(actionHandler);
            getCheckBoxRememberPassword().addActionListener(actionHandler);
            getButtonSetup().addActionListener(actionHandler);
            getComboBoxConfiguration().addActionListener(actionHandler);
            getLabelAccount().addMouseListener(actionHandler);
            getButtonTryAgain().addActionListener(actionHandler);
            getButtonPlayOffline().addActionListener(actionHandler);
            getButtonDetails().addActionListener(actionHandler);
            getButtonMinimize().addActionListener(actionHandler);
            getButtonClose().addActionListener(actionHandler);
        }
        catch (Throwable ex)
        {
            // Errors are reported but not rethrown, so the frame is still constructed and shown
            // with whatever parts were built.
            LauncherUtils.handleException(ex, this);
        }
        initializeWindow();
    }

    public static void main(String[] args)
    {
        // Runs before the frame is constructed, so whatever Theme sets up is already in place when
        // the first component is created.
        Theme.init();

        // Set useragent
        String userAgent = "MagicLauncher " + LauncherUtils.getVersion() + " " + System.currentTimeMillis();
        // The JDK's HTTP URL connections read the http.agent property as their User-Agent prefix,
        // so every later feed, version and server request carries the launcher version plus the
        // millisecond clock taken at startup.
        System.setProperty("http.agent", userAgent);

        // Create launcher
        MagicLauncher launcher = new MagicLauncher();
        // The image path is resolved through LauncherUtils using the frame, and the result becomes
        // the window and taskbar icon.
        launcher.setIconImage(LauncherUtils.loadImage("image/ml.gif", launcher));
        LauncherUtils.centerWindow(launcher, null);
        launcher.setVisible(true);
    }

    private void handleError(Throwable ex)
    {
        LauncherUtils.handleException(ex, this);
    }

    /**
     * Shows the lazy getter pattern used by every get method here: build the component on the
     * first call, cache it in its field, and return the cached instance afterwards. If
     * construction throws, the error is reported and null is returned, and the next call tries
     * again because the field is still null.
     */
    private JPanel getPanelContentPane()
    {
        if (panelContentPane == null)
        {
            try
            {
                panelContentPane = new JPanel();
                panelContentPane.setName("PanelContentPane");
                // BorderLayout with a horizontal gap of 2 and no vertical gap: the news tabs fill
                // the center, the login strip sits below them and the title strip sits above.
                panelContentPane.setLayout(new BorderLayout(2, 0));
                panelContentPane.add(getPanelCenter(), BorderLayout.CENTER);
                panelContentPane.add(getPanelBottom(), BorderLayout.SOUTH);
                // The top strip starts hidden (see getPanelTop), so it takes no space unless
                // something makes it visible.
                panelContentPane.add(getPanelTop(), BorderLayout.NORTH);
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return panelContentPane;
    }

    /**
     * Does the same work as the constructor's try block followed by initializeWindow, in one
     * method: it sets up the frame, binds the shared listener, then loads settings, feeds, saved
     * logins and server checks.
     */
    private void initialize()
    {
        try
        {
            setName("MagicLauncher");
            setSize(900, 600);
            setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            setResizable(true);
            setTitle("Magic Launcher");
            setContentPane(getPanelContentPane());

            // Bind listeners
            getFieldUsername().addActionListener(actionHandler);
            getFieldPassword().addActionListener(actionHandler);
            getButtonOptions().addActionListener(actionHandler);
            getButtonLogin().addActionListener(actionHandler);
            getCheckBoxRememberPassword().addActionListener(actionHandler);
            getButtonSetup().addActionListener(actionHandler);
            getComboBoxConfiguration().addActionListener(actionHandler);
            getLabelAccount().addMouseListener(actionHandler);
            getButtonTryAgain().addActionListener(actionHandler);
            getButtonPlayOffline().addActionListener(actionHandler);
            getButtonDetails().addActionListener(actionHandler);
            getButtonMinimize().addActionListener(actionHandler);
            getButtonClose().addActionListener(actionHandler);
        }
        catch (Throwable ex)
        {
            LauncherUtils.handleException(ex, this);
        }
        try
        {
            LauncherUtils.log("MagicLauncher " + LauncherUtils.getVersion());
            LauncherUtils.log("java.home: " + System.getProperty("java.home"));
            LauncherUtils.log("java.runtime.name: " + System.getProperty("java.runtime.name"));
            LauncherUtils.log("java.runtime.version: " + System.getProperty("java.runtime.version"));
            LauncherUtils.log("os.name: " + System.getProperty("os.name"));
            LauncherUtils.log("os.version: " + System.getProperty("os.version"));
            LauncherUtils.log("os.arch: " + System.getProperty("os.arch"));
            LauncherUtils.log("sun.arch.data.model: " + System.getProperty("sun.arch.data.model"));
            getComboBoxConfiguration().setUI(new LauncherComboBoxUI());
            setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            getPanelBottom().setBackgroundImage(LauncherUtils.loadImage("image/bg.gif", this));
            getPanelTop().setBackgroundImage(LauncherUtils.loadImage("image/grass.gif", this));
            getPanelCenter().setBackgroundImage(LauncherUtils.loadImage("image/dirt2.gif", this));
            WindowDragger dragger = new WindowDragger();
            getPanelTop().addMouseListener(dragger);
            getPanelTop().addMouseMotionListener(dragger);
            String title = getLabelMagicLauncher().getText();
            title += " " + LauncherUtils.getVersion();
            getLabelMagicLauncher().setText(title);
            config = loadConfiguration();
            getCheckBoxRememberPassword().setSelected(config.isRememberPassword());

            // Load news
            if (config.isLoadNews())
            {
                // Mojang new feed
                addFeedTab("http://mcupdate.tumblr.com/", "image/ml.gif", "Minecraft News", false);
                addFeedTab("https://mojang.com/feed/", "image/mojang.gif", "Mojang", true);
                addFeedTab("https://www.reddit.com/r/minecraft.rss", "image/reddit.gif", "Reddit", true);

                // Twitter
                String twitterFeedUrl = "http://feeds.example/twitter/";
                addFeedTab(twitterFeedUrl + "jeb_", "image/jeb.gif", "Jeb on Twitter", true);
                addFeedTab(twitterFeedUrl + "Dinnerbone", "image/dinnerbone.gif", "Dinnerbone on Twitter", true);
                addFeedTab(twitterFeedUrl + "SeargeDP", "image/searge.gif", "Searge on Twitter", true);
                addFeedTab(twitterFeedUrl + "_grum", "image/grum.gif", "Grum on Twitter", true);
            }

            // Build wiki html
            StringBuffer html = new StringBuffer();
            html.append("<html>");
            html.append("<head>");
            html.append("<style type=\"text/css\">");
            html.append("body {font-family: sans-serif; color: #e0d0d0; padding-left: 16px; background-image:url('http://www.minecraft.net/images/bg_main.png')}");
            html.append("a {color: #babaff; text-decoration: none;}");
            html.append("</style>");
            html.append("</head>");
            html.append("<body>");
            html.append("<h1>");

            // Minecraft wiki
            html.append("<a href=\"http://www.minecraftwiki.net\">");
            html.append("Minecraft Wiki");
            html.append("</a>");
            html.append("</h1>");
            MagicLauncher.appendLink("About Minecraft", "http://www.minecraftwiki.net/wiki/Minecraft", html);
            html.append("<table>");
            html.append("<tr>");

            // Left column
            html.append("<td width=200 valign=top>");
            html.append("<h2>Gameplay</h2>");
            MagicLauncher.appendLink("Gameplay", "http://www.minecraftwiki.net/wiki/Gameplay", html);
            MagicLauncher.appendLink("Tutorials", "http://www.minecraftwiki.net/wiki/Tutorials", html);
            html.append("<h2>Updates</h2>");
            MagicLauncher.appendLink("Version history", "http://www.minecraftwiki.net/wiki/Version_history", html);
            MagicLauncher.appendLink("Development versions", "http://www.minecraftwiki.net/wiki/Development_versions", html);
            html.append("<h2>Links</h2>");
            MagicLauncher.appendLink("Bug tracker", "https://bugs.mojang.com/browse/MC", html);
            MagicLauncher.appendLink("Facebook", "http://www.facebook.com/minecraft", html);
            MagicLauncher.appendLink("Minecraft Museum", "http://minecraftmuseum.net/", html);
            html.append("</td>");

            // Right column
            html.append("<td valign=top>");
            html.append("<h2>Popular</h2>");
            MagicLauncher.appendLink("Blocks", "http://www.minecraftwiki.net/wiki/Blocks", html);
            MagicLauncher.appendLink("Items", "http://www.minecraftwiki.net/wiki/Items", html);
            MagicLauncher.appendLink("Enchanting", "http://www.minecraftwiki.net/wiki/Enchanting", html);
            MagicLauncher.appendLink("Trading", "http://www.minecraftwiki.net/wiki/Trading", html);
            MagicLauncher.appendLink("Crafting Recipes", "http://www.minecraftwiki.net/wiki/Crafting", html);
            MagicLauncher.appendLink("Smelting Recipes", "http://www.minecraftwiki.net/wiki/Smelting", html);
            MagicLauncher.appendLink("Brewing Recipes", "http://www.minecraftwiki.net/wiki/Brewing", html);
            MagicLauncher.appendLink("Mobs", "http://www.minecraftwiki.net/wiki/Mobs", html);
            MagicLauncher.appendLink("Redstone circuits", "http://www.minecraftwiki.net/wiki/Redstone_circuit", html);
            MagicLauncher.appendLink("Resource Packs", "http://www.minecraftwiki.net/wiki/Resource_pack", html);
            MagicLauncher.appendLink("Modifications", "http://www.minecraftwiki.net/wiki/Mods", html);
            MagicLauncher.appendLink("Programs and editors", "http://www.minecraftwiki.net/wiki/Programs and editors", html);
            html.append("</td>");
            html.append("</tr>");
            html.append("</table>");

            // End html
            html.append("</body>");
            html.append("</html>");
            addFeedTab(html.toString(), "image/wiki.gif", "Minecraft Wiki", false);

            // Select news to read
            Random random = new Random();
            // Picks a random starting tab. The wiki tab is always added, so the tab count is at
            // least 1, and nextInt never receives 0, which would throw.
            getTabbedPane().setSelectedIndex(random.nextInt(getTabbedPane().getTabCount()));

            // Load data and focus
            LauncherUtils.requestFocus(getFieldUsername());
            VersionCheckListener callback = new VersionCheckListener(this, this);
            (new VersionChecker(callback)).start();
            refreshProfiles();
            setMinimumSize(getSize());
            loadSavedLogins();
            checkServerStatus();
            return;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            LauncherUtils.handleException(this, ex);
            return;
        }
    }

    /**
     * Second stage of startup, run after the widgets exist. Its order matters: configuration must
     * be loaded before the news check, the remember checkbox and refreshProfiles read it, and the
     * tabs must all be added before one is picked at random.
     */
    private void initializeWindow()
    {
        try
        {
            // Basic setup
            LauncherUtils.log("MagicLauncher " + LauncherUtils.getVersion());
            LauncherUtils.log("java.home: " + System.getProperty("java.home"));
            LauncherUtils.log("java.runtime.name: " + System.getProperty("java.runtime.name"));
            LauncherUtils.log("java.runtime.version: " + System.getProperty("java.runtime.version"));
            LauncherUtils.log("os.name: " + System.getProperty("os.name"));
            LauncherUtils.log("os.version: " + System.getProperty("os.version"));
            LauncherUtils.log("os.arch: " + System.getProperty("os.arch"));
            LauncherUtils.log("sun.arch.data.model: " + System.getProperty("sun.arch.data.model"));
            // The configuration combo gets the launcher's own combo UI delegate; the username
            // combo keeps its default one.
            getComboBoxConfiguration().setUI(new LauncherComboBoxUI());
            // Replaces the DISPOSE_ON_CLOSE set earlier, so closing the main window exits the JVM
            // along with any background threads still running.
            setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

            // Apply backgrounds
            getPanelBottom().setBackgroundImage(LauncherUtils.loadImage("image/bg.gif", this));
            getPanelTop().setBackgroundImage(LauncherUtils.loadImage("image/grass.gif", this));
            // The three TiledPanels get their background images here and not in their getters, so
            // the images are applied only after the panels exist.
            getPanelCenter().setBackgroundImage(LauncherUtils.loadImage("image/dirt2.gif", this));

            // Dragable window
            WindowDragger dragger = new WindowDragger();
            getPanelTop().addMouseListener(dragger);
            getPanelTop().addMouseMotionListener(dragger);

            // Update version
            String title = getLabelMagicLauncher().getText();
            title += " " + LauncherUtils.getVersion();
            getLabelMagicLauncher().setText(title);

            // Load settings
            config = loadConfiguration();
            // JCheckBox.setSelected does not fire an action event, so restoring the saved choice
            // here does not trigger onSaveCheckChangedAction or rewrite the file.
            getCheckBoxRememberPassword().setSelected(config.isRememberPassword());

            // Load news
            if (config.isLoadNews())
            {
                addFeedTab("http://mcupdate.tumblr.com/", "image/ml.gif", "Minecraft News", false);
                addFeedTab("https://mojang.com/feed/", "image/mojang.gif", "Mojang", true);
                addFeedTab("https://www.reddit.com/r/minecraft.rss", "image/reddit.gif", "Reddit", true);

                // Twitter
                String twitterFeedUrl = "http://feeds.example/twitter/";
                addFeedTab(twitterFeedUrl + "jeb_", "image/jeb.gif", "Jeb on Twitter", true);
                addFeedTab(twitterFeedUrl + "Dinnerbone", "image/dinnerbone.gif", "Dinnerbone on Twitter", true);
                addFeedTab(twitterFeedUrl + "SeargeDP", "image/searge.gif", "Searge on Twitter", true);
                addFeedTab(twitterFeedUrl + "_grum", "image/grum.gif", "Grum on Twitter", true);
            }

            // Build wiki html
            StringBuffer html = new StringBuffer();
            html.append("<html>");
            html.append("<head>");
            html.append("<style type=\"text/css\">");
            // Inline CSS sets light text on a dark page, with the page padded 16 pixels from the
            // left and links drawn without underline.
            html.append("body {font-family: sans-serif; color: #e0d0d0; padding-left: 16px; background-image:url('http://www.minecraft.net/images/bg_main.png')}");
            html.append("a {color: #babaff; text-decoration: none;}");
            html.append("</style>");
            html.append("</head>");
            html.append("<body>");
            html.append("<h1>");

            // Minecraft wiki
            html.append("<a href=\"http://www.minecraftwiki.net\">");
            html.append("Minecraft Wiki");
            html.append("</a>");
            html.append("</h1>");
            // Each appendLink call adds one anchor followed by a line break, so the links stack
            // vertically within the current column.
            MagicLauncher.appendLink("About Minecraft", "http://www.minecraftwiki.net/wiki/Minecraft", html);
            html.append("<table>");
            html.append("<tr>");

            // Left column
            html.append("<td width=200 valign=top>");
            html.append("<h2>Gameplay</h2>");
            MagicLauncher.appendLink("Gameplay", "http://www.minecraftwiki.net/wiki/Gameplay", html);
            MagicLauncher.appendLink("Tutorials", "http://www.minecraftwiki.net/wiki/Tutorials", html);
            html.append("<h2>Updates</h2>");
            MagicLauncher.appendLink("Version history", "http://www.minecraftwiki.net/wiki/Version_history", html);
            MagicLauncher.appendLink("Development versions", "http://www.minecraftwiki.net/wiki/Development_versions", html);
            html.append("<h2>Links</h2>");
            MagicLauncher.appendLink("Bug tracker", "https://bugs.mojang.com/browse/MC", html);
            MagicLauncher.appendLink("Facebook", "http://www.facebook.com/minecraft", html);
            MagicLauncher.appendLink("Minecraft Museum", "http://minecraftmuseum.net/", html);
            html.append("</td>");

            // Right column
            html.append("<td valign=top>");
            html.append("<h2>Popular</h2>");
            MagicLauncher.appendLink("Blocks", "http://www.minecraftwiki.net/wiki/Blocks", html);
            MagicLauncher.appendLink("Items", "http://www.minecraftwiki.net/wiki/Items", html);
            MagicLauncher.appendLink("Enchanting", "http://www.minecraftwiki.net/wiki/Enchanting", html);
            MagicLauncher.appendLink("Trading", "http://www.minecraftwiki.net/wiki/Trading", html);
            MagicLauncher.appendLink("Crafting Recipes", "http://www.minecraftwiki.net/wiki/Crafting", html);
            MagicLauncher.appendLink("Smelting Recipes", "http://www.minecraftwiki.net/wiki/Smelting", html);
            MagicLauncher.appendLink("Brewing Recipes", "http://www.minecraftwiki.net/wiki/Brewing", html);
            MagicLauncher.appendLink("Mobs", "http://www.minecraftwiki.net/wiki/Mobs", html);
            MagicLauncher.appendLink("Redstone circuits", "http://www.minecraftwiki.net/wiki/Redstone_circuit", html);
            MagicLauncher.appendLink("Resource Packs", "http://www.minecraftwiki.net/wiki/Resource_pack", html);
            MagicLauncher.appendLink("Modifications", "http://www.minecraftwiki.net/wiki/Mods", html);
            MagicLauncher.appendLink("Programs and editors", "http://www.minecraftwiki.net/wiki/Programs and editors", html);
            html.append("</td>");
            html.append("</tr>");
            html.append("</table>");

            // End html
            html.append("</body>");
            html.append("</html>");
            // This tab is added regardless of the news setting, which guarantees at least one tab
            // for the random selection below.
            addFeedTab(html.toString(), "image/wiki.gif", "Minecraft Wiki", false);

            // Select news to read
            Random random = new Random();
            // With news enabled there are 8 tabs (7 feeds plus the wiki), so the index is drawn
            // from 0 to 7. With news disabled only the wiki tab exists, and nextInt(1) always
            // returns 0.
            getTabbedPane().setSelectedIndex(random.nextInt(getTabbedPane().getTabCount()));

            // Load data and focus
            LauncherUtils.requestFocus(getFieldUsername());
            VersionCheckListener callback = new VersionCheckListener(this, this);
            // The version check runs on its own thread and reports through the callback, which
            // holds this frame in both of its constructor arguments.
            VersionChecker checker = new VersionChecker(callback);
            checker.start();
            // Fills the configuration combo from the freshly loaded profiles. It must run after
            // config is assigned above.
            refreshProfiles();
            // Locks the minimum window size to the current size, 900 by 600 as set in the
            // constructor, so the window cannot shrink below its initial layout.
            setMinimumSize(getSize());
            // Runs after the focus request, so the username editor is focused and then filled with
            // the most recent saved login.
            loadSavedLogins();
            // Starts the six server probes last; each runs on its own thread and does not block
            // startup.
            checkServerStatus();
            return;
        }
        catch (Exception ex)
        {
            // The stack trace goes to standard error in addition to the launcher's own handler.
            ex.printStackTrace();
            LauncherUtils.handleException(this, ex);
            return;
        }
    }

    /**
     * Starts one background probe per service. Each call first resets its lamp to the off state,
     * so calling this again shows fresh results.
     */
    final void checkServerStatus()
    {
        startServerCheck("Login", "https://authserver.mojang.com/", getLabelServerLogin());
        startServerCheck("Session", "https://sessionserver.mojang.com/", getLabelServerSession());
        startServerCheck("Skins", "http://skins.minecraft.net/", getLabelServerSkins());
        startServerCheck("Realms", "https://mcoapi.minecraft.net/mco/available", getLabelServerRealms());
        startServerCheck("Website", "http://minecraft.net/", getLabelServerWebsite());
        startServerCheck("Account", "http://account.mojang.com/", getLabelServerAccount());
    }

    /**
     * Resets one status lamp and starts a probe thread for it. The lamp label is handed to the
     * ServerStatusChecker, which updates it when the check completes.
     */
    private void startServerCheck(String name, String url, JLabel lamp)
    {
        // The lamp is non-opaque, so the black background set next is not painted; only the icon
        // and tooltip show.
        lamp.setOpaque(false);

        // Set lamp to not connected status
        lamp.setBackground(Color.BLACK);
        // Loads the off-lamp image from the classpath root; getResource returns null if the image
        // is absent from the jar.
        lamp.setIcon(new ImageIcon(getClass().getResource("/image/light_off.png")));
        lamp.setToolTipText(name + " server is being checked ...");
        // The client property marks lamps that already have a click handler, so repeated status
        // checks do not stack several MouseClickHandlers on the same label.
        if (lamp.getClientProperty("MouseListenerSet") == null)
        {
            lamp.addMouseListener(new MouseClickHandler(this));
            lamp.putClientProperty("MouseListenerSet", Boolean.TRUE);
        }

        // Perform check
        ServerStatusChecker checker = new ServerStatusChecker(name, url, lamp);
        checker.setPriority(Thread.MIN_PRIORITY);
        checker.start();
    }

    /**
     * Builds the same callback that initializeWindow passes to VersionChecker.
     */
    private LauncherCallback createVersionCheckListener()
    {
        return new VersionCheckListener(this, this);
    }

    /**
     * Builds the default settings first, then replaces them with the parsed file when one exists.
     * On any parse or read failure the error is reported and the default is returned, so callers
     * always receive non-null settings.
     */
    private LauncherSettings loadConfiguration()
    {
        // Build configuration path
        File workingDirectory = LauncherUtils.getWorkingDirectory();
        // Settings live in a subdirectory of the working directory. mkdirs creates the full path
        // if needed and does nothing when it already exists.
        File settingsDirectory = new File(workingDirectory, "magic");
        settingsDirectory.mkdirs();
        File settingsFile = new File(settingsDirectory, "MagicLauncher.cfg");
        File minecraftJar = LauncherUtils.getMinecraftJar();

        // Default configuration
        Mod mods[] =
        {
        };
        // The default is a single profile named Default that points at the game jar, with a 512
        // memory limit and a ClassicVersion environment; the 0 passed below makes it the active
        // profile.
        Profile defaultProfile = new Profile("Default", minecraftJar, mods, false);
        defaultProfile.setMaxMemory(512);
        defaultProfile.setEnvironment(new ClassicVersion());
        LauncherSettings settings = new LauncherSettings(new Profile[]
        {
            defaultProfile
        }, 0);

        // Load configuration
        if (!settingsFile.exists())
        {
            // On first run no file exists yet. Nothing is written here; the file is first created
            // by saveConfiguration.
            return settings;
        }
        try
        {
            // Read as ASCII, matching the encoding saveConfiguration writes with.
            String text = LauncherUtils.readFile(settingsFile, "ASCII");
            // The first character selects the format: text starting with an opening bracket goes
            // to MemberInfo.parseConfig, and anything else is parsed as a ConfigDocument and then
            // mapped to settings by ConfigParser.
            if (text.startsWith("["))
            {
                settings = MemberInfo.parseConfig(text);
            }
            else
            {
                ConfigParser parser = new ConfigParser();
                ConfigDocument document;
                document = ConfigDocument.parse(text, new ConfigParseOptions(), null);
                // If either parse step throws, this assignment is skipped and settings still holds
                // the default built above.
                settings = parser.parse(document);
            }
        }
        catch (Exception ex)
        {
            LauncherUtils.handleException(ex, this);
        }
        return settings;
    }

    /**
     * Writes the whole settings object every time it is called; nothing is merged with the file's
     * earlier content. The output is always ConfigDocument text, so a file in the bracketed format
     * is rewritten in this format on the first save.
     */
    void saveConfiguration(LauncherSettings settings)
    {
        // Build path
        File workingDirectory = LauncherUtils.getWorkingDirectory();
        File settingsDirectory = new File(workingDirectory, "magic");
        settingsDirectory.mkdirs();
        File settingsFile = new File(settingsDirectory, "MagicLauncher.cfg");

        // Save configuration
        ProfileSerializer serializer = new ProfileSerializer();
        ConfigDocument document = serializer.serializeSettings(settings);
        // The argument 0 is passed to format and the resulting text is written as-is.
        String text = document.format(0);
        try
        {
            FileOutputStream fileoutput = new FileOutputStream(settingsFile);
            // ASCII must match the encoding loadConfiguration reads with, or any characters
            // outside ASCII would not survive a round trip.
            OutputStreamWriter writer = new OutputStreamWriter(fileoutput, "ASCII");
            writer.write(text);
            writer.flush();
            writer.close();
        }
        catch (Exception ex)
        {
            // A failed write is reported through the handler; the in-memory settings are left as
            // they were.
            LauncherUtils.handleException(ex, this);
        }
    }

    /**
     * Builds the same single-profile default that loadConfiguration starts from: profile Default,
     * no mods, 512 memory limit, ClassicVersion environment, active index 0.
     */
    private static LauncherSettings defaultConfiguration()
    {
        File minecraftJar = LauncherUtils.getMinecraftJar();
        Mod mods[] =
        {
        };
        Profile defaultProfile = new Profile("Default", minecraftJar, mods, false);
        defaultProfile.setMaxMemory(512);
        defaultProfile.setEnvironment(new ClassicVersion());
        LauncherSettings settings = new LauncherSettings(new Profile[]
        {
            defaultProfile
        }, 0);
        return settings;
    }

    /**
     * Returns the same wiki page markup that initializeWindow builds inline: a heading link, then
     * a two-column table of topic links.
     */
    private String buildWikiHtml()
    {
        StringBuffer html = new StringBuffer();
        html.append("<html>");
        html.append("<head>");
        html.append("<style type=\"text/css\">");
        html.append("body {font-family: sans-serif; color: #e0d0d0; padding-left: 16px; background-image:url('http://www.minecraft.net/images/bg_main.png')}");
        html.append("a {color: #babaff; text-decoration: none;}");
        html.append("</style>");
        html.append("</head>");
        html.append("<body>");
        html.append("<h1>");

        // Minecraft wiki
        html.append("<a href=\"http://www.minecraftwiki.net\">");
        html.append("Minecraft Wiki");
        html.append("</a>");
        html.append("</h1>");
        MagicLauncher.appendLink("About Minecraft", "http://www.minecraftwiki.net/wiki/Minecraft", html);
        html.append("<table>");
        html.append("<tr>");

        // Left column
        html.append("<td width=200 valign=top>");
        html.append("<h2>Gameplay</h2>");
        MagicLauncher.appendLink("Gameplay", "http://www.minecraftwiki.net/wiki/Gameplay", html);
        MagicLauncher.appendLink("Tutorials", "http://www.minecraftwiki.net/wiki/Tutorials", html);
        html.append("<h2>Updates</h2>");
        MagicLauncher.appendLink("Version history", "http://www.minecraftwiki.net/wiki/Version_history", html);
        MagicLauncher.appendLink("Development versions", "http://www.minecraftwiki.net/wiki/Development_versions", html);
        html.append("<h2>Links</h2>");
        MagicLauncher.appendLink("Bug tracker", "https://bugs.mojang.com/browse/MC", html);
        MagicLauncher.appendLink("Facebook", "http://www.facebook.com/minecraft", html);
        MagicLauncher.appendLink("Minecraft Museum", "http://minecraftmuseum.net/", html);
        html.append("</td>");

        // Right column
        html.append("<td valign=top>");
        html.append("<h2>Popular</h2>");
        MagicLauncher.appendLink("Blocks", "http://www.minecraftwiki.net/wiki/Blocks", html);
        MagicLauncher.appendLink("Items", "http://www.minecraftwiki.net/wiki/Items", html);
        MagicLauncher.appendLink("Enchanting", "http://www.minecraftwiki.net/wiki/Enchanting", html);
        MagicLauncher.appendLink("Trading", "http://www.minecraftwiki.net/wiki/Trading", html);
        MagicLauncher.appendLink("Crafting Recipes", "http://www.minecraftwiki.net/wiki/Crafting", html);
        MagicLauncher.appendLink("Smelting Recipes", "http://www.minecraftwiki.net/wiki/Smelting", html);
        MagicLauncher.appendLink("Brewing Recipes", "http://www.minecraftwiki.net/wiki/Brewing", html);
        MagicLauncher.appendLink("Mobs", "http://www.minecraftwiki.net/wiki/Mobs", html);
        MagicLauncher.appendLink("Redstone circuits", "http://www.minecraftwiki.net/wiki/Redstone_circuit", html);
        MagicLauncher.appendLink("Resource Packs", "http://www.minecraftwiki.net/wiki/Resource_pack", html);
        MagicLauncher.appendLink("Modifications", "http://www.minecraftwiki.net/wiki/Mods", html);
        MagicLauncher.appendLink("Programs and editors", "http://www.minecraftwiki.net/wiki/Programs and editors", html);
        html.append("</td>");
        html.append("</tr>");
        html.append("</table>");

        // End html
        html.append("</body>");
        html.append("</html>");
        return html.toString();
    }

    /**
     * Appends an anchor with link as its href and text as its visible text, then a line break.
     * Both strings are inserted exactly as given.
     */
    private static void appendLink(String text, String link, StringBuffer sb)
    {
        sb.append("<a href=\"" + link + "\">");
        sb.append(text);
        sb.append("</a>");
        sb.append("<br>");
    }

    /**
     * Adds a read-only pane to the tab strip directly, with no background loading. As with
     * addFeedTab, the tab shows only its icon, and title becomes the tooltip.
     */
    private void addPaneTab(JTextPane pane, String icon, String title)
    {
        pane.setEditable(false);
        pane.setBackground(new Color(0x20, 0x20, 0x20));
        pane.setForeground(Color.white);
        pane.setMargin(new Insets(0, 0, 0, 0));
        pane.setFocusable(false);
        JScrollPane scroll = new JScrollPane(pane);
        Image feedimage = LauncherUtils.loadImage(icon, this);
        ImageIcon feedicon = new ImageIcon(feedimage);
        getTabbedPane().addTab("", feedicon, scroll, title);
    }

    /**
     * Adds a tab that first shows a Loading placeholder and hands the real content to a background
     * PageLoader. The title is passed as the tooltip, and the empty tab text means the tab shows
     * its icon only.
     */
    private void addFeedTab(String url, String icon, String title, boolean asFeed)
    {
        // Create news pane
        JTextPane newspane = createNewsPane();
        // The placeholder is shown immediately, so the tab is usable before the network fetch
        // completes.
        newspane.setText("<html><font color=404040 style=\"font-family:sans-serif; font-size:24\"><center><br>Loading news...</center></font></html>");
        JScrollPane scrollpane = new JScrollPane(newspane);
        // An empty border removes the default scroll-pane frame.
        scrollpane.setBorder(BorderFactory.createEmptyBorder());

        // Add news pane to tab
        Image feedimage = LauncherUtils.loadImage(icon, this);
        ImageIcon feedicon = new ImageIcon(feedimage);
        getTabbedPane().addTab("", feedicon, scrollpane, title);

        // Create page to hold content
        newspane = createNewsPane();
        PageLoader pageLoader = new PageLoader(scrollpane, newspane, url, asFeed, title);
        // Loaders run at minimum priority; with news enabled, eight of them start during startup.
        pageLoader.setPriority(Thread.MIN_PRIORITY);
        pageLoader.start();
    }

    /**
     * Every news pane is built the same way: read-only HTML on a dark grey background, not
     * focusable, so keyboard focus stays on the login fields, and with link clicks handled by a
     * LinkClickListener bound to this frame.
     */
    private JTextPane createNewsPane()
    {
        JTextPane newspane = new JTextPane();
        newspane.setEditable(false);
        newspane.setContentType("text/html");
        newspane.setBackground(new Color(0x20, 0x20, 0x20));
        newspane.setForeground(Color.white);
        newspane.setMargin(new Insets(0, 0, 0, 0));
        newspane.setFocusable(false);
        newspane.addHyperlinkListener(new LinkClickListener(this));
        return newspane;
    }

    /**
     * The login strip is fixed at 126 pixels high. Its children are the logo block on the left, a
     * spacer in the center and the card panel on the right.
     */
    private TiledPanel getPanelBottom()
    {
        if (panelBottom == null)
        {
            try
            {
                panelBottom = new TiledPanel();
                panelBottom.setName("PanelBottom");
                panelBottom.setLayout(new BorderLayout(2, 2));
                panelBottom.setPreferredSize(new Dimension(840, 126));
                panelBottom.add(getPanelBottomLeft(), BorderLayout.WEST);
                panelBottom.add(getPanelBottomCenter(), BorderLayout.CENTER);
                panelBottom.add(getPanelBottomRight(), BorderLayout.EAST);
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return panelBottom;
    }

    /**
     * Uses absolute positioning: the 418-by-118 logo sits at y 3, and the version label sits at y
     * 102, so the label's 23-pixel height overlaps the lower part of the logo area.
     */
    private JPanel getPanelBottomLeft()
    {
        if (panelBottomLeft == null)
        {
            try
            {
                panelBottomLeft = new JPanel();
                panelBottomLeft.setName("PanelBottomLeft");
                panelBottomLeft.setLayout(null);
                panelBottomLeft.setOpaque(false);
                panelBottomLeft.setPreferredSize(new Dimension(446, 126));
                // With a null layout the name passed as constraint is ignored; only the bounds set
                // in each getter decide placement.
                panelBottomLeft.add(getLabelMagicLauncher(), getLabelMagicLauncher().getName());
                panelBottomLeft.add(getLabelLogo(), getLabelLogo().getName());
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return panelBottomLeft;
    }

    private JLabel getLabelUsername()
    {
        if (labelUsername == null)
        {
            try
            {
                labelUsername = new JLabel();
                labelUsername.setName("LabelUsername");
                // The login form is laid out on a grid: rows at y 4, 36, 68 and 97, each 28 pixels
                // high; labels at x 4 and 112 wide, fields at x 121 and 185 wide, buttons at x 311
                // and 94 wide. For example, 121 plus 185 is 306, which leaves a 5-pixel gap before
                // the button column.
                labelUsername.setBounds(4, 36, 112, 28);
                labelUsername.setHorizontalAlignment(SwingConstants.TRAILING);
                labelUsername.setPreferredSize(new Dimension(112, 28));
                labelUsername.setText("Username:");
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return labelUsername;
    }

    private JLabel getLabelPassword()
    {
        if (labelPassword == null)
        {
            try
            {
                labelPassword = new JLabel();
                labelPassword.setName("LabelPassword");
                labelPassword.setBounds(4, 68, 112, 28);
                labelPassword.setHorizontalAlignment(SwingConstants.TRAILING);
                labelPassword.setPreferredSize(new Dimension(112, 28));
                labelPassword.setText("Password:");
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return labelPassword;
    }

    /**
     * An editable combo whose items are usernames and whose attached values are the saved
     * passwords. Login code reads the editor text, so a typed name counts even when it is not in
     * the list.
     */
    final KeyedComboBox getFieldUsername()
    {
        if (fieldUsername == null)
        {
            try
            {
                fieldUsername = new KeyedComboBox();
                fieldUsername.setName("FieldUsername");
                // Second row of the form grid.
                fieldUsername.setBounds(121, 36, 185, 28);
                fieldUsername.setEditable(true);
                fieldUsername.setPreferredSize(new Dimension(185, 28));
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return fieldUsername;
    }

    final JPasswordField getFieldPassword()
    {
        if (fieldPassword == null)
        {
            try
            {
                fieldPassword = new JPasswordField();
                fieldPassword.setName("FieldPassword");
                // Third row, directly under the username combo.
                fieldPassword.setBounds(121, 68, 185, 28);
                fieldPassword.setPreferredSize(new Dimension(185, 28));
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return fieldPassword;
    }

    /**
     * A CardLayout that switches between the form, the login-failed card and the logging-in card.
     * The name passed to add here is the card key, and login, onLoginResult and the other show
     * calls use those exact strings, so renaming a panel breaks the switching.
     */
    final JPanel getPanelBottomRight()
    {
        if (panelBottomRight == null)
        {
            try
            {
                panelBottomRight = new JPanel();
                panelBottomRight.setName("PanelBottomRight");
                panelBottomRight.setLayout(new CardLayout());
                panelBottomRight.setOpaque(false);
                panelBottomRight.setPreferredSize(new Dimension(409, 126));
                // The first card added, the form, is the one CardLayout shows initially.
                panelBottomRight.add(getPanelUsername(), getPanelUsername().getName());
                panelBottomRight.add(getPanelLoginFailed(), getPanelLoginFailed().getName());
                panelBottomRight.add(getPanelLogin(), getPanelLogin().getName());
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return panelBottomRight;
    }

    /**
     * A transparent 28-pixel spacer between the logo block and the card panel.
     */
    private JPanel getPanelBottomCenter()
    {
        if (panelBottomCenter == null)
        {
            try
            {
                panelBottomCenter = new JPanel();
                panelBottomCenter.setName("PanelBottomCenter");
                panelBottomCenter.setOpaque(false);
                panelBottomCenter.setPreferredSize(new Dimension(28, 126));
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return panelBottomCenter;
    }

    /**
     * Its state is loaded from config in initializeWindow and saved again by
     * onSaveCheckChangedAction. saveLogins reads it to decide whether passwords are written.
     */
    final JCheckBox getCheckBoxRememberPassword()
    {
        if (checkBoxRememberPassword == null)
        {
            try
            {
                checkBoxRememberPassword = new JCheckBox();
                checkBoxRememberPassword.setName("CheckBoxRememberPassword");
                // Sits on the fourth row at y 97, starting at x 118, just left of the field
                // column.
                checkBoxRememberPassword.setBounds(118, 97, 187, 28);
                checkBoxRememberPassword.setFocusPainted(false);
                checkBoxRememberPassword.setOpaque(false);
                checkBoxRememberPassword.setPreferredSize(new Dimension(187, 28));
                checkBoxRememberPassword.setText("Save password");
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return checkBoxRememberPassword;
    }

    final ImageButton getButtonOptions()
    {
        if (buttonOptions == null)
        {
            try
            {
                buttonOptions = new ImageButton();
                buttonOptions.setName("ButtonOptions");
                // Second row of the button column, beside the username field.
                buttonOptions.setBounds(311, 36, 94, 28);
                buttonOptions.setFocusable(false);
                buttonOptions.setMargin(new Insets(2, 2, 2, 2));
                buttonOptions.setPreferredSize(new Dimension(94, 28));
                buttonOptions.setText("Options");
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return buttonOptions;
    }

    final ImageButton getButtonSetup()
    {
        if (buttonSetup == null)
        {
            try
            {
                buttonSetup = new ImageButton();
                buttonSetup.setName("ButtonSetup");
                // Top row of the button column, beside the configuration combo.
                buttonSetup.setBounds(311, 4, 94, 28);
                buttonSetup.setFocusable(false);
                buttonSetup.setMargin(new Insets(2, 2, 2, 2));
                buttonSetup.setPreferredSize(new Dimension(94, 28));
                buttonSetup.setText("Setup");
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return buttonSetup;
    }

    /**
     * Holds one item per profile, with the profile name as text and the Profile object as its
     * value. The selected index is kept equal to the config's active profile index.
     */
    final KeyedComboBox getComboBoxConfiguration()
    {
        if (comboBoxConfiguration == null)
        {
            try
            {
                comboBoxConfiguration = new KeyedComboBox();
                comboBoxConfiguration.setName("ComboBoxConfiguration");
                comboBoxConfiguration.setBounds(121, 4, 185, 28);
                // Not focusable, so Tab moves between the username and password fields without
                // stopping here.
                comboBoxConfiguration.setFocusable(false);
                comboBoxConfiguration.setPreferredSize(new Dimension(185, 28));
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return comboBoxConfiguration;
    }

    private JLabel getLabelConfiguration()
    {
        if (labelConfiguration == null)
        {
            try
            {
                labelConfiguration = new JLabel();
                labelConfiguration.setName("LabelConfiguration");
                labelConfiguration.setBounds(4, 4, 112, 28);
                labelConfiguration.setHorizontalAlignment(SwingConstants.TRAILING);
                labelConfiguration.setPreferredSize(new Dimension(112, 28));
                labelConfiguration.setText("Configuration:");
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return labelConfiguration;
    }

    /**
     * Shows link-styled HTML. A JLabel does not follow links, so clicks are caught by the mouse
     * listener bound in the constructor, and openRegisterPageChecked opens the page.
     */
    final JLabel getLabelAccount()
    {
        if (labelAccount == null)
        {
            try
            {
                labelAccount = new JLabel();
                labelAccount.setName("LabelAccount");
                // Placed at x 303 and 100 wide, so it ends at 403, at the right edge of the button
                // column.
                labelAccount.setBounds(303, 97, 100, 28);
                labelAccount.setHorizontalAlignment(SwingConstants.TRAILING);
                labelAccount.setText("<html><font color=AAAAFF size=3><a href=\"http://www.minecraft.net/register\">Need account?</a></html>");
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return labelAccount;
    }

    private static void openRegisterPage()
    {
        String url = "http://www.minecraft.net/register";
        LauncherUtils.openUrl(url);
    }

    /**
     * Opens the registration page. Failures from openUrl go to the exception handler.
     */
    void openRegisterPageChecked()
    {
        try
        {
            String url = "http://www.minecraft.net/register";
            LauncherUtils.openUrl(url);
        }
        catch (Throwable ex)
        {
            LauncherUtils.handleException(ex, this);
        }
    }

    /**
     * Registers the shared listener on the same thirteen controls as the constructor does.
     */
    private void bindListeners()
    {
        getFieldUsername().addActionListener(actionHandler);
        getFieldPassword().addActionListener(actionHandler);
        getButtonOptions().addActionListener(actionHandler);
        getButtonLogin().addActionListener(actionHandler);
        getCheckBoxRememberPassword().addActionListener(actionHandler);
        getButtonSetup().addActionListener(actionHandler);
        getComboBoxConfiguration().addActionListener(actionHandler);
        getLabelAccount().addMouseListener(actionHandler);
        getButtonTryAgain().addActionListener(actionHandler);
        getButtonPlayOffline().addActionListener(actionHandler);
        getButtonDetails().addActionListener(actionHandler);
        getButtonMinimize().addActionListener(actionHandler);
        getButtonClose().addActionListener(actionHandler);
    }

    private JLabel getLabelLogo()
    {
        if (labelLogo == null)
        {
            try
            {
                labelLogo = new JLabel();
                labelLogo.setName("LabelLogo");
                labelLogo.setBounds(24, 3, 418, 118);
                // The leading slash makes getResource look up the image from the classpath root
                // and not relative to this class's package.
                labelLogo.setIcon(new ImageIcon(this.getClass().getResource("/image/mclogo3.gif")));
                labelLogo.setPreferredSize(new Dimension(418, 118));
                labelLogo.setText("");
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return labelLogo;
    }

    private JTabbedPane getTabbedPane()
    {
        if (tabbedPane == null)
        {
            try
            {
                tabbedPane = new JTabbedPane();
                tabbedPane.setName("TabbedPane");
                tabbedPane.setTabPlacement(SwingConstants.TOP);
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return tabbedPane;
    }

    /**
     * Copies the value attached to the selected username, which is the stored password or an empty
     * string, into the password field, then moves focus there.
     */
    private void fillPasswordFromSelection()
    {
        String savedPassword = (String) getFieldUsername().getSelectedValue();
        getFieldPassword().setText(savedPassword);
        LauncherUtils.requestFocus(getFieldPassword());
    }

    private void onLoginClicked()
    {
        login();
    }

    /**
     * Validates input, switches to the logging-in card and hands the request to a LoginTask
     * thread. It returns right away, and the result arrives later through onLoginResult.
     */
    final void login()
    {
        try
        {
            // Reads the editor's text and not the selected item, so a username typed but not yet
            // in the list is used. The value is trimmed, so a name of only spaces counts as empty.
            String username = getFieldUsername().getEditor().getItem().toString().trim();
            String password = getFieldPassword().getText().trim();

            // Check if username or password is empty
            if (username.length() <= 0 || password.length() <= 0)
            {
                // An empty name or password stops here, before any card switch or thread start.
                LauncherUtils.showMessage(this, "Please enter username and password");
                return;
            }

            // Switch to logging in panel
            CardLayout cards = (CardLayout) getPanelBottomRight().getLayout();
            // The card is switched before the thread starts, so the form cannot be submitted again
            // while the request is running.
            cards.show(getPanelBottomRight(), "PanelLogin");
            LoginTask runnable = new LoginTask(this, username, password);
            Thread loginthread = new Thread(runnable, "LoginThread");
            // The thread is named LoginThread, which identifies it in thread dumps.
            loginthread.setPriority(Thread.MIN_PRIORITY);
            loginthread.start();
        }
        catch (Exception ex)
        {
            LauncherUtils.handleException(ex, this);
        }
    }

    /**
     * Handles the login outcome. A null authname means failure; postfailed only chooses the
     * message. On success the logins are saved, the active profile is launched with the returned
     * name and session, and the launcher either exits or returns to the form.
     */
    protected final void onLoginResult(String authname, String session, boolean postfailed)
    {
        CardLayout cards = (CardLayout) getPanelBottomRight().getLayout();
        if (authname == null)
        {
            // Both failure messages use the same card. Try again, Play offline and Details are the
            // ways out of it.
            cards.show(getPanelBottomRight(), "PanelLoginFailed");
            if (postfailed)
            {
                getLabelLoginFailed().setText("Error connecting to server");
                // The offline button is made visible in both failure cases, so either failure lets
                // the user start the game without authentication.
                getButtonPlayOffline().setVisible(true);
            }
            else
            {
                getLabelLoginFailed().setText("Invalid username or password");
                getButtonPlayOffline().setVisible(true);
            }
            return;
        }

        try
        {
            // Remember the login while the fields still hold what was typed
            saveLogins();
            Profile profile = config.getActiveProfile();
            // Passes the name returned by the server, not the typed one, together with the session
            // string.
            boolean launched = ProcessLauncher.launchGame(profile, authname, session);
            // Exits only when the launch reported success and the close-after-login option is on.
            // Otherwise the form comes back, so a failed launch leaves the launcher usable.
            if (launched && config.isCloseAfterLogin())
            {
                System.exit(0);
            }
            else
            {
                cards.show(getPanelBottomRight(), "PanelUsername");
            }
        }
        catch (Exception ex)
        {
            // Any exception during save or launch also restores the form before reporting, so the
            // logging-in card is never left showing.
            cards.show(getPanelBottomRight(), "PanelUsername");
            LauncherUtils.handleException(ex, this);
        }
    }

    /**
     * Fills the password field with the value stored for the selected username, which is empty
     * when passwords are not remembered, and focuses it.
     */
    void fillPasswordAction()
    {
        try
        {
            String savedPassword = (String) getFieldUsername().getSelectedValue();
            getFieldPassword().setText(savedPassword);
            LauncherUtils.requestFocus(getFieldPassword());
        }
        catch (Throwable ex)
        {
            LauncherUtils.handleException(ex, this);
        }
    }

    /**
     * Starts a login; the shared listener reaches this for the login button and for Enter in the
     * fields.
     */
    void loginAction()
    {
        try
        {
            login();
        }
        catch (Throwable ex)
        {
            LauncherUtils.handleException(ex, this);
        }
    }

    /**
     * Holds only the tab strip, which fills all space between the top strip and the login strip.
     */
    private TiledPanel getPanelCenter()
    {
        if (panelCenter == null)
        {
            try
            {
                panelCenter = new TiledPanel();
                panelCenter.setName("PanelCenter");
                panelCenter.setLayout(new BorderLayout(2, 2));
                panelCenter.add(getTabbedPane(), BorderLayout.CENTER);
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return panelCenter;
    }

    private TiledPanel getPanelTop()
    {
        if (panelTop == null)
        {
            try
            {
                panelTop = new TiledPanel();
                panelTop.setName("PanelTop");
                panelTop.setLayout(new BorderLayout(2, 2));
                panelTop.setPreferredSize(new Dimension(840, 24));
                // Starts hidden, so the minimize and close buttons and the drag area are not shown
                // unless something later makes this panel visible.
                panelTop.setVisible(false);
                panelTop.add(getPanelTopLeft(), BorderLayout.CENTER);
                panelTop.add(getPanelTopRight(), BorderLayout.EAST);
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return panelTop;
    }

    /**
     * A 24-pixel square button. It lives in the top strip, so it is only reachable when that strip
     * is visible.
     */
    final ImageButton getButtonMinimize()
    {
        if (buttonMinimize == null)
        {
            try
            {
                buttonMinimize = new ImageButton();
                buttonMinimize.setName("ButtonMinimize");
                buttonMinimize.setFocusable(false);
                buttonMinimize.setMargin(new Insets(2, 2, 2, 2));
                buttonMinimize.setPreferredSize(new Dimension(24, 24));
                buttonMinimize.setText("_");
                buttonMinimize.setVisible(true);
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return buttonMinimize;
    }

    final ImageButton getButtonClose()
    {
        if (buttonClose == null)
        {
            try
            {
                buttonClose = new ImageButton();
                buttonClose.setName("ButtonClose");
                buttonClose.setFocusable(false);
                buttonClose.setMargin(new Insets(2, 2, 2, 2));
                buttonClose.setPreferredSize(new Dimension(24, 24));
                buttonClose.setText("X");
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return buttonClose;
    }

    private static void exitApp()
    {
        System.exit(0);
    }

    private void minimizeWindow()
    {
        setExtendedState(JFrame.ICONIFIED);
    }

    /**
     * Iconifies the frame, the same effect as the window's own minimize control.
     */
    void minimizeAction()
    {
        try
        {
            setExtendedState(JFrame.ICONIFIED);
        }
        catch (Throwable ex)
        {
            LauncherUtils.handleException(ex, this);
        }
    }

    /**
     * Ends the JVM at once; the configuration is not saved here, since it is already written on
     * each change.
     */
    void exitAction()
    {
        try
        {
            System.exit(0);
        }
        catch (Throwable ex)
        {
            LauncherUtils.handleException(ex, this);
        }
    }

    /**
     * Its 790-pixel width plus the 2-pixel layout gap and the two 24-pixel buttons (48 in total
     * with no flow gaps) adds up to the strip's preferred width of 840.
     */
    private JPanel getPanelTopLeft()
    {
        if (panelTopLeft == null)
        {
            try
            {
                panelTopLeft = new JPanel();
                panelTopLeft.setName("PanelTopLeft");
                panelTopLeft.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
                panelTopLeft.setOpaque(false);
                panelTopLeft.setPreferredSize(new Dimension(790, 24));
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return panelTopLeft;
    }

    private JPanel getPanelTopRight()
    {
        if (panelTopRight == null)
        {
            try
            {
                panelTopRight = new JPanel();
                panelTopRight.setName("PanelTopRight");
                panelTopRight.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
                panelTopRight.add(getButtonMinimize(), getButtonMinimize().getName());
                panelTopRight.add(getButtonClose(), getButtonClose().getName());
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return panelTopRight;
    }

    /**
     * Try again repeats the whole login from the current field contents, including the empty-field
     * check.
     */
    void retryLoginAction()
    {
        try
        {
            login();
        }
        catch (Throwable ex)
        {
            LauncherUtils.handleException(ex, this);
        }
    }

    /**
     * The form card. All twelve children use absolute bounds from the grid described at
     * getLabelUsername, with the server lamps in the lower-left corner.
     */
    private JPanel getPanelUsername()
    {
        if (panelUsername == null)
        {
            try
            {
                panelUsername = new JPanel();
                panelUsername.setName("PanelUsername");
                panelUsername.setLayout(null);
                panelUsername.setOpaque(false);
                panelUsername.setPreferredSize(new Dimension(404, 126));
                panelUsername.add(getLabelUsername(), getLabelUsername().getName());
                panelUsername.add(getLabelPassword(), getLabelPassword().getName());
                panelUsername.add(getFieldUsername(), getFieldUsername().getName());
                panelUsername.add(getFieldPassword(), getFieldPassword().getName());
                panelUsername.add(getButtonOptions(), getButtonOptions().getName());
                panelUsername.add(getButtonLogin(), getButtonLogin().getName());
                panelUsername.add(getCheckBoxRememberPassword(), getCheckBoxRememberPassword().getName());
                panelUsername.add(getButtonSetup(), getButtonSetup().getName());
                panelUsername.add(getComboBoxConfiguration(), getComboBoxConfiguration().getName());
                panelUsername.add(getLabelConfiguration(), getLabelConfiguration().getName());
                panelUsername.add(getLabelAccount(), getLabelAccount().getName());
                panelUsername.add(getPanelServerStatus(), getPanelServerStatus().getName());
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return panelUsername;
    }

    /**
     * The only content of the logging-in card, shown while LoginTask runs.
     */
    private JLabel getLabelLoggingIn()
    {
        if (labelLoggingIn == null)
        {
            try
            {
                labelLoggingIn = new JLabel();
                labelLoggingIn.setName("LabelLoggingIn");
                labelLoggingIn.setBounds(8, 33, 287, 33);
                labelLoggingIn.setHorizontalAlignment(SwingConstants.CENTER);
                labelLoggingIn.setOpaque(false);
                labelLoggingIn.setPreferredSize(new Dimension(238, 40));
                labelLoggingIn.setText("Logging in...");
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return labelLoggingIn;
    }

    /**
     * The failure card: the message on the left at x 8, 287 wide and ending at 295, and a column
     * of buttons at x 297 with Play offline, Try again and Details on rows 4, 36 and 68.
     */
    private JPanel getPanelLoginFailed()
    {
        if (panelLoginFailed == null)
        {
            try
            {
                panelLoginFailed = new JPanel();
                panelLoginFailed.setName("PanelLoginFailed");
                panelLoginFailed.setLayout(null);
                panelLoginFailed.setOpaque(false);
                panelLoginFailed.setPreferredSize(new Dimension(419, 126));
                panelLoginFailed.add(getButtonTryAgain(), getButtonTryAgain().getName());
                panelLoginFailed.add(getButtonPlayOffline(), getButtonPlayOffline().getName());
                panelLoginFailed.add(getLabelLoginFailed(), getLabelLoginFailed().getName());
                panelLoginFailed.add(getButtonDetails(), getButtonDetails().getName());
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return panelLoginFailed;
    }

    final ImageButton getButtonTryAgain()
    {
        if (buttonTryAgain == null)
        {
            try
            {
                buttonTryAgain = new ImageButton();
                buttonTryAgain.setName("ButtonTryAgain");
                buttonTryAgain.setBounds(297, 36, 94, 28);
                buttonTryAgain.setFocusable(false);
                buttonTryAgain.setMargin(new Insets(2, 2, 2, 2));
                buttonTryAgain.setPreferredSize(new Dimension(94, 28));
                buttonTryAgain.setText("Try again");
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return buttonTryAgain;
    }

    /**
     * Returns the card panel to the login form.
     */
    private void showUsernamePanel()
    {
        CardLayout cards = (CardLayout) getPanelBottomRight().getLayout();
        cards.show(getPanelBottomRight(), "PanelUsername");
    }

    /**
     * Launches the active profile without contacting any login server: the name comes from the
     * editor or is generated, and the session is a random number.
     */
    private void loginAsGuest()
    {
        try
        {
            CardLayout cards = (CardLayout) getPanelBottomRight().getLayout();

            // Build username and password
            Random random = new Random();
            String username = getFieldUsername().getEditor().getItem().toString().trim();
            if (username.length() <= 0)
            {
                // A blank name becomes User_ followed by a number from 0 to 9999, for example
                // User_4821.
                username = "User_" + random.nextInt(10000);
            }
            // nextInt may be negative, so the session can be a string such as -1739283.
            String password = "" + random.nextInt();
            boolean launched = ProcessLauncher.launchGame(config.getActiveProfile(), username, password);
            if (launched && config.isCloseAfterLogin())
            {
                System.exit(0);
            }
            else
            {
                // Switch back to main panel
                cards.show(getPanelBottomRight(), "PanelUsername");
            }
        }
        catch (Exception ex)
        {
            LauncherUtils.handleException(ex, this);
        }
    }

    /**
     * The combo's selection and the config's active index are kept equal, so the config's active
     * profile is the selected one.
     */
    private Profile getSelectedProfile()
    {
        return config.getActiveProfile();
    }

    /**
     * Back button from the failure card to the form.
     */
    void showUsernamePanelAction()
    {
        try
        {
            CardLayout cards = (CardLayout) getPanelBottomRight().getLayout();
            cards.show(getPanelBottomRight(), "PanelUsername");
        }
        catch (Throwable ex)
        {
            LauncherUtils.handleException(ex, this);
        }
    }

    /**
     * Play offline handler: no network call and no login files written. The name typed in the
     * editor is used, or a generated one when it is blank, and a random number is passed as the
     * session.
     */
    void loginAsGuestAction()
    {
        try
        {
            CardLayout cards = (CardLayout) getPanelBottomRight().getLayout();

            // Build username and password
            Random random = new Random();
            String username = getFieldUsername().getEditor().getItem().toString().trim();
            if (username.length() <= 0)
            {
                // Same generation rule as loginAsGuest: the User_ prefix followed by 0 to 9999.
                username = "User_" + random.nextInt(10000);
            }
            String password = "" + random.nextInt();
            boolean launched = ProcessLauncher.launchGame(config.getActiveProfile(), username, password);
            // As after an online login, the launcher exits only when the launch succeeded and
            // close-after-login is set.
            if (launched && config.isCloseAfterLogin())
            {
                System.exit(0);
            }
            else
            {
                // Switch back to main panel
                cards.show(getPanelBottomRight(), "PanelUsername");
            }
        }
        catch (Throwable ex)
        {
            LauncherUtils.handleException(ex, this);
        }
    }

    /**
     * The logging-in card. Its only child is the status label placed by absolute bounds.
     */
    private JPanel getPanelLogin()
    {
        if (panelLogin == null)
        {
            try
            {
                panelLogin = new JPanel();
                panelLogin.setName("PanelLogin");
                panelLogin.setLayout(null);
                panelLogin.setOpaque(false);
                panelLogin.setPreferredSize(new Dimension(419, 126));
                panelLogin.add(getLabelLoggingIn(), getLabelLoggingIn().getName());
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return panelLogin;
    }

    /**
     * Top row of the failure card's button column; onLoginResult makes it visible on every
     * failure.
     */
    final ImageButton getButtonPlayOffline()
    {
        if (buttonPlayOffline == null)
        {
            try
            {
                buttonPlayOffline = new ImageButton();
                buttonPlayOffline.setName("ButtonPlayOffline");
                buttonPlayOffline.setBounds(297, 4, 94, 28);
                buttonPlayOffline.setFocusable(false);
                buttonPlayOffline.setMargin(new Insets(2, 2, 2, 2));
                buttonPlayOffline.setPreferredSize(new Dimension(94, 28));
                buttonPlayOffline.setText("Play offline");
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return buttonPlayOffline;
    }

    /**
     * Opens the profile setup dialog on a copy of the settings; what happens when it closes is
     * decided by the ProfileSelectListener.
     */
    private void showProfileDialog()
    {
        // Open setup dialog
        ModSetupDialog dialog = new ModSetupDialog(this);
        dialog.setPlayerName(getFieldUsername().getEditor().getItem().toString().trim());

        // Load serialzed profiles
        ProfileSerializer serializer = new ProfileSerializer();
        ConfigDocument document = serializer.serializeSettings(config);

        // Give the dialog a copy of the settings
        LauncherSettings settingsCopy = (new ConfigParser()).parse(document);
        dialog.setSettings(settingsCopy);
        dialog.bindCloseListener(new ProfileSelectListener(this, dialog));
        dialog.setBounds(this.getBounds());
        dialog.setMinimumSize(getMinimumSize());

        // Show dialog
        LauncherUtils.centerWindow(dialog, this);
        dialog.setVisible(true);
    }

    /**
     * Rebuilds the configuration combo from config and reselects the active profile. Clearing and
     * filling a JComboBox fires action events, so eventsEnabled is switched off for the duration;
     * otherwise onProfileChangedAction would save a transient selection such as index -1 as the
     * active profile.
     */
    protected final void refreshProfiles()
    {
        try
        {
            // Disable event handling
            eventsEnabled = false;

            // Refresh configurations
            getComboBoxConfiguration().removeAllItems();
            Profile[] profiles = config.getProfiles();
            // Items are added in profile array order, so combo index i corresponds to
            // config.getProfiles()[i].
            for (int i = 0; i < profiles.length; i++)
            {
                Profile profile = profiles[i];
                getComboBoxConfiguration().addItemWithValue(profile.getName(), profile);
            }

            // Only select active configuration if we still have profiles to choose from
            int activeIndex = config.getActiveProfileIndex();
            // Reselects only an index that exists. For example, with 3 profiles an active index of
            // 5 or -1 leaves the combo with no explicit selection instead of throwing.
            if (activeIndex >= 0 && activeIndex < getComboBoxConfiguration().getItemCount())
            {
                getComboBoxConfiguration().setSelectedIndex(activeIndex);
            }
        }
        finally
        {
            // Enable event handling
            eventsEnabled = true;
        }
    }

    /**
     * Opens the options dialog preloaded with the news and close-after-login settings. Changes
     * come back through the SettingsApplyListener, which is given both this frame and the dialog.
     */
    void showOptionsAction()
    {
        try
        {
            OptionsDialog options = new OptionsDialog(this, "Options");
            LauncherUtils.centerWindow(options, this);
            options.setLoadNews(config.isLoadNews());
            options.setCloseAfterLogin(config.isCloseAfterLogin());
            options.setApplyListener(new SettingsApplyListener(this, options));
            options.setVisible(true);
        }
        catch (Throwable ex)
        {
            LauncherUtils.handleException(ex, this);
        }
    }

    private void showOptions()
    {
        OptionsDialog options = new OptionsDialog(this, "Options");
        LauncherUtils.centerWindow(options, this);
        options.setLoadNews(config.isLoadNews());
        options.setCloseAfterLogin(config.isCloseAfterLogin());
        options.setApplyListener(new SettingsApplyListener(this, options));
        options.setVisible(true);
    }

    /**
     * Serializes and reparses config to give the dialog a separate copy, so edits in the dialog do
     * not change the live settings until the close listener applies them.
     */
    void showProfileDialogAction()
    {
        try
        {
            // Open setup dialog
            ModSetupDialog dialog = new ModSetupDialog(this);
            dialog.setPlayerName(getFieldUsername().getEditor().getItem().toString().trim());

            // Load serialzed profiles
            ProfileSerializer serializer = new ProfileSerializer();
            ConfigDocument document = serializer.serializeSettings(config);

            // Give the dialog a copy of the settings
            LauncherSettings settingsCopy = (new ConfigParser()).parse(document);
            dialog.setSettings(settingsCopy);
            dialog.bindCloseListener(new ProfileSelectListener(this, dialog));
            // The dialog takes the frame's bounds and minimum size, so it opens at the launcher's
            // size; it is then centered on the frame.
            dialog.setBounds(this.getBounds());
            dialog.setMinimumSize(getMinimumSize());

            // Show dialog
            LauncherUtils.centerWindow(dialog, this);
            dialog.setVisible(true);
        }
        catch (Throwable ex)
        {
            LauncherUtils.handleException(ex, this);
        }
    }

    /**
     * Bold red text whose content is replaced by onLoginResult with the specific failure message.
     */
    private JLabel getLabelLoginFailed()
    {
        if (labelLoginFailed == null)
        {
            try
            {
                labelLoginFailed = new JLabel();
                labelLoginFailed.setName("LabelLoginFailed");
                labelLoginFailed.setBounds(8, 36, 287, 28);
                labelLoginFailed.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 16));
                labelLoginFailed.setForeground(Color.red);
                labelLoginFailed.setHorizontalAlignment(SwingConstants.CENTER);
                labelLoginFailed.setPreferredSize(new Dimension(287, 28));
                labelLoginFailed.setText("Login failed");
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return labelLoginFailed;
    }

    /**
     * Gray text centered under the logo; initializeWindow appends the version to it.
     */
    private JLabel getLabelMagicLauncher()
    {
        if (labelMagicLauncher == null)
        {
            try
            {
                labelMagicLauncher = new JLabel();
                labelMagicLauncher.setName("LabelMagicLauncher");
                labelMagicLauncher.setBounds(24, 102, 418, 23);
                labelMagicLauncher.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
                labelMagicLauncher.setForeground(new Color(102, 102, 102));
                labelMagicLauncher.setHorizontalAlignment(SwingConstants.CENTER);
                labelMagicLauncher.setPreferredSize(new Dimension(418, 23));
                labelMagicLauncher.setText("Magic Launcher");
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return labelMagicLauncher;
    }

    private void showDetails()
    {
        LauncherUtils.showConsole(this);
    }

    final ImageButton getButtonDetails()
    {
        if (buttonDetails == null)
        {
            try
            {
                buttonDetails = new ImageButton();
                buttonDetails.setName("ButtonDetails");
                buttonDetails.setBounds(297, 68, 94, 28);
                buttonDetails.setFocusable(false);
                buttonDetails.setMargin(new Insets(2, 2, 2, 2));
                buttonDetails.setPreferredSize(new Dimension(94, 28));
                buttonDetails.setText("Details");
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return buttonDetails;
    }

    /**
     * Opens the console window through LauncherUtils, from the Details button on the failure card.
     */
    void showDetailsAction()
    {
        try
        {
            LauncherUtils.showConsole(this);
        }
        catch (Throwable ex)
        {
            LauncherUtils.handleException(ex, this);
        }
    }

    /**
     * Rebuilds the username list from the files lastlogin, lastlogin1 up to lastlogin99 in the
     * working directory. Missing slots are skipped, so gaps are allowed. A slot that fails to
     * open, decrypt or read prints its error and is skipped, so one bad file does not stop the
     * others. Afterwards the first entry, the most recent login, is selected.
     */
    private void loadSavedLogins()
    {
        // Empty combo box
        getFieldUsername().removeAllItems();

        // Set username to empty string as default
        getFieldUsername().getEditor().setItem("");
        getFieldPassword().setText("");

        // Load logins
        for (int i = 0; i < 100; i++)
        {
            // Slot 0 has no number suffix, so i = 0 gives lastlogin and i = 7 gives lastlogin7;
            // saveLogins uses the same naming.
            String suffix = "";
            if (i > 0)
            {
                suffix = String.valueOf(i);
            }

            suffix = "lastlogin" + suffix;
            try
            {
                // Don't attempt to load the file if there isn't one saved
                File lastloginfile = new File(LauncherUtils.getWorkingDirectory(), suffix);
                // The credential files sit directly in the working directory, not in the magic
                // settings subdirectory.
                if (!lastloginfile.exists())
                {
                    continue;
                }

                // Read credentials from file
                DataInputStream input = null;
                String username = null;
                String password = null;
                // The same fixed key string is used for writing and reading. A file written with
                // any other key fails to decrypt and is skipped by the catch below.
                Cipher cipher = MagicLauncher.createCipher(Cipher.DECRYPT_MODE, "passwordfile");
                if (cipher != null)
                {
                    input = new DataInputStream(new CipherInputStream(new FileInputStream(lastloginfile), cipher));
                }
                else
                {
                    input = new DataInputStream(new FileInputStream(lastloginfile));
                }
                try
                {
                    // Each file holds exactly two modified-UTF strings, username then password. An
                    // empty password string means only the name was saved.
                    username = input.readUTF();
                    password = input.readUTF();
                }
                finally
                {
                    // Closed in finally, so the file is released even when a read fails partway.
                    input.close();
                }

                // Add username/password to combo box
                List currentusernames = Arrays.asList(getFieldUsername().getItems(String.class));
                // When a name appears in more than one slot, the lowest-numbered slot wins, and
                // that slot holds the most recent entry.
                if (!currentusernames.contains(username))
                {
                    getFieldUsername().addItemWithValue(username, password);
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        // The list is empty when no slot could be read; otherwise index 0, the lastlogin file, is
        // selected.
        if (getFieldUsername().getItemCount() > 0)
        {
            getFieldUsername().setSelectedIndex(0);
        }
    }

    /**
     * Reads the single slot named by suffix and adds it to the list unless that username is
     * already present.
     */
    private void loadSavedLogin(String suffix)
    {
        // Don't attempt to load the file if there isn't one saved
        try
        {
            final String fileName = "lastlogin" + suffix;
            File lastloginfile = new File(LauncherUtils.getWorkingDirectory(), fileName);
            if (!lastloginfile.exists())
            {
                return;
            }

            // Read credentials from file
            DataInputStream input = null;
            String username = null;
            String password = null;
            Cipher cipher = MagicLauncher.createCipher(Cipher.DECRYPT_MODE, "passwordfile");
            if (cipher != null)
            {
                input = new DataInputStream(new CipherInputStream(new FileInputStream(lastloginfile), cipher));
            }
            else
            {
                input = new DataInputStream(new FileInputStream(lastloginfile));
            }
            try
            {
                username = input.readUTF();
                password = input.readUTF();
            }
            finally
            {
                input.close();
            }

            // Add username/password to combo box
            List currentusernames = Arrays.asList(getFieldUsername().getItems(String.class));
            if (currentusernames.contains(username))
            {
                return;
            }
            getFieldUsername().addItemWithValue(username, password);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Moves the current username to the top of the list with the current password, then rewrites
     * all 100 slot files from the list. Slot i holds item i, and slots past the end of the list
     * are deleted, so the files always mirror the list. For example, the list alice, bob writes
     * lastlogin and lastlogin1 and deletes any lastlogin2 to lastlogin99.
     */
    private void saveLogins()
    {
        // Add username and password to top of list
        String username = getFieldUsername().getEditor().getItem().toString().trim();
        String password = getFieldPassword().getText();

        // Remove existing instances of username from list
        getFieldUsername().removeItem(username);

        // Add username and password
        getFieldUsername().insertItemAt(username, 0);
        // The password stays attached in memory even when it will not be written to disk, so
        // fillPasswordAction can still fill it during this session.
        getFieldUsername().setValue(username, password);
        // Selecting the moved name keeps the editor showing it after the list changes.
        getFieldUsername().setSelectedItem(username);

        // Save logins
        final String[] usernames = (String[]) getFieldUsername().getItems(String.class);
        // Slots are fixed at 100; list items beyond index 99 are not written.
        for (int i = 0; i < 100; i++)
        {
            String suffix = "";
            if (i > 0)
            {
                suffix = String.valueOf(i);
            }

            // Both are reset every pass, so a slot beyond the list length takes the delete branch.
            username = null;
            password = null;
            if (i < usernames.length)
            {
                username = usernames[i];
                // Looks up the value attached to the name, which is the password saved for that
                // entry.
                password = (String) getFieldUsername().getValue(username);
            }

            try
            {
                File lastloginfile = new File(LauncherUtils.getWorkingDirectory(), "lastlogin" + suffix);
                // A null username marks a slot past the end of the list; its stale file is
                // removed.
                if (username == null)
                {
                    // Remove credentials file if it exists
                    if (lastloginfile.exists())
                    {
                        lastloginfile.delete();
                    }
                }
                else
                {
                    // Save credentials to file
                    DataOutputStream output = null;
                    Cipher cipher = MagicLauncher.createCipher(Cipher.ENCRYPT_MODE, "passwordfile");
                    if (cipher != null)
                    {
                        output = new DataOutputStream(new CipherOutputStream(new FileOutputStream(lastloginfile), cipher));
                    }
                    else
                    {
                        output = new DataOutputStream(new FileOutputStream(lastloginfile));
                    }
                    // The checkbox is read once per slot, but it applies to every entry, including
                    // older ones whose passwords were loaded from disk.
                    boolean remember = getCheckBoxRememberPassword().isSelected();
                    String pw = password;
                    if (!remember)
                    {
                        //Only save usernames!
                        pw = "";
                    }
                    // Writes the same two-string layout that loadSavedLogins reads back, username
                    // first and then the password or an empty string.
                    output.writeUTF(username);
                    output.writeUTF(pw);
                    output.close();
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Writes or deletes one slot file using the same rules as each pass of saveLogins: a null
     * username removes the file, and otherwise the username is written, followed by the password
     * only when the checkbox is selected.
     */
    private void saveLogin(String username, String password, String suffix)
    {
        try
        {
            File lastloginfile = new File(LauncherUtils.getWorkingDirectory(), "lastlogin" + suffix);
            if (username == null)
            {
                // remove credentials file if it exists
                if (lastloginfile.exists())
                {
                    lastloginfile.delete();
                }
                return;
            }

            // Save credentials to file
            DataOutputStream output = null;
            Cipher cipher = MagicLauncher.createCipher(Cipher.ENCRYPT_MODE, "passwordfile");
            if (cipher != null)
            {
                output = new DataOutputStream(new CipherOutputStream(new FileOutputStream(lastloginfile), cipher));
            }
            else
            {
                output = new DataOutputStream(new FileOutputStream(lastloginfile));
            }
            boolean remember = getCheckBoxRememberPassword().isSelected();
            String pw = password;
            if (!remember)
            {
                //Only save usernames!
                pw = "";
            }
            output.writeUTF(username);
            output.writeUTF(pw);
            output.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a PBEWithMD5AndDES cipher from the given key string. Encryption and decryption must
     * derive the same key and parameters, and this method supplies both. It either returns an
     * initialized cipher or throws one of the declared exceptions.
     */
    static Cipher createCipher(int mode, String password) throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException
    {
        Cipher cipher = null;
        // A Random with a fixed seed yields the same 8 bytes on every call, so the salt used when
        // writing a file matches the salt used when reading it.
        Random random = new Random(43287234L);
        byte bytes[] = new byte[8];
        random.nextBytes(bytes);
        // The PBE parameters combine the 8-byte salt with an iteration count of 5.
        PBEParameterSpec pbeParamSpec = new PBEParameterSpec(bytes, 5);
        // The key factory and the cipher must name the same algorithm, or init rejects the key.
        SecretKey key = SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(new PBEKeySpec(password.toCharArray()));
        cipher = Cipher.getInstance("PBEWithMD5AndDES");
        cipher.init(mode, key, pbeParamSpec);
        return cipher;
    }

    /**
     * Bottom row of the form's button column, beside the password field.
     */
    final ImageButton getButtonLogin()
    {
        if (buttonLogin == null)
        {
            try
            {
                buttonLogin = new ImageButton();
                buttonLogin.setName("ButtonLogin");
                // Third row at y 68, aligned with the password field.
                buttonLogin.setBounds(311, 68, 94, 28);
                buttonLogin.setFocusable(false);
                buttonLogin.setMargin(new Insets(2, 2, 2, 2));
                buttonLogin.setPreferredSize(new Dimension(94, 28));
                buttonLogin.setText("Login");
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return buttonLogin;
    }

    /**
     * Stores the combo's selected index as the active profile and saves at once, unless events are
     * suppressed during refreshProfiles.
     */
    private void onProfileChanged()
    {
        if (!eventsEnabled)
        {
            return;
        }
        config.setActiveProfileIndex(getComboBoxConfiguration().getSelectedIndex());
        saveConfiguration(config);
    }

    /**
     * Each selection change writes the whole configuration file. The eventsEnabled check skips the
     * events fired while refreshProfiles rebuilds the combo.
     */
    void onProfileChangedAction()
    {
        try
        {
            if (eventsEnabled)
            {
                config.setActiveProfileIndex(getComboBoxConfiguration().getSelectedIndex());
                saveConfiguration(config);
            }
        }
        catch (Throwable ex)
        {
            LauncherUtils.handleException(ex, this);
        }
    }

    /**
     * Each lamp is an 18-pixel square showing the off image until its probe updates it.
     */
    private JLabel getLabelServerLogin()
    {
        if (labelServerLogin == null)
        {
            try
            {
                labelServerLogin = new JLabel();
                labelServerLogin.setName("LabelServerLogin");
                labelServerLogin.setHorizontalAlignment(SwingConstants.CENTER);
                labelServerLogin.setIcon(new ImageIcon(getClass().getResource("/image/light_off.png")));
                labelServerLogin.setPreferredSize(new Dimension(18, 18));
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return labelServerLogin;
    }

    private JLabel getLabelServerWebsite()
    {
        if (labelServerWebsite == null)
        {
            try
            {
                labelServerWebsite = new JLabel();
                labelServerWebsite.setName("LabelServerWebsite");
                labelServerWebsite.setHorizontalAlignment(SwingConstants.CENTER);
                labelServerWebsite.setIcon(new ImageIcon(getClass().getResource("/image/light_off.png")));
                labelServerWebsite.setPreferredSize(new Dimension(18, 18));
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return labelServerWebsite;
    }

    /**
     * Sits under the form labels at x 3 and y 100. Six 18-pixel lamps with no horizontal gap need
     * 108 pixels, which fits the 113-pixel width in one right-aligned row.
     */
    private JPanel getPanelServerStatus()
    {
        if (panelServerStatus == null)
        {
            try
            {
                panelServerStatus = new JPanel();
                panelServerStatus.setName("PanelServerStatus");
                panelServerStatus.setBounds(3, 100, 113, 23);
                // Right-aligned flow with no horizontal gap and a 2-pixel vertical gap, which
                // centers the 18-pixel lamps in the 23-pixel height.
                panelServerStatus.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 2));
                panelServerStatus.setOpaque(false);
                panelServerStatus.setPreferredSize(new Dimension(113, 23));
                panelServerStatus.add(getLabelServerLogin(), getLabelServerLogin().getName());
                panelServerStatus.add(getLabelServerSession(), getLabelServerSession().getName());
                panelServerStatus.add(getLabelServerSkins(), getLabelServerSkins().getName());
                panelServerStatus.add(getLabelServerRealms(), getLabelServerRealms().getName());
                panelServerStatus.add(getLabelServerWebsite(), getLabelServerWebsite().getName());
                panelServerStatus.add(getLabelServerAccount(), getLabelServerAccount().getName());
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return panelServerStatus;
    }

    private JLabel getLabelServerAccount()
    {
        if (labelServerAccount == null)
        {
            try
            {
                labelServerAccount = new JLabel();
                labelServerAccount.setName("LabelServerAccount");
                labelServerAccount.setHorizontalAlignment(SwingConstants.CENTER);
                labelServerAccount.setIcon(new ImageIcon(getClass().getResource("/image/light_off.png")));
                labelServerAccount.setPreferredSize(new Dimension(18, 18));
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return labelServerAccount;
    }

    private JLabel getLabelServerSession()
    {
        if (labelServerSession == null)
        {
            try
            {
                labelServerSession = new JLabel();
                labelServerSession.setName("LabelServerSession");
                labelServerSession.setHorizontalAlignment(SwingConstants.CENTER);
                labelServerSession.setIcon(new ImageIcon(getClass().getResource("/image/light_off.png")));
                labelServerSession.setPreferredSize(new Dimension(18, 18));
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return labelServerSession;
    }

    private JLabel getLabelServerSkins()
    {
        if (labelServerSkins == null)
        {
            try
            {
                labelServerSkins = new JLabel();
                labelServerSkins.setName("LabelServerSkins");
                labelServerSkins.setHorizontalAlignment(SwingConstants.CENTER);
                labelServerSkins.setIcon(new ImageIcon(getClass().getResource("/image/light_off.png")));
                labelServerSkins.setPreferredSize(new Dimension(18, 18));
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return labelServerSkins;
    }

    private JLabel getLabelServerRealms()
    {
        if (labelServerRealms == null)
        {
            try
            {
                labelServerRealms = new JLabel();
                labelServerRealms.setName("LabelServerRealms");
                labelServerRealms.setHorizontalAlignment(SwingConstants.CENTER);
                labelServerRealms.setIcon(new ImageIcon(getClass().getResource("/image/light_off.png")));
                labelServerRealms.setPreferredSize(new Dimension(18, 18));
            }
            catch (Throwable ex)
            {
                LauncherUtils.handleException(ex, this);
            }
        }
        return labelServerRealms;
    }

    /**
     * Records the remember-password choice in config and saves it, unless events are suppressed.
     */
    private void onSaveCheckChanged()
    {
        if (!eventsEnabled)
        {
            return;
        }
        config.setRememberPassword(getCheckBoxRememberPassword().isSelected());
        saveConfiguration(config);
    }

    /**
     * The checkbox handler saves the new choice immediately. The login files are not rewritten
     * here; the choice takes effect at the next saveLogins.
     */
    void onSaveCheckChangedAction()
    {
        try
        {
            if (eventsEnabled)
            {
                config.setRememberPassword(getCheckBoxRememberPassword().isSelected());
                saveConfiguration(config);
            }
        }
        catch (Throwable ex)
        {
            LauncherUtils.handleException(ex, this);
        }
    }
}
