package ir.cylenia.madahweb;

import static android.Manifest.permission.INTERNET;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import apiserver.ApiServer;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

/**
 * Runs the app in Robolectric against the API server stand-in, started for each test on this
 * machine; the server's console (requests, SMS codes) is kept for the tests to read.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    static final String MOBILE = "09121234567";
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private PrintStream out;
    ApiServer server;
    private HttpServer own;

    @Before
    public void startServer() throws Exception {
        out = System.out;
        System.setOut(new PrintStream(console, true, "UTF-8"));
        server = ApiServer.start(0);
        MD.Api_Url = server.url();
        MD.setMember_Session_Uniqe_Code("");
        // what the device's user granted before
        app().grantPermissions(WRITE_EXTERNAL_STORAGE, RECORD_AUDIO, INTERNET);
    }

    @After
    public void stopServer() {
        server.stop();
        if (own != null) {
            own.stop(0);
        }
        System.setOut(out);
    }

    /**
     * Points the app at a server that takes requests and doesn't answer, as a slow network does;
     * once it is closed, the requests fail.
     */
    static ServerSocket silent() throws IOException {
        ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        MD.Api_Url = "http://localhost:" + socket.getLocalPort() + "/";
        return socket;
    }

    /** Points the app at a server of the test's own, answering each path with answer(path). */
    void serve(Function<String, String> answer) throws IOException {
        own = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        own.createContext("/", exchange -> {
            byte[] body = answer.apply(URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8")).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        own.start();
        MD.Api_Url = "http://localhost:" + own.getAddress().getPort() + "/";
    }

    static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    String printed() throws Exception {
        return console.toString("UTF-8");
    }

    /** Runs the UI thread until done holds, while requests run in the background. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The intent of the activity the app starts next. */
    static Intent started() throws Exception {
        waitFor(() -> app().peekNextStartedActivity() != null);
        Intent intent = app().getNextStartedActivity();
        app().clearNextStartedActivities();
        return intent;
    }

    /** Checks that the app starts screen next; returns the intent. */
    static Intent assertStarted(Class<?> screen) throws Exception {
        Intent intent = started();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the screen the app opens next, as the system does. */
    static Activity next() throws Exception {
        Intent intent = started();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    String smsCode() throws Exception {
        Matcher code = Pattern.compile("SMS code for " + MOBILE + ": (\\d+)").matcher(printed());
        String last = null;
        while (code.find()) {
            last = code.group(1);
        }
        return last;
    }

    static void confirm(ConfirmCodeActivity screen, String code) {
        type(screen, R.id.editTextConfirmCode, code);
        ViewGroup form = (ViewGroup) screen.findViewById(R.id.editTextConfirmCode).getParent();
        form.getChildAt(form.getChildCount() - 1).performClick();
    }

    /** Sends the mobile number from the login screen; returns the code screen it opens. */
    static ConfirmCodeActivity askCode(MainActivity main) throws Exception {
        type(main, R.id.editTextMobile, MOBILE);
        main.findViewById(R.id.btnSendMobile).performClick();
        return (ConfirmCodeActivity) next();
    }

    /** Starts the app at its launcher screen and logs in as a member does; returns Home. */
    HomeActivity logIn() throws Exception {
        final SplashActivity splash = start(SplashActivity.class);
        waitFor(() -> new dbTools(splash).getDetail_GalleryTop().length() > 0);
        idleFor(1500);
        ConfirmCodeActivity code = askCode((MainActivity) next());
        confirm(code, smsCode());
        return (HomeActivity) next();
    }
}
