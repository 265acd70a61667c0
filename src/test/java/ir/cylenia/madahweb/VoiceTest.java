/*
 * Tests voice recording, sending and playback. VoiceActivity shows and hides its record, stop,
 * play and send buttons as recording goes on, asks for a title in a dialog before sending, and
 * reopens itself to list the uploaded file. VoiceDetailActivity loads a recording's URL and
 * comments, switches its play button image between play and stop, and posts comments. The
 * Robolectric shadows BusyMic and EmptyStop are switched on per test to make the microphone
 * unavailable or MediaRecorder.stop fail. ShadowMediaPlayer is given media info or an exception
 * for the file URL.
 */
package ir.cylenia.madahweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class VoiceTest extends AppHarness {
    /**
     * The bytes written as the recording's content; the length of the served file is compared
     * against them.
     */
    private static final byte[] RECORDING = "recorded audio".getBytes();

    @Test
    public void recordedVoiceIsSentUnderItsTitleAndListed() throws Exception {
        logIn();
        VoiceActivity voice = start(VoiceActivity.class);
        voice.findViewById(R.id.btnStartRecord).performClick();
        assertEquals(View.VISIBLE, voice.findViewById(R.id.btnStopRecord).getVisibility());
        // While recording, stop is shown and send stays hidden.
        assertEquals(View.INVISIBLE, voice.findViewById(R.id.btnSendVoice).getVisibility());
        // what the microphone wrote
        writeRecording(voice.AudioSavePathInDevice);
        voice.findViewById(R.id.btnStopRecord).performClick();
        assertEquals(View.VISIBLE, voice.findViewById(R.id.btnPlayRecord).getVisibility());

        // An empty title only produces a toast; a nonempty one uploads the file and starts a new
        // VoiceActivity, read here with next().
        answerTitle(voice, "");
        assertEquals("برای ارسال باید عنوان را وارد کنید", ShadowToast.getTextOfLatestToast());
        answerTitle(voice, "تمرین اول");
        VoiceActivity reloaded = (VoiceActivity) next();
        final ListView list = reloaded.findViewById(R.id.listviewVoice);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getCount());
        assertEquals("تمرین اول", ((MD.VoiceData) list.getItemAtPosition(0)).Caption);
    }

    private static void writeRecording(String path) throws Exception {
        File file = new File(path);
        // The parent folder may not exist in the test file system yet, so mkdirs runs first; its
        // result is ignored because it is false when the folder already exists.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(RECORDING);
        }
    }

    private static void answerTitle(VoiceActivity voice, String title) {
        voice.findViewById(R.id.btnSendVoice).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(title);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A short idle lets the click handler finish on the UI thread before the caller checks
        // toasts or next().
        idleFor(10);
    }

    @Test
    public void recordingOpensWithItsCommentsPlaysAndTakesAComment() throws Exception {
        logIn();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "voice.mp4");
        writeRecording(file.getPath());
        // The file is uploaded under a title before the list opens, so the list has one entry to
        // tap.
        MD.UploadFile(MD.Get_Api_Url("file", "تمرین"), file.getPath());
        VoiceActivity voice = start(VoiceActivity.class);
        final ListView list = voice.findViewById(R.id.listviewVoice);
        waitFor(() -> list.getAdapter() != null);
        list.getAdapter().getView(0, null, list).performClick();

        final VoiceDetailActivity detail = (VoiceDetailActivity) next();
        // FileUrl starts empty and is filled once the detail has loaded.
        waitFor(() -> detail.FileUrl.length() > 0);
        assertEquals("تمرین", ((TextView) detail.findViewById(R.id.textView_VoiceTitle)).getText().toString());
        // Opening the URL checks that the server serves as many bytes as were uploaded.
        assertEquals(RECORDING.length, new URL(detail.FileUrl).openConnection().getContentLength());

        // Registers a 1000 ms duration for the file URL, since ShadowMediaPlayer cannot play a
        // data source it has no media info for.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(detail.FileUrl), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ImageButton play = detail.findViewById(R.id.imgBtn_Play);
        play.performClick();
        // getCreatedFromResId tells which drawable the button shows: stop while playing, and play
        // again after the second press.
        assertEquals(R.drawable.stop, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertEquals(DataSource.toDataSource(detail.FileUrl), shadowOf(detail.mediaPlayer).getDataSource());
        play.performClick();
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());

        type(detail, R.id.editText_PostText_Voice, "عالی بود");
        detail.findViewById(R.id.btnSendPost_Voice).performClick();
        final ListView comments = detail.findViewById(R.id.lstComments);
        // waitFor is needed because the comment list is filled from the server after sending.
        waitFor(() -> comments.getCount() == 1);
        assertEquals("عالی بود", ((MD.CommentData) comments.getItemAtPosition(0)).Text);
    }

    /** A microphone another app holds: the native AudioRecord can't be set up. */
    @Implements(AudioRecord.class)
    public static class BusyMic {
        /**
         * The parameter list must match the native method on the SDK the test runs with, or
         * Robolectric does not use this shadow; the nonzero result tells the AudioRecord
         * constructor that setup failed, so the record is left uninitialised.
         */
        @Implementation
        protected int native_setup(Object a, Object b, int[] c, int d, int e, int f, int g, int[] h,
                Parcel i, long j, int k, int l) {
            return -1;
        }
    }

    @Test
    @Config(shadows = BusyMic.class)
    public void busyMicrophoneIsReported() throws Exception {
        logIn();
        start(VoiceActivity.class).findViewById(R.id.btnStartRecord).performClick();
        // The alert is expected right at the start press, so no recording begins.
        assertEquals("در حال حاضر نرم افزاری در پس زمینه در حال استفاده از میکروفن دستگاه میباشد . لطفا ابتدا آن را غیرفعال کنید . سپس برای ضبط اقدام کنید", alert());
    }

    /** Stop pressed before the recorder had any data. */
    @Implements(MediaRecorder.class)
    public static class EmptyStop extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            // The message is what failedStopOffersStartAgain expects as the toast text.
            throw new RuntimeException("stop failed.");
        }
    }

    @Test
    @Config(shadows = EmptyStop.class)
    public void failedStopOffersStartAgain() throws Exception {
        logIn();
        VoiceActivity voice = start(VoiceActivity.class);
        voice.findViewById(R.id.btnStartRecord).performClick();
        voice.findViewById(R.id.btnStopRecord).performClick();
        // After the failed stop, the start button is visible again, so recording can be retried.
        assertEquals(View.VISIBLE, voice.findViewById(R.id.btnStartRecord).getVisibility());
        assertEquals("stop failed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedPlayIsTriedAgainOnTheNextPress() throws Exception {
        logIn();
        VoiceDetailActivity detail = start(VoiceDetailActivity.class, "id", "1");
        // The exception is registered for FileUrl as it stands right after start, so setDataSource
        // on that URL throws the IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(detail.FileUrl), new IOException("offline"));
        detail.findViewById(R.id.imgBtn_Play).performClick();
        MediaPlayer failed = detail.mediaPlayer;
        detail.findViewById(R.id.imgBtn_Play).performClick();
        // A different MediaPlayer after the second press shows that the failed one is not reused.
        assertNotSame(failed, detail.mediaPlayer);
    }
}
