package magic.launcher;

import javax.swing.SwingUtilities;

import org.json.simple.JSONObject;

/**
 * Runs on the "LoginThread": posts the typed credentials to the login server and hands the result
 * to MagicLauncher.onLoginResult on the event thread.
 */
final class LoginTask implements Runnable
{
    private static final String LOGIN_URL = "https://authserver.mojang.com/" + "authenticate";

    private MagicLauncher owner;
    private String username;
    private String password;

    LoginTask(MagicLauncher owner, String username, String password)
    {
        this.owner = owner;
        this.username = username;
        this.password = password;
    }

    /**
     * No reply (a status outside 2xx) or a reply without a selected profile counts as a wrong
     * login; any exception counts as a failed connection. The session is
     * "token:&lt;accessToken&gt;:&lt;profile id&gt;", the parts ProcessLauncher reads.
     */
    @Override
    public final void run()
    {
        try
        {
            JSONObject agent = new JSONObject();
            agent.put("name", "Minecraft");
            agent.put("version", 1);
            JSONObject request = new JSONObject();
            request.put("agent", agent);
            request.put("username", username);
            request.put("password", password);
            JSONObject reply = LauncherUtils.fetchJson(LOGIN_URL, request);
            JSONObject profile = reply == null ? null : (JSONObject) reply.get("selectedProfile");
            if (profile == null)
            {
                report(null, null, false);
                return;
            }
            String session = "token:" + reply.get("accessToken") + ":" + profile.get("id");
            report((String) profile.get("name"), session, false);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            report(null, null, true);
        }
    }

    private void report(final String authname, final String session, final boolean postfailed)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                owner.onLoginResult(authname, session, postfailed);
            }
        });
    }
}
