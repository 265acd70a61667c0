/*
 * Checks HomeActivity after logIn. Each tile and button must start its screen with the expected
 * type extra, and the channel image must open a VIEW intent. The top slider shows the gallery
 * cached in dbTools and moves on a timer, and an emptied gallery cache is fetched again on the
 * next start. Device info is posted a fixed number of times, and back must be pressed twice to
 * finish.
 */
package ir.cylenia.madahweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import co.ronash.pushe.Pushe;

import com.smarteist.autoimageslider.SliderLayout;

import org.json.JSONObject;
import org.junit.Test;

public class HomeTest extends AppHarness {

    @Test
    public void tilesAndLinksOpenTheirScreens() throws Exception {
        HomeActivity home = logIn();
        // class and product share ProductListActivity, while article and multimedia share
        // ContentListActivity, so only the type extra tells them apart; buttons that pass no type
        // expect null.
        assertOpens(home, R.id.img_Class, ProductListActivity.class, "class");
        assertOpens(home, R.id.img_Store, ProductListActivity.class, "product");
        assertOpens(home, R.id.img_Article, ContentListActivity.class, "article");
        assertOpens(home, R.id.img_Multimedia, ContentListActivity.class, "multimedia");
        assertOpens(home, R.id.btn_Home_SendVoice, VoiceActivity.class, null);
        assertOpens(home, R.id.btn_Home_SendPost, PostActivity.class, null);
        assertOpens(home, R.id.btn_Home_Verse, VerseTypeActivity.class, null);
        home.findViewById(R.id.img_Telegram).performClick();
        Intent link = started();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://t.me/example_channel", link.getDataString());
    }

    private static void assertOpens(HomeActivity home, int tile, Class<?> screen, String type) throws Exception {
        home.findViewById(tile).performClick();
        assertEquals(type, assertStarted(screen).getStringExtra("type"));
    }

    @Test
    public void sliderShowsTheCachedGalleryMovesAndOpensLinks() throws Exception {
        HomeActivity home = logIn();
        SliderLayout slider = home.findViewById(R.id.imageSlider);
        // The cached gallery gives three slides, and only the first is visible at start.
        assertEquals(3, slider.getChildCount());
        assertEquals(View.VISIBLE, slider.getChildAt(0).getVisibility());
        // Six seconds of idle UI time pass at least one slide interval, after which the first
        // slide is GONE and the second is shown.
        idleFor(6000);
        assertEquals(View.GONE, slider.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, slider.getChildAt(1).getVisibility());

        slider.getChildAt(1).performClick();
        assertEquals("https://example.com/learn", started().getDataString());
        // The third slide has no link, so after a short idle no activity is waiting to start.
        slider.getChildAt(2).performClick();
        idleFor(100);
        assertNull(app().peekNextStartedActivity());
    }

    @Test
    public void emptyGalleryCacheIsDownloadedAndShown() throws Exception {
        HomeActivity home = logIn();
        // Deleting the gallery cache before a new HomeActivity starts makes it download the
        // gallery instead of reading it.
        new dbTools(home).Delete_GalleryTop();
        final SliderLayout slider = start(HomeActivity.class).findViewById(R.id.imageSlider);
        idleFor(2000);
        // Only a nonempty slider is required, since the download finishes some time after the
        // screen starts.
        waitFor(() -> slider.getChildCount() > 0);
    }

    @Test
    public void deviceInfoWithPusheIdIsPostedOnce() throws Exception {
        HomeActivity home = logIn();
        JSONObject session = new JSONObject(new Session(home).getJson());
        JSONObject device = new JSONObject(session.getString("Member_Session_Extra_Data"));
        assertEquals(Pushe.getPusheId(home), device.getString("PusheId"));
        // Each request the server receives is printed as method and path, so the session's uniqe
        // code picks out this member's posts.
        String posted = "POST /loginsaveexdata/" + MD.getMember_Session_Uniqe_Code();
        // once by the code screen without the id, once by Home with it
        assertEquals(2, printed().split(posted, -1).length - 1);

        // A second HomeActivity start must not post again, so the count stays at 2.
        start(HomeActivity.class);
        assertEquals(2, printed().split(posted, -1).length - 1);
    }

    @Test
    public void secondBackWithinTwoSecondsExits() throws Exception {
        HomeActivity home = logIn();
        // The first back press does not finish the screen; a second one within two seconds does.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
