/*
 * Runs SplashActivity twice. With no login it caches the help pages and the top gallery in dbTools
 * and then opens MainActivity. With a saved login it opens HomeActivity, restores MD's session
 * code and posts savelastlogin for it.
 */
package ir.cylenia.madahweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SplashTest extends AppHarness {

    @Test
    public void cachesHelpPagesAndGalleryThenOpensLogin() throws Exception {
        final SplashActivity splash = start(SplashActivity.class);
        // First waits for the gallery to be stored, then gives 1.5 s of UI time for the splash
        // delay before the next screen starts.
        waitFor(() -> new dbTools(splash).getDetail_GalleryTop().length() > 0);
        idleFor(1500);
        assertStarted(MainActivity.class);
        assertTrue(new dbTools(splash).getDetail_info().contains("\"Page_Name\":\"InfoMain\""));
        assertTrue(new dbTools(splash).getDetail_GalleryTop().contains("g1.jpg"));
    }

    @Test
    public void savedLoginOpensHomeWithItsSession() throws Exception {
        logIn();
        String code = MD.getMember_Session_Uniqe_Code();
        // Clearing MD's code in memory shows that the splash reads it back from the saved login.
        MD.setMember_Session_Uniqe_Code("");

        start(SplashActivity.class);
        idleFor(1500);
        assertStarted(HomeActivity.class);
        assertEquals(code, MD.getMember_Session_Uniqe_Code());
        assertTrue(printed().contains("POST /savelastlogin/" + code));
    }
}
