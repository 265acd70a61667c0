/*
 * Logs in, then checks ContentListActivity's articles: the first page fills 20 rows, reaching the
 * end loads 2 more, a tapped row opens ContentDetailActivity with its id, and a failed page is
 * requested again on the next scroll. The adapter counts one extra last row, the loading row, so
 * each check subtracts one.
 */
package ir.cylenia.madahweb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ContentTest extends AppHarness {

    @Test
    public void articlesLoadPageByPageAndOpenTheirDetail() throws Exception {
        logIn();
        ContentListActivity articles = start(ContentListActivity.class, "type", "article");
        ListView list = articles.findViewById(R.id.listview_Content);
        waitFor(() -> list.getAdapter().getCount() - 1 == 20);
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() - 1 == 22);

        list.getAdapter().getView(0, null, list).performClick();
        ContentDetailActivity detail = (ContentDetailActivity) next();
        assertEquals("1", detail.getIntent().getStringExtra("id"));
        waitFor(() -> ((TextView) detail.findViewById(R.id.lbl_ContentDetail_Title)).getText().length() > 0);
        assertEquals(((MD.ContentData) list.getAdapter().getItem(0)).Title,
                ((TextView) detail.findViewById(R.id.lbl_ContentDetail_Title)).getText().toString());
    }

    @Test
    public void nextPageLoadsWithItsProgressBarAndAFailedPageIsAskedForAgain() throws Exception {
        logIn();
        ContentListActivity articles = start(ContentListActivity.class, "type", "article");
        ListView list = articles.findViewById(R.id.listview_Content);
        waitFor(() -> list.getAdapter().getCount() - 1 == 20);
        int toasts = ShadowToast.shownToastCount();
        // silent() accepts the connection but never answers, so while it is open the loading row
        // stays visible; closing it at the end of the try makes the request fail, which the toast
        // count shows.
        try (ServerSocket slow = silent()) {
            scrollToEnd(list);
            assertEquals(View.VISIBLE, list.getAdapter().getView(20, null, list).getVisibility());
        }
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(20, list.getAdapter().getCount() - 1);
        MD.Api_Url = server.url();
        scrollToEnd(list);
        waitFor(() -> list.getAdapter().getCount() - 1 == 22);
        assertEquals(View.GONE, list.getAdapter().getView(22, null, list).getVisibility());
    }

    static void scrollToEnd(ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        idleFor(100);
        // Calling the listener with the idle state by hand, after moving to the last row, is what
        // starts the next page's request.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
