/*
 * Edits the profile after logIn. A save writes the entered fields into the session JSON and into
 * the dbTools detail as one identical string, keeping the session's uniqe code. The screen then
 * finishes and reopens with the new values, and the drawer header shows first name and family. If
 * the reply to a save is not JSON, the screen stays open and no success toast appears.
 */
package ir.cylenia.madahweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppHarness {

    @Test
    public void savedProfileReplacesSessionAndDbRow() throws Exception {
        logIn();
        ProfileActivity profile = start(ProfileActivity.class);
        assertEquals("", ((EditText) profile.findViewById(R.id.editTextFirstName)).getText().toString());
        type(profile, R.id.editTextFirstName, "علی");
        type(profile, R.id.editText_Family, "رضایی");
        type(profile, R.id.editText_NCode, "0012345678");
        type(profile, R.id.editText_Email, "ali@example.com");
        profile.findViewById(R.id.buttonSave).performClick();

        JSONObject member = new JSONObject(new Session(profile).getJson());
        assertEquals("علی", member.getString("Member_Name"));
        assertEquals("ali@example.com", member.getString("Member_Email"));
        assertEquals(MD.getMember_Session_Uniqe_Code(), member.getString("Member_Session_Uniqe_Code"));
        // The stored detail must equal the session object written out again, character for
        // character.
        assertEquals(member.toString(), new dbTools(profile).getDetail());
        assertTrue(profile.isFinishing());

        // next() is the ProfileActivity started after the save, a new instance that reads the
        // saved data.
        ProfileActivity reopened = (ProfileActivity) next();
        assertEquals("رضایی", ((EditText) reopened.findViewById(R.id.editText_Family)).getText().toString());
        NavigationView navigation = reopened.findViewById(R.id.nav_view);
        assertEquals("علی رضایی", ((TextView) navigation.getHeaderView(0).findViewById(R.id.textViewNameFamily)).getText().toString());
    }

    @Test
    public void nonJsonSaveReplyIsNotTakenAsSuccess() throws Exception {
        logIn();
        ProfileActivity profile = start(ProfileActivity.class);
        // serve is called after the screen has started, so only the save request gets the HTML
        // reply.
        serve(path -> "<html>error</html>");
        profile.findViewById(R.id.buttonSave).performClick();
        assertFalse(ShadowToast.showedToast("ویرایش پروفایل با موفقیت انجام شد"));
        assertFalse(profile.isFinishing());
    }
}
