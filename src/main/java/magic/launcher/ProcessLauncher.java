package magic.launcher;

import java.awt.Dimension;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import magic.launcher.library.GameVersion;
import magic.launcher.library.MavenLibrary;
import magic.launcher.library.Mod;
import magic.launcher.library.Profile;

/**
 * High-level Java interface for calling the Launcher class on a separate process.
 */
public final class ProcessLauncher
{
  /** Flag character used to indicate the classpath on the command line */
  private static String classpathFlag = "-lcp=";

  /**
   * Flag character used to indicate that the log window should be displayed upon
   * starting the game.
   */
  private static String showLogFlag = "-showLog";

  /**
   * Flag character used to indicate that the window should be the specified size
   */
  private static String windowSizeFlag = "-windowSize=";

  /**
   * Flag character used to indicate that the window should start maximized
   */
  private static String windowMaximizedFlag = "-windowMaximized";

  /**
   * Flag character used to indicate that the window should start in full-screen
   * mode
   */
  private static String windowFullscreenFlag = "-windowFullscreen";

  /**
   * Flag character used to indicate which external mods are inactive
   */
  private static String inactiveExtModsFlag = "-inactiveExtMods=";

  /**
   * Flag character used to indicate which core mods are inactive
   */
  private static String inactiveCoreModsFlag = "-inactiveCoreMods=";

  /** Flag character used to indicate the Main-Class to use on the command line */
  private static String mainClassFlag = "-mainClass=";

  /** Flag character used to indicate the Minecraft version that we are starting */
  private static String mcVersionFlag = "-mcVersion=";

  /**
   * Launches a new Java process that will then launch and setup the mods for the game
   *
   * @param profile
   *        The profile containing all options for the game
   * @param username
   *        The username to log in to Minecraft
   * @param session
   *        The Minecraft session id for that user to log in to Minecraft
   *
   * @return false if the new process already ended within about a second of being
   *         started; otherwise true.
   */
  public static boolean launchGame(final Profile profile, final String username,
    final String session)
  {
    // Any Throwable, checked or not, reaches the caller unchanged through rethrow below rather
    // than wrapped in another exception.
    try
    {
      // First obtain both the paths to the current Minecraft JAR and to 
      // all the active mods
      final GameVersion gameVersion = profile.getEnvironment();
      final String minecraftJar = profile.getMinecraftJar().getAbsolutePath();
      final Mod[] mods = profile.getActiveMods();
      // Paths keep the order of the active mods; they are reversed further down for the launched
      // classpath.
      final String[] modPaths = ProcessLauncher.getModFilePaths(mods);
      final boolean showLog = profile.isShowLog();
      final int maxMemory = profile.getMaxMemory();
      final Dimension windowSize = profile.getWindowSize();
      final boolean windowMaximized = profile.isWindowMaximized();
      final boolean windowFullscreen = profile.isWindowFullscreen();
      final String[] inactiveExternalMods = profile.getInactiveExternalMods();
      final String[] inactiveCoreMods = profile.getInactiveCoreMods();

      // Run the garbage collector before launching
      System.gc();

      // Detect Minecraft version
      final File jarFile = new File(minecraftJar);
      // Detected once and used both for the log and for the -mcVersion argument, so the two always
      // match.
      final String mcVersion = LauncherUtils.describeJar(jarFile);

      LauncherUtils.log("");
      LauncherUtils.log("*** Starting Minecraft ***");
      LauncherUtils.log("Profile: " + profile.getName());
      LauncherUtils.log("Environment: " + gameVersion.getId());
      LauncherUtils.log("Minecraft version: " + mcVersion);
      LauncherUtils.log("Minecraft.jar: " + new File(minecraftJar).getName());

      if(modPaths.length > 0)
      {
        LauncherUtils.log("Mods: ");
        for(int i = 0; i < modPaths.length; i++)
        {
          final String modPath = modPaths[i];
          LauncherUtils.log("  " + new File(modPath).getName());
        }
      }
      if(profile.getBaseDir() != null)
      {
        LauncherUtils.log("Base folder: " + profile.getBaseDir());
      }
      // Only null skips these lines; an empty array still logs the header with no entries below
      // it.
      if(inactiveExternalMods != null)
      {
        LauncherUtils.log("Inactive external mods: ");
        for(int i = 0; i < inactiveExternalMods.length; i++)
        {
          final String inactiveExternalMod = inactiveExternalMods[i];
          LauncherUtils.log("  " + inactiveExternalMod);
        }
      }
      if(inactiveCoreMods != null)
      {
        LauncherUtils.log("Inactive core mods: ");
        for(int i = 0; i < inactiveCoreMods.length; i++)
        {
          final String inactiveCoreMod = inactiveCoreMods[i];
          LauncherUtils.log("  " + inactiveCoreMod);
        }
      }
      if(showLog)
      {
        LauncherUtils.log("Show log: " + showLog);
      }
      if(windowSize != null)
      {
        LauncherUtils.log("WindowSize: " + LauncherUtils.formatDimension(windowSize));
      }
      if(windowMaximized)
      {
        LauncherUtils.log("WindowMaximized: " + windowMaximized);
      }

      // Prepare the classpath string. It contains the mods paths in
      // reverse order, followed by the libraries and the Minecraft JAR
      final ArrayList modsPathsList = new ArrayList(Arrays.asList(modPaths));
      // Example: active mods [A, B, C] give "-lcp=C;B;A", so the last active mod comes first on
      // the launched classpath.
      Collections.reverse(modsPathsList);
      final String[] reversedModPaths = (String[])modsPathsList.toArray(new String[modsPathsList.size()]);
      // The -lcp value is always joined with ';', independent of the File.pathSeparator used for
      // -cp below.
      String launchedClassPath = ProcessLauncher.classpathFlag + LauncherUtils.join(reversedModPaths, ";");

      // Add to the classpath the paths to all libraries
      if(gameVersion.areLibrariesPresent() == false)
      {
        // Obtain the libraries if they are not present yet
        gameVersion.downloadLibraries();
      }

      // Checked after the download attempt. A missing library file only logs and shows a message;
      // the launch still goes on.
      final MavenLibrary[] libraries = gameVersion.getLibraries();
      // Check if all libraries are present
      if(libraries != null)
      {
        for(int i = 0; i < libraries.length; i++)
        {
          final MavenLibrary lib = libraries[i];
          final File file = lib.getLocalFile();
          if(file.exists() == false)
          {
            LauncherUtils.log("Library not found: " + lib.getLibraryPath());
            ConfirmDialog.showMessage(null, "Library not found:\n" + lib.getLibraryPath() + "\n", "Error");
          }
        }
      }
      final String libraryPaths[] = gameVersion.getLibraryPaths();
      // Order of the launched classpath: mods (reversed), then libraries, then the Minecraft JAR
      // last.
      launchedClassPath = launchedClassPath + ";" + LauncherUtils.join(libraryPaths, ";");

      // Finally, add to the classpath the path to the Minecraft install
      launchedClassPath += ";" + minecraftJar;

      // Build command to start the Minecraft process
      // Retrieve the paths of the launcher's own classpath
      final String[] launcherPaths = System.getProperty("java.class.path").split(File.pathSeparator);

      // Retrieve absolute path to Java, or use an alternate path
      String javaPath = LauncherUtils.getJavaPath();
      // A Java path set in the profile replaces the detected one.
      if(profile.getJavaPath() != null)
      {
        javaPath = profile.getJavaPath();
      }
      LauncherUtils.log("Java path: " + javaPath);

      // Assemble the Java parameters to execute the Launcher with
      final ArrayList parameters = new ArrayList();
      parameters.add(javaPath);

      // Add any free-flow Java parameters
      if(profile.getJavaParameters() != null)
      {
        LauncherUtils.log("Java parameters: " + profile.getJavaParameters());

        // Split the custom Java parameters, which are separated by spaces
        final String[] javaParsedParameters = LauncherUtils.split(profile.getJavaParameters(), " ");
        // Each space-separated piece becomes its own argument, so a single value cannot contain a
        // space. These come before the memory flags added below.
        for(int i = 0; i < javaParsedParameters.length; i++)
        {
          parameters.add(javaParsedParameters[i]);
        }
      }

      // Set the memory parameters using the -Xms and -Xmx Java flags
      if(maxMemory > 0)
      {
        int customMemory = maxMemory;
        // Values below 128 are raised to 128, and 0 or less adds no memory flags at all. Example:
        // 1024 gives "-Xms1024m" and "-Xmx1024m", so the initial and maximum heap are equal.
        if(customMemory < 128)
        {
          customMemory = 128;
        }
        parameters.add("-Xms" + customMemory + "m");
        parameters.add("-Xmx" + customMemory + "m");
        LauncherUtils.log("Memory: " + customMemory + " MB");
      }

      final String[] magicPaths = new String[launcherPaths.length];
      for(int i = 0; i < magicPaths.length; i++)
      {
        // Made absolute, as the new process runs in another working directory.
        magicPaths[i] = new File(launcherPaths[i]).getAbsolutePath();
        LauncherUtils.log("LauncherPath: " + magicPaths[i]);
      }

      // Add a few Java2D and heap dump JVM settings
      parameters.add("-Dsun.java2d.noddraw=true");
      // JVM options; everything before the main class name below goes to the child JVM, not to
      // Launcher.
      parameters.add("-Dsun.java2d.d3d=false");
      parameters.add("-Dsun.java2d.opengl=false");
      parameters.add("-Dsun.java2d.pmoffscreen=false");
      parameters.add("-XX:HeapDumpPath=MojangTricksIntelDriversForPerformance_javaw.exe_minecraft.exe.heapdump");

      // Add path to native libraries
      String nativesDir = gameVersion.getNativesDirectory();
      // Without a natives directory from the environment, "<directory>/<id>-natives" is used; it
      // is created if absent and natives are extracted into it on every such launch.
      if(nativesDir == null)
      {
        nativesDir = gameVersion.getDirectory() + "/" + gameVersion.getId() + "-natives";
        final File nativesDirFile = new File(nativesDir);
        if(nativesDirFile.exists() == false)
        {
          nativesDirFile.mkdirs();
        }
        gameVersion.extractNatives(nativesDirFile);
      }
      parameters.add("-Djava.library.path=" + nativesDir);

      // Check if a custom base directory has been set in the profile.
      // If it is set, then we set it as the current directory when starting the new
      // process
      File userDir = null;
      File baseDirParent = null;
      // The base folder becomes the working directory, and its parent stands in for the home
      // folder. Example: base "/home/u/mc/profA" gives parent "/home/u/mc". A base folder with no
      // parent sets neither user.home nor APPDATA.
      if(profile.getBaseDir() != null)
      {
        userDir = new File(profile.getBaseDir());
        baseDirParent = userDir.getParentFile();
      }

      // If we have a base folder, take its parent folder and pass it as the user.home
      // system parameter on non-Windows systems. On Windows systems, %APPDATA% is set
      // to that folder instead (see below)
      if(baseDirParent != null && LauncherUtils.getOperatingSystem() != OperatingSystem.WINDOWS)
      {
        parameters.add("-Duser.home=" + baseDirParent.getAbsolutePath());
      }

      // Build the classpath
      parameters.add("-cp");
      // The child JVM gets the launcher's own classpath so it can load magic.launcher.Launcher;
      // the game classpath travels separately in the -lcp argument.
      parameters.add(LauncherUtils.join(magicPaths, File.pathSeparator));

      // Use the 'magic.launcher.Launcher' class to start the game, then
      // concatenate the
      // -lcp command-line argument to it
      parameters.add("magic.launcher.Launcher");
      // From here on, arguments go to Launcher's main method. The -lcp value has to come right
      // after the class name; the flags after it are all optional.
      parameters.add(launchedClassPath);

      // Add the -showLog argument if the profile has "show log on
      // startup" set
      if(showLog)
      {
        parameters.add(ProcessLauncher.showLogFlag);
      }

      // Add the -windowSize argument if the profile has a "window start size"
      // parameter
      if(windowSize != null)
      {
        parameters.add(ProcessLauncher.windowSizeFlag + LauncherUtils.formatDimension(windowSize));
      }

      // Add the -windowMaximized parameter
      if(windowMaximized)
      {
        parameters.add(ProcessLauncher.windowMaximizedFlag);
      }

      // Add the -windowFullscreen parameter
      if(windowFullscreen)
      {
        parameters.add(ProcessLauncher.windowFullscreenFlag);
      }

      // Add list of inactive external mods, separated by ';'
      if(inactiveExternalMods != null && inactiveExternalMods.length > 0)
      {
        parameters.add(ProcessLauncher.inactiveExtModsFlag + LauncherUtils.join(inactiveExternalMods, ";"));
      }

      // Add list of inactive core mods, separated by ';'
      if(inactiveCoreMods != null && inactiveCoreMods.length > 0)
      {
        parameters.add(ProcessLauncher.inactiveCoreModsFlag + LauncherUtils.join(inactiveCoreMods, ";"));
      }

      // Add the Minecraft version command-line argument depending on the detected Minecraft version
      parameters.add(ProcessLauncher.mcVersionFlag + mcVersion);

      // Add the main class command-line argument that the Launcher class 
      // must use to load and execute the game
      LauncherUtils.log("Main class: " + gameVersion.getMainClass());
      // Game arguments are added last, after every launcher flag.
      parameters.add(ProcessLauncher.mainClassFlag + gameVersion.getMainClass());

      // Add arguments passed to the main method of the game
      ProcessLauncher.addGameArguments(gameVersion, profile, username, session, parameters);

      // Finally, start the new Java application
      final ProcessBuilder processBuilder = new ProcessBuilder(parameters);

      // Launch the application with the option to set an alternate working
      // directory
      processBuilder.directory(LauncherUtils.getWorkingDirectory());

      // Define a different 'APPDATA' path by chaining an environment
      // variable to the process being launched
      if(baseDirParent != null && LauncherUtils.getOperatingSystem() == OperatingSystem.WINDOWS)
      {
        // Only the child's copy of the environment is changed; this process keeps its own APPDATA.
        processBuilder.environment().put("APPDATA", baseDirParent.getAbsolutePath());
      }

      // If a custom base directory has been set, use it as the working
      // directory
      if(userDir != null)
      {
        // Replaces the Minecraft directory set above, so a profile base folder takes precedence as
        // working directory.
        processBuilder.directory(userDir);
      }

      // Start the new application
      Process launchedProcess = processBuilder.start();
      if(launchedProcess == null)
      {
        throw new Exception("Error creating process");
      }

      // Pipe the standard output and standard error of the new process
      // to our own standard output
      PrintStream outputStream = System.out;

      // Connect the standard output to the desired output stream
      final StreamPump outGobbler = new StreamPump(launchedProcess.getInputStream(),
        outputStream);
      // Both stdout and stderr are pumped into System.out on their own threads; draining both
      // pipes also keeps the child from blocking on a full pipe buffer.
      outGobbler.setAutoFlush(true);
      outGobbler.start();

      // Connect the standard error to the desired output stream
      final StreamPump errGobbler = new StreamPump(launchedProcess.getErrorStream(), outputStream);
      errGobbler.setAutoFlush(true);
      errGobbler.start();

      // Wait briefly and check whether the process has already ended
      final boolean processHasEnded = waitForExit(launchedProcess, 1000);
      // Any exit within about a second counts as a failed launch, whatever the exit code,
      // including 0.
      if(processHasEnded)
      {
        LauncherUtils.showLaunchError(null);
      }

      // true only if the process was still running after about a second.
      return !processHasEnded;
    }
    catch(final Throwable t)
    {
      // T is inferred as RuntimeException, so checked exceptions pass without being declared; the
      // throw keyword is needed only for the compiler, since rethrow never returns.
      throw ProcessLauncher.<RuntimeException>rethrow(t);
    }
  }

  /**
   * Adds a set of arguments to be passed to the main class of the game, depending on
   * the argument format of the game version.
   *
   * @param gameVersion
   *        The environment
   * @param profile
   *        The profile to launch
   * @param username
   *        The username to log in to Minecraft
   * @param session
   *        The Minecraft session id for that user to log in to Minecraft
   * @param parameters
   *        The set of parameters to pass along Minecraft
   */
  private static void addGameArguments(final GameVersion gameVersion, final Profile profile,
    final String username, final String session, final ArrayList parameters)
  {
    final String args = gameVersion.getMinecraftArguments();
    String baseDir = profile.getBaseDir();
    // Without a profile base folder, the Minecraft directory is used as --workDir and
    // ${game_directory}.
    if(baseDir == null)
    {
      baseDir = LauncherUtils.getWorkingDirectory().getAbsolutePath();
    }

    // Legacy format: username and session id as plain arguments
    if(args == null || LauncherUtils.safeEquals(args, "legacy"))
    {
      // Pass into the game the username and session id
      parameters.add(username);
      // Legacy format: username and session are positional, in that order, with no flag names.
      parameters.add(session);
    }
    else if(LauncherUtils.safeEquals(args, "username_session"))
    {
      parameters.add("--username");
      parameters.add(username);

      parameters.add("--session");
      parameters.add(session);

      parameters.add("--workDir");
      parameters.add(baseDir);
    }
    else if(LauncherUtils.safeEquals(args, "username_session_version"))
    {
      parameters.add("--username");
      parameters.add(username);

      parameters.add("--session");
      parameters.add(session);

      parameters.add("--version");
      parameters.add(gameVersion.getId());

      parameters.add("--workDir");
      parameters.add(baseDir);
    }
    // Otherwise the arguments are a template with ${...} placeholders
    else
    {
      // Template format: each space-separated token that exactly equals a known placeholder is
      // replaced. Unknown "${...}" tokens and tokens that merely contain a placeholder pass
      // through unchanged.
      String[] argSpaces = LauncherUtils.split(args, " ");
      for(int i = 0; i < argSpaces.length; i++)
      {
        String currentArg = argSpaces[i];
        if(currentArg.startsWith("$"))
        {
          // Return username
          if(currentArg.equals("${auth_player_name}"))
          {
            currentArg = username;
          }

          // Return UUID of user
          if(currentArg.equals("${auth_uuid}"))
          {
            // ${auth_uuid} and ${auth_access_token} take different ':'-separated parts of the
            // session, with "missing" when that part is absent.
            currentArg = LauncherUtils.getToken(session, ":", 2, "missing");
          }

          // Return access token of user
          if(currentArg.equals("${auth_access_token}"))
          {
            currentArg = LauncherUtils.getToken(session, ":", 1, "missing");
          }

          // Return entire session
          if(currentArg.equals("${auth_session}"))
          {
            currentArg = session;
          }

          // Version ID of the environment
          if(currentArg.equals("${version_name}"))
          {
            currentArg = gameVersion.getId();
          }

          // Base directory of the profile
          if(currentArg.equals("${game_directory}"))
          {
            currentArg = baseDir;
          }

          // Assets folder, preferring the legacy virtual folder if present
          if(currentArg.equals("${game_assets}"))
          {
            // Only ${game_assets} prefers assets/virtual/legacy when it exists; ${assets_root}
            // always gets the plain assets folder.
            currentArg = ProcessLauncher.getAssetsPath(true);
          }

          // Assets root folder
          if(currentArg.equals("${assets_root}"))
          {
            currentArg = ProcessLauncher.getAssetsPath(false);
          }

          // Assets index name of the environment
          if(currentArg.equals("${assets_index_name}"))
          {
            currentArg = gameVersion.getAssets();
          }

          // User properties are always empty
          if(currentArg.equals("${user_properties}"))
          {
            currentArg = "{}";
          }

          // Usernames containing '@' are treated as Mojang accounts
          if(currentArg.equals("${user_type}"))
          {
            if(username.indexOf("@") < 0)
            {
              currentArg = "legacy";
            }
            else
            {
              currentArg = "mojang";
            }
          }

          // Version type of the environment
          if(currentArg.equals("${version_type}"))
          {
            currentArg = gameVersion.getType();
          }
        }
        parameters.add(currentArg);
      }
    }
  }

  /**
   * Obtains the path to the 'assets' folder, either the official one or the
   * special 'virtual' folder
   *
   * @variable legacyAssets
   *           Whether to default to the legacy virtual assets path if it is present
   *
   * @return An absolute path to the assets folder to be used when launching the profile
   */
  private static String getAssetsPath(final boolean legacyAssets)
  {
    final File baseDir = LauncherUtils.getWorkingDirectory();
    // Resolved against the Minecraft directory, never against the profile base folder.
    File assetsFolder = new File(baseDir, "assets");

    if(legacyAssets)
    {
      final File virtualAssets = new File(baseDir, "assets/virtual/legacy");
      if(virtualAssets.exists())
      {
        assetsFolder = virtualAssets;
      }
    }

    return assetsFolder.getAbsolutePath();
  }

  /**
   * Waits for a process to terminate, for about one second
   *
   * @variable process
   *           The process to wait for
   *
   * @variable timeOutMillis
   *           Ignored; the wait is always one second
   *
   * @return true if the process has provided an exit code; otherwise false if it is still running
   */
  private static boolean waitForExit(final Process process, final int timeOutMillis)
  {
    final long start = System.currentTimeMillis();
    // The limit is always 1000 ms whatever timeOutMillis holds. The loop sleeps 100 ms before each
    // check, so there are about ten checks and the first comes after 100 ms.
    while(System.currentTimeMillis() < start + 1000)
    {
      try
      {
        LauncherUtils.pause(100);
        // exitValue() throws IllegalThreadStateException while the process is still running, so
        // reaching the return means it has exited.
        process.exitValue();
        return true;
      }
      catch(IllegalThreadStateException itse)
      {
        // do nothing
      }
    }
    return false;
  }

  /**
   * Obtains the absolute paths of all of the mods passed as input parameter, in the
   * same order as in the input array
   *
   * @param mods
   *        The actual mods
   *
   * @return The absolute paths of the mods
   */
  private static String[] getModFilePaths(final Mod[] mods)
  {
    // mods must be non-null, and each mod must have a non-null file.
    final String[] modPaths = new String[mods.length];

    for(int i = 0; i < mods.length; i++)
    {
      modPaths[i] = mods[i].getFile().getAbsolutePath();
    }

    return modPaths;
  }

  /** Rethrows any throwable without declaring checked exceptions */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T
  {
    // The cast to T is erased at run time, so it never throws ClassCastException; the original
    // throwable propagates as is.
    throw (T)thrown;
  }
}
