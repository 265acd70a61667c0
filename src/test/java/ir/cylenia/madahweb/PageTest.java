/*
 * Opens PageActivity with pgName Contactus, waits for the title loaded for that page, and then
 * checks that the drawer marks nav_contactus as the checked entry.
 */
package ir.cylenia.madahweb;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.NavigationView;

import org.junit.Test;

public class PageTest extends AppHarness {

    @Test
    public void pageShowsItsCaption() throws Exception {
        logIn();
        final PageActivity page = start(PageActivity.class, "pgName", "Contactus");
        waitFor(() -> "تماس با ما".equals(page.getTitle().toString()));
        assertEquals(R.id.nav_contactus,
                ((NavigationView) page.findViewById(R.id.nav_view)).getCheckedItem().getItemId());
    }
}
