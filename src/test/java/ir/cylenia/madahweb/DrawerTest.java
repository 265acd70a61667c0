/*
 * Drives the home screen's navigation drawer and help button after logIn. It checks which screen
 * each drawer entry starts and with which pgName extra. It checks that the help alert matches the
 * InfoMain page cached in dbTools, and that the exit entry empties the session and the stored
 * detail. A screen started with no login is expected to end up on MainActivity.
 */
package ir.cylenia.madahweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class DrawerTest extends AppHarness {

    @Test
    public void headerAndMenuOpenTheirScreens() throws Exception {
        HomeActivity home = logIn();
        NavigationView navigation = home.findViewById(R.id.nav_view);
        // Expects an empty name in the header for the member logIn creates; ProfileTest shows the
        // same field filled in after a profile save.
        assertEquals("", ((TextView) navigation.getHeaderView(0).findViewById(R.id.textViewNameFamily)).getText().toString());
        navigation.getHeaderView(0).findViewById(R.id.nav_userprofile).performClick();
        assertStarted(ProfileActivity.class);

        // Entries that open a screen of their own expect no pgName, so null is passed; the last
        // two share PageActivity and differ only by pgName.
        assertMenuOpens(navigation, R.id.nav_post, PostActivity.class, null);
        assertMenuOpens(navigation, R.id.nav_Verse, VerseTypeActivity.class, null);
        assertMenuOpens(navigation, R.id.nav_voice, VoiceActivity.class, null);
        assertMenuOpens(navigation, R.id.nav_materstyle, PageActivity.class, "MasterStyles");
        assertMenuOpens(navigation, R.id.nav_Ads, PageActivity.class, "Ads");
    }

    private static void assertMenuOpens(NavigationView navigation, int item, Class<?> screen, String page) throws Exception {
        // performIdentifierAction runs the same selection handler a tap on the item would, without
        // the drawer having to be opened.
        navigation.getMenu().performIdentifierAction(item, 0);
        assertEquals(page, assertStarted(screen).getStringExtra("pgName"));
    }

    @Test
    public void helpButtonShowsTheScreensHelpText() throws Exception {
        HomeActivity home = logIn();
        home.findViewById(R.id.fab).performClick();
        // The cached help pages are a JSON array of objects with Page_Name and Page_Body; the loop
        // keeps the body of the last InfoMain entry, and assertNotNull fails the test if there is
        // none.
        JSONArray pages = new JSONArray(new dbTools(home).getDetail_info());
        String help = null;
        for (int i = 0; i < pages.length(); i++) {
            JSONObject page = pages.getJSONObject(i);
            if (page.getString("Page_Name").equals("InfoMain")) {
                help = page.getString("Page_Body");
            }
        }
        assertNotNull(help);
        assertEquals(help, alert());
    }

    @Test
    public void exitLogsOut() throws Exception {
        HomeActivity home = logIn();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_exit, 0);
        assertStarted(MainActivity.class);
        // Both the session JSON and the dbTools detail must be the empty string, not null, after
        // exit.
        assertEquals("", new Session(home).getJson());
        assertEquals("", new dbTools(home).getDetail());
        // waitFor polls because the delete request may reach the server after the login screen has
        // already started.
        waitFor(() -> printed().contains("GET /sessiondelete/empty"));
    }

    @Test
    public void screenOpenedWithoutLoginGoesToLogin() throws Exception {
        // PostActivity is started with no logIn beforehand.
        start(PostActivity.class);
        assertStarted(MainActivity.class);
    }
}
