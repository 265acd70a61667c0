/*
 * Starts testActivity and checks that its content frame holds exactly one child, the layout it
 * sets.
 */
package ir.cylenia.madahweb;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import org.junit.Test;

public class TestScreenTest extends AppHarness {

    @Test
    public void showsItsLayout() {
        testActivity screen = start(testActivity.class);
        assertEquals(1, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
    }
}
