/*
 * Walks the verse screens. VerseTypeActivity lists the types, and tapping one opens
 * VerseGroupActivity with that type's caption. Tapping a group opens VerseActivity with the group
 * and type ids and captions as string extras. Verses load ten at a time, with more fetched when
 * the list is scrolled to its end. The adapter holds one more row than there are verses, hence the
 * counts minus one.
 */
package ir.cylenia.madahweb;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import java.net.ServerSocket;

import org.junit.Test;

public class VerseTest extends AppHarness {

    @Test
    public void typeThenGroupThenVersesPageByPage() throws Exception {
        logIn();
        VerseTypeActivity types = start(VerseTypeActivity.class);
        final ListView typeList = types.findViewById(R.id.listview_versetype);
        waitFor(() -> typeList.getAdapter() != null);
        assertEquals(3, typeList.getCount());
        // getView builds a fresh row with its click listener, so performClick on it acts as a tap
        // on the first type.
        typeList.getAdapter().getView(0, null, typeList).performClick();

        VerseGroupActivity groups = (VerseGroupActivity) next();
        assertEquals(((MD.VerseTypeData) typeList.getItemAtPosition(0)).Caption, groups.getIntent().getStringExtra("caption"));
        final ListView groupList = groups.findViewById(R.id.listview_versegroup);
        waitFor(() -> groupList.getAdapter() != null);
        MD.VerseGroupData group = (MD.VerseGroupData) groupList.getItemAtPosition(0);
        assertEquals(((MD.VerseTypeData) typeList.getItemAtPosition(0)).TypeID, group.TypeID);
        groupList.getAdapter().getView(0, null, groupList).performClick();

        VerseActivity verses = (VerseActivity) next();
        Intent opened = verses.getIntent();
        assertEquals(group.GroupID + "", opened.getStringExtra("id"));
        assertEquals(group.TypeID + "", opened.getStringExtra("typeid"));
        assertEquals(group.GroupCaption, opened.getStringExtra("groupcaption"));
        assertEquals(group.TypeCaption, opened.getStringExtra("typecaption"));
        ListView verseList = verses.findViewById(R.id.listview_verse);
        waitFor(() -> verseList.getAdapter().getCount() - 1 == 10);
        ContentTest.scrollToEnd(verseList);
        // The group used has 12 verses: 10 on the first page and 2 more after scrolling.
        waitFor(() -> verseList.getAdapter().getCount() - 1 == 12);
    }

    @Test
    public void versesOpenBeforeTheyArrive() throws Exception {
        logIn();
        VerseActivity verses;
        try (ServerSocket slow = silent()) {
            verses = start(VerseActivity.class, "id", "1", "typeid", "1");
            // While the silent socket is open no verses can arrive, so the list holds only its
            // extra row.
            assertEquals(0, ((ListView) verses.findViewById(R.id.listview_verse)).getAdapter().getCount() - 1);
        }
        ListView list = verses.findViewById(R.id.listview_verse);
        waitFor(() -> list.getAdapter().getCount() - 1 == 1);
        // When the load ends without verses, one placeholder with VerseID -1 sits at position 0.
        assertEquals(-1, ((MD.VerseData) list.getItemAtPosition(0)).VerseID.intValue());
    }
}
