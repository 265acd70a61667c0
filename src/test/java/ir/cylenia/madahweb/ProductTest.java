/*
 * Checks the product and class lists. Prices show in toman with thousands separators, and an old
 * price is struck through only on rows with an offer. The detail screen's shop button opens the
 * product's store page. When a store's second page arrives it goes below the first without the
 * list jumping. The second test has the server answer with products(), which builds each page from
 * the number after '|' in the requested path.
 */
package ir.cylenia.madahweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class ProductTest extends AppHarness {

    @Test
    public void classesShowTomanPricesAndOpenTheirShopPage() throws Exception {
        logIn();
        ProductListActivity classes = start(ProductListActivity.class, "type", "class");
        final ListView list = classes.findViewById(R.id.listview_Product);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());

        View offered = list.getAdapter().getView(0, null, list);
        TextView offer = offered.findViewById(R.id.list_Product_Offer);
        // Row 0 has an offer: the old price, 150,000, is in the offer field with one strikethrough
        // span, and the offered price, 120,000, is in the price field with a trailing space.
        assertEquals("150,000 تومان", offer.getText().toString());
        assertEquals(1, ((Spanned) offer.getText()).getSpans(0, offer.length(), StrikethroughSpan.class).length);
        assertEquals("120,000 تومان ", ((TextView) offered.findViewById(R.id.list_Product_Price)).getText().toString());
        View plain = list.getAdapter().getView(1, null, list);
        // A row without an offer keeps the field INVISIBLE rather than GONE, so its space in the
        // row stays.
        assertEquals(View.INVISIBLE, plain.findViewById(R.id.list_Product_Offer).getVisibility());

        offered.performClick();
        final ProductDetailActivity detail = (ProductDetailActivity) next();
        final Button shop = detail.findViewById(R.id.btn_Product_Shop);
        // The button text is set only once the detail has loaded, so waitFor polls for the class
        // caption.
        waitFor(() -> shop.getText().toString().equals("ثبت نام کلاس"));
        assertTrue(((TextView) detail.findViewById(R.id.lbl_ProductDetail_Title)).getText().length() > 0);
        shop.performClick();
        Intent page = started();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The store URL ends with the id extra the list passed to the detail screen.
        assertEquals("http://www.shop.example/Product/" + detail.getIntent().getStringExtra("id"), page.getDataString());
    }

    @Test
    public void lastOfTwoPagesLoadsBelowTheFirstInTheSameList() throws Exception {
        logIn();
        // Every request is answered with products(page), where page is the text after the first
        // '|', so a path ending in |2 gets the second page.
        serve(path -> products(Integer.parseInt(path.substring(path.indexOf('|') + 1))));
        ProductListActivity products = start(ProductListActivity.class, "type", "product");
        final ListView list = products.findViewById(R.id.listview_Product);
        waitFor(() -> list.getCount() == 50);
        // Selecting the last of the 50 rows triggers the next page; firstVisible, read after a
        // short idle, must still hold once the 10 extra rows have arrived.
        list.setSelection(49);
        idleFor(100);
        int firstVisible = list.getFirstVisiblePosition();
        waitFor(() -> list.getCount() == 60);
        idleFor(100);
        assertEquals(firstVisible, list.getFirstVisiblePosition());
    }

    /** One page of the 60 products a store of the test's own has. */
    private static String products(int page) {
        StringBuilder rows = new StringBuilder("[{\"rowcount\":60}");
        // Page 1 runs ids 1 to 50 and page 2 runs 51 to min(100, 60) = 60, so the last page holds
        // 10; page 3 starts at 101, past 60, and gives only the rowcount entry.
        for (int id = page * 50 - 49; id <= Math.min(page * 50, 60); id++) {
            rows.append(",{\"Product_ID\":").append(id).append(",\"Product_Caption\":\"").append(id)
                    .append("\",\"Product_Price\":1000,\"Product_Offer\":0,\"Product_Image\":\"\"}");
        }
        return rows.append("]").toString();
    }
}
