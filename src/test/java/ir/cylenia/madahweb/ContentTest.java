package ir.cylenia.madahweb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class ContentTest extends AppHarness {

    @Test
    public void articlesLoadPageByPageAndOpenTheirDetail() throws Exception {
        logIn();
        ContentListActivity articles = start(ContentListActivity.class, "type", "article");
        ListView list = articles.findViewById(R.id.listview_Content);
        assertEquals(20, list.getAdapter().getCount() - 1);
        scrollToEnd(list);
        assertEquals(22, list.getAdapter().getCount() - 1);

        list.getAdapter().getView(0, null, list).performClick();
        ContentDetailActivity detail = (ContentDetailActivity) next();
        assertEquals("1", detail.getIntent().getStringExtra("id"));
        waitFor(() -> ((TextView) detail.findViewById(R.id.lbl_ContentDetail_Title)).getText().length() > 0);
        assertEquals(((MD.ContentData) list.getAdapter().getItem(0)).Title,
                ((TextView) detail.findViewById(R.id.lbl_ContentDetail_Title)).getText().toString());
    }

    static void scrollToEnd(ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        idleFor(100);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
