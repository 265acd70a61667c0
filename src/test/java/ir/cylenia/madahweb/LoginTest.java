/*
 * Covers login from MainActivity: checks on the mobile field, and the permission request that
 * follows the user's answer to the explanation dialog. It covers the code screen, which opens Home
 * only for the code sent to MOBILE, and skipping login when a saved session exists. With no active
 * network nothing is sent. After a correct code, the session's uniqe code becomes MD's current one
 * and device data is posted under it.
 */
package ir.cylenia.madahweb;

import static android.Manifest.permission.INTERNET;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends AppHarness {

    @Test
    public void emptyOrInvalidMobileGivesAnError() {
        MainActivity main = start(MainActivity.class);
        // An empty field and a too-short number each raise their own alert, checked one after the
        // other on the same screen.
        main.findViewById(R.id.btnSendMobile).performClick();
        assertEquals("شماره موبایل را وارد کنید", alert());
        type(main, R.id.editTextMobile, "0812345");
        main.findViewById(R.id.btnSendMobile).performClick();
        assertEquals("شماره موبایل نامعتبر هست", alert());
    }

    @Test
    public void withoutPermissionsAsksForThemOnlyWhenAllowed() {
        // All three permissions are denied, so the screen shows its dialog first; the answer is
        // posted before start so it runs on the UI thread once that dialog is up.
        app().denyPermissions(WRITE_EXTERNAL_STORAGE, RECORD_AUDIO, INTERNET);
        answerNextDialog(DialogInterface.BUTTON_POSITIVE);
        MainActivity main = start(MainActivity.class);
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions).contains(RECORD_AUDIO));

        answerNextDialog(DialogInterface.BUTTON_NEGATIVE);
        // A negative answer means no permission request is made at all, so the last requested one
        // is null.
        assertNull(shadowOf(start(MainActivity.class)).getLastRequestedPermission());
    }

    /** The user's press, waiting in the UI thread's queue for the dialog the screen shows. */
    private static void answerNextDialog(final int button) {
        // getLatestDialog is called when the posted runnable runs, not when it is posted, so it
        // finds the dialog shown during start.
        new Handler(Looper.getMainLooper()).post(() -> ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick());
    }

    @Test
    public void codeOpensHomeOnlyWhenItMatches() throws Exception {
        // Before any code is confirmed, the session already holds the member record with
        // Member_Mobile set to MOBILE.
        final ConfirmCodeActivity code = askCode(start(MainActivity.class));
        JSONObject member = new JSONObject(new Session(code).getJson());
        assertEquals(MOBILE, member.getString("Member_Mobile"));

        // A three-digit code gets its alert at once, while the four-digit wrong code's alert
        // appears only later, hence waitFor; either way the member stays logged out.
        confirm(code, "123");
        assertEquals("کد وارد شده معتبر نمیباشد", alert());
        confirm(code, "0000");
        waitFor(() -> "کد وارد شده نادرست میباشد".equals(alert()));
        assertFalse(MD.Member_isLogin(code));

        confirm(code, smsCode());
        assertStarted(HomeActivity.class);
        assertTrue(MD.Member_isLogin(code));
        String session = member.getString("Member_Session_Uniqe_Code");
        assertEquals(session, MD.getMember_Session_Uniqe_Code());
        assertTrue(printed().contains("POST /loginsaveexdata/" + session));
    }

    @Test
    public void loggedInMemberGoesHomeAndLoginScreenCloses() throws Exception {
        logIn();
        // With a saved login, MainActivity starts HomeActivity and finishes itself.
        MainActivity main = start(MainActivity.class);
        assertStarted(HomeActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutNetworkAlertsAndSendsNothing() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen treat the device as offline; the test then checks
        // that no /login/ request reaches the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = start(MainActivity.class);
        type(main, R.id.editTextMobile, MOBILE);
        main.findViewById(R.id.btnSendMobile).performClick();
        assertTrue(alert().startsWith("اتصال شما به اینترنت قطع شده است"));
        assertFalse(printed().contains("/login/"));
    }
}
