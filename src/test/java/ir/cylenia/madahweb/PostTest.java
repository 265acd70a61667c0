/*
 * Tests the post wall. PostActivity lists posts oldest first, with the newest at the bottom.
 * Scrolling to the top loads older posts above, a sent post is appended at the end, and a hint row
 * appears when no posts arrive. Row 0 of the list is not a post, so every count carries one extra
 * row.
 */
package ir.cylenia.madahweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AbsListView;
import android.widget.ListView;

import java.net.ServerSocket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class PostTest extends AppHarness {

    @Test
    public void wallShowsOldestAtTopLoadsOlderAtTopAndSends() throws Exception {
        HomeActivity home = logIn();
        String member = new JSONObject(new Session(home).getJson()).getInt("Member_ID") + "";
        // Twenty-five posts are sent straight to the server through MD.PostToWeb, so the wall has
        // more than one page of 20.
        for (int i = 1; i <= 25; i++) {
            MD.PostToWeb(MD.Get_Api_Url("post", member), "پست " + i);
        }
        PostActivity wall = start(PostActivity.class);
        ListView list = wall.findViewById(R.id.listview_post);
        // 21 rows are the top row plus the newest 20 posts, 6 to 25, in that order.
        waitFor(() -> list.getCount() == 21);
        assertEquals("پست 6", text(list, 1));
        assertEquals("پست 25", text(list, 20));

        list.setSelection(0);
        // Selecting row 0 and reporting an idle scroll loads the next page: the remaining posts 1
        // to 5 go above, giving 26 rows.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list.getCount() == 26);
        assertEquals("پست 1", text(list, 1));

        type(wall, R.id.editText_PostText, "سلام");
        wall.findViewById(R.id.btnSendPost).performClick();
        // The sent post is the last row, 26, right after sending; the server's postlist for page 1
        // of 20 then has it at index 1 of its reply.
        assertEquals("سلام", text(list, 26));
        assertEquals("سلام", new JSONArray(new MD.DownloadTask_V2(wall)
                .execute(MD.Get_Api_Url("postlist", "1|20")).get()).getJSONObject(1).getString("Post_Text"));
    }

    @Test
    public void wallOpensBeforeItsPostsArriveAndHintsWhenNoneCome() throws Exception {
        logIn();
        PostActivity wall;
        // silent() holds a socket that never answers; while it is open, the wall must already show
        // its single starting row.
        try (ServerSocket slow = silent()) {
            wall = start(PostActivity.class);
            assertEquals(1, ((ListView) wall.findViewById(R.id.listview_post)).getCount());
        }
        ListView list = wall.findViewById(R.id.listview_post);
        // Once the socket is closed, the load ends without posts and one hint row joins the first.
        waitFor(() -> list.getCount() == 2);
        assertEquals("متن خود را وارد کنید و ارسال کنید", text(list, 1));
    }

    private static String text(ListView list, int position) {
        return ((MD.PostData) list.getItemAtPosition(position)).Text;
    }

    @Test
    public void emptyPostSendsNothing() throws Exception {
        logIn();
        PostActivity wall = start(PostActivity.class);
        ListView list = wall.findViewById(R.id.listview_post);
        // rows is whatever count is shown right away; pressing send with an empty field must leave
        // it unchanged and send no POST.
        int rows = list.getCount();
        wall.findViewById(R.id.btnSendPost).performClick();
        assertEquals(rows, list.getCount());
        assertFalse(printed().contains("POST /post/"));
    }
}
