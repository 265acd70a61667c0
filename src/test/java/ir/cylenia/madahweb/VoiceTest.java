package ir.cylenia.madahweb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class VoiceTest extends AppHarness {
    private static final byte[] RECORDING = "recorded audio".getBytes();

    @Test
    public void recordedVoiceIsSentUnderItsTitleAndListed() throws Exception {
        logIn();
        VoiceActivity voice = start(VoiceActivity.class);
        voice.findViewById(R.id.btnStartRecord).performClick();
        assertEquals(View.VISIBLE, voice.findViewById(R.id.btnStopRecord).getVisibility());
        assertEquals(View.INVISIBLE, voice.findViewById(R.id.btnSendVoice).getVisibility());
        // what the microphone wrote
        writeRecording(voice.AudioSavePathInDevice);
        voice.findViewById(R.id.btnStopRecord).performClick();
        assertEquals(View.VISIBLE, voice.findViewById(R.id.btnPlayRecord).getVisibility());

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
        idleFor(10);
    }

    @Test
    public void recordingOpensWithItsCommentsPlaysAndTakesAComment() throws Exception {
        logIn();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "voice.mp4");
        writeRecording(file.getPath());
        MD.UploadFile(MD.Get_Api_Url("file", "تمرین"), file.getPath());
        VoiceActivity voice = start(VoiceActivity.class);
        final ListView list = voice.findViewById(R.id.listviewVoice);
        waitFor(() -> list.getAdapter() != null);
        list.getAdapter().getView(0, null, list).performClick();

        final VoiceDetailActivity detail = (VoiceDetailActivity) next();
        waitFor(() -> detail.FileUrl.length() > 0);
        assertEquals("تمرین", ((TextView) detail.findViewById(R.id.textView_VoiceTitle)).getText().toString());
        assertEquals(RECORDING.length, new URL(detail.FileUrl).openConnection().getContentLength());

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(detail.FileUrl), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ImageButton play = detail.findViewById(R.id.imgBtn_Play);
        play.performClick();
        assertEquals(R.drawable.stop, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertEquals(DataSource.toDataSource(detail.FileUrl), shadowOf(detail.mediaPlayer).getDataSource());
        play.performClick();
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());

        type(detail, R.id.editText_PostText_Voice, "عالی بود");
        detail.findViewById(R.id.btnSendPost_Voice).performClick();
        final ListView comments = detail.findViewById(R.id.lstComments);
        waitFor(() -> comments.getCount() == 1);
        assertEquals("عالی بود", ((MD.CommentData) comments.getItemAtPosition(0)).Text);
    }
}
