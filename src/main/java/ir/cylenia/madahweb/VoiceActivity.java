/*
 * Records audio from the microphone into one MPEG-4 file on external storage, plays it back, and
 * uploads it under a title the user types, while listing the member's earlier items from the JSON
 * returned for "voicelist". The five LinearLayout buttons act as a small state machine: each
 * handler hides all of them with HiddenAllBtn and then shows only the next allowed actions.
 * AudioSavePathInDevice and the mediaRecorder and mediaPlayer fields are shared between handlers.
 * The path is null until the first recording starts, and the send handler relies on that.
 * Recording needs storage and audio permission, and these are checked on every start press.
 */
package ir.cylenia.madahweb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.Manifest.permission.INTERNET;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class VoiceActivity extends BaseActivity {

    /**
     * These layouts act as buttons; their visibility, not an enabled flag, controls which action
     * can be reached.
     */
    private LinearLayout startBtn ,stopBtn ,playBtn ,stopPlayingBtn , sendVoice;
    /**
     * Null until start is pressed, then always the same file path, so each new recording replaces
     * the previous one.
     */
    String AudioSavePathInDevice = null;
    MediaRecorder mediaRecorder ;
    MediaPlayer mediaPlayer ;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int RequestPermissionCode = 1;
    @Override
    public void onResume()
    {
        super.onResume();
        MD.setActivityInfo(VoiceActivity.this,"InfoVoice");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_voice, null, false);
        drawer.addView(contentView, 0);
        navigationView.setCheckedItem(R.id.nav_voice);

        startBtn = (LinearLayout)findViewById(R.id.btnStartRecord);
        stopBtn = (LinearLayout)findViewById(R.id.btnStopRecord);
        playBtn = (LinearLayout)findViewById(R.id.btnPlayRecord);
        stopPlayingBtn = (LinearLayout)findViewById(R.id.btnStopPlay);
        sendVoice = (LinearLayout)findViewById(R.id.btnSendVoice);


        if (HellperNetwork.hasNetwork(VoiceActivity.this)) {
            try {
                final ListView objlist = (ListView) findViewById(R.id.listviewVoice);
                final ArrayList<MD.VoiceData>  list = new ArrayList<MD.VoiceData>();

                Session session   = new Session(VoiceActivity.this);
                // Session.getJson must hold a JSON object with an integer Member_ID; if it
                // doesn't, the exception is swallowed below and no list request is made.
                JSONObject jsonObj = new JSONObject(session.getJson());

                //Create url
                String Method="voicelist";
                // Concatenating with "" turns the int member id into the String form used as the
                // second argument.
                String NumValue = jsonObj.getInt("Member_ID") + "";
               String _url=MD.Get_Api_Url(Method,NumValue) ;

                MD.DownloadTask mydown = new MD.DownloadTask(VoiceActivity.this,new CallbackReciever(){
                    @Override
                    public void receiveData(String jsonResult) {
                        try {

                            // Each element must carry Voice_ID, Voice_Caption, Voice_Rate and
                            // Create_Date_Presian; one missing key aborts the loop and leaves the
                            // list without an adapter.
                            JSONArray json = new JSONArray(jsonResult);

                            for (int i = 0; i < json.length(); i++) {
                                JSONObject explrObject = json.getJSONObject(i);
                                Integer _id = explrObject.getInt("Voice_ID");
                                String _caption = explrObject.getString("Voice_Caption");
                                Integer _rate =explrObject.getInt("Voice_Rate");
                                String _date = explrObject.getString("Create_Date_Presian");
                                list.add(new MD.VoiceData(_id,_caption,_rate,_date));
                            }

                            CustomAdapter obj = new CustomAdapter(VoiceActivity.this,
                                    list);
                            objlist.setAdapter(obj);
                        } catch (Exception e) {
                            Toast.makeText(VoiceActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }


                    }});
                mydown.execute(_url);
            }
            catch (Exception e)
            {}
        }


        startBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both storage and audio permission are required; if either is missing, the click
                // only requests them, and the user has to press start again after granting.
                if(checkPermission()) {

                    // Probes the microphone first so recording isn't started while another app
                    // holds it; in that case an info alert is shown and no button changes.
                    if(!validateMicAvailability()){
                        MD.ShowAlert(VoiceActivity.this,"هشدار",
                                "در حال حاضر نرم افزاری در پس زمینه در حال استفاده از میکروفن دستگاه میباشد . لطفا ابتدا آن را غیرفعال کنید . سپس برای ضبط اقدام کنید",
                                MD.enmAlertType.Info);
                    }
                    else {

                        // Every button is hidden while recording, so the stop button shown after
                        // start is the only action offered.
                        HiddenAllBtn();
                        AudioSavePathInDevice =
                                Environment.getExternalStorageDirectory().getAbsolutePath() + "/madahweb.mp4";
                       // A fresh recorder is built for each recording and points at the path just
                       // assigned.
                       MediaRecorderReady();

                        try {
                            // MediaRecorder requires prepare before start; the stop button is shown
                            // only once both succeed, otherwise start is offered again.
                            mediaRecorder.prepare();

                            mediaRecorder.start();

                            ShowBtn(stopBtn);

                            Toast.makeText(VoiceActivity.this, "شروع ضبط صدا", Toast.LENGTH_LONG).show();
                        } catch (IllegalStateException | IOException e) {

                            ShowBtn(startBtn);
                            Toast.makeText(VoiceActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }



                }
                else {

                    requestPermission();

                }

            }
        });



        sendVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Sending is allowed once a recording has been started at least once, because that
                // is when the path is assigned.
                if(AudioSavePathInDevice != null && AudioSavePathInDevice.length()>0)
                {
                    // ProgressDialog.show displays the progress dialog immediately; the title
                    // dialog built next opens over it, and it is shown again once a title is
                    // accepted.
                    final ProgressDialog dialog = ProgressDialog.show(VoiceActivity.this, "",
                            "در حال آپلود فایل ...", true);
                    // Created on the UI thread inside onClick, so runnables posted to it from the
                    // upload thread run back on the UI thread, where dialogs and toasts may be
                    // touched.
                    final Handler mHandler = new Handler();
                    AlertDialog.Builder builder = new AlertDialog.Builder(VoiceActivity.this);
                    builder.setCancelable(false); // if you want user to wait for some process to finish,
                    builder.setTitle("عنوان فایل");

                    final EditText input = new EditText(VoiceActivity.this);

                    // Plain text input for the file title
                    input.setInputType(InputType.TYPE_CLASS_TEXT);
                    builder.setView(input);

                    // Set up the buttons
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogNew, int which) {

                            // An empty title is rejected with a toast and the progress dialog is
                            // closed; the recording and the buttons are left as they were.
                            if (input.getText().toString().length() > 0) {

                                HiddenAllBtn();
                                MD.hideKeyboard(VoiceActivity.this);
                               dialog.show();
                                //Background Proccess
                                Thread background = new Thread(new Runnable() {
                                    public void run() {
                                    // The MD.Save_Log and MD.UploadFile calls run on this worker
                                    // thread, each given MD.Get_Api_Url("file", title), and the
                                    // upload is also given the recording path.
                                    MD.Save_Log(MD.Get_Api_Url("file", input.getText().toString()));
                                MD.UploadFile(MD.Get_Api_Url("file", input.getText().toString()),AudioSavePathInDevice);

                                        mHandler.post(new Runnable() {
                                            public void run() {

                                                dialog.dismiss();
                                                Toast.makeText(VoiceActivity.this, "ارسال فایل با موفقیت انجام شد.",Toast.LENGTH_SHORT).show();
                                                //restart this activity
                                                finish();
                                                // Relaunching with the same intent after finish
                                                // rebuilds the screen, so the list request runs
                                                // again and the buttons return to the visibility the
                                                // layout gives them.
                                                startActivity(getIntent());
                                            }

                                        });

                                    }
                                });
                                background.start();


                            } else {
                                Toast.makeText(VoiceActivity.this, "برای ارسال باید عنوان را وارد کنید", Toast.LENGTH_LONG).show();
                                dialog.cancel();
                                dialog.hide();
                            }
                        }
                    });
                    // Cancel also closes the progress dialog, because it was already shown when
                    // the title dialog opened.
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogNew, int which) {
                            MD.hideKeyboard(VoiceActivity.this);
                            dialog.cancel();
                            dialog.hide();
                        }
                    });

                    builder.show();


                }
                else
                    Toast.makeText(VoiceActivity.this, "ابتدا فایل خود را ضبط کنید",
                            Toast.LENGTH_SHORT).show();
            }
        });

        stopBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    // If stop throws (nothing was recorded), the button changes below are skipped
                    // and the catch offers start alone, since the file isn't a valid recording.
                    mediaRecorder.stop();
                    HiddenAllBtn();
                    // After recording, play, send and start are offered, and stop stays hidden.
                    ShowBtn(playBtn);
                    ShowBtn(sendVoice);
                    ShowBtn(startBtn);
                    Toast.makeText(VoiceActivity.this, "اتمام ضبط صدا", Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    HiddenAllBtn();
                    ShowBtn(startBtn);
                    Toast.makeText(VoiceActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        playBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) throws IllegalArgumentException,
                    SecurityException, IllegalStateException {

                HiddenAllBtn();
                ShowBtn(stopPlayingBtn);
                // A new player is created on every play press and kept in the field so the
                // stop-playing handler can reach it.
                mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(AudioSavePathInDevice);
                    mediaPlayer.prepare();
                    // When playback ends on its own, the player is stopped and released and the
                    // idle buttons return; MediaRecorderReady then replaces mediaRecorder with a
                    // newly configured instance.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            HiddenAllBtn();
                            ShowBtn(startBtn);
                            ShowBtn(playBtn);
                            ShowBtn(sendVoice);
                            mp.stop();
                            mp.release();
                            MediaRecorderReady();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();


                }

                mediaPlayer.start();
                Toast.makeText(VoiceActivity.this, "پخش صدای ظبط شده",

                        Toast.LENGTH_LONG).show();

            }
        });

        stopPlayingBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                HiddenAllBtn();
                ShowBtn(startBtn);
                ShowBtn(playBtn);
                ShowBtn(sendVoice);

                // Only the field's current player is stopped and released; a new one is created on
                // the next play press.
                if(mediaPlayer != null){
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    MediaRecorderReady();
                }

            }
        });
    }

    /**
     * Uses INVISIBLE rather than GONE, so hidden buttons keep their space and the layout doesn't
     * shift between states.
     */
    private void HiddenAllBtn() {
       stopBtn.setVisibility(View.INVISIBLE);
       startBtn.setVisibility(View.INVISIBLE);
       stopPlayingBtn.setVisibility(View.INVISIBLE);
       playBtn.setVisibility(View.INVISIBLE);
       sendVoice.setVisibility(View.INVISIBLE);
    }

    private void ShowBtn(LinearLayout btn) {
       //set visibilty true for btn
        btn.setVisibility(View.VISIBLE);
    }

    /**
     * The calls follow the order MediaRecorder requires: audio source, then output format, then
     * encoder and output file. Prepare and start are left to the caller. The previous recorder, if
     * any, is released first.
     */
    public void MediaRecorderReady(){
        if (mediaRecorder != null) mediaRecorder.release();
        mediaRecorder=new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(AudioSavePathInDevice);
    }

    //It will help us to ask for permission
    private void requestPermission() {

        // INTERNET is requested together with the others, but only the first two results are read
        // back.
        ActivityCompat.requestPermissions(VoiceActivity.this, new
                String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO,INTERNET}, RequestPermissionCode);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case RequestPermissionCode:

                // An empty result array means the request was interrupted, so nothing is shown.
                if (grantResults.length > 0) {

                    // Indexes 0 and 1 match the order WRITE_EXTERNAL_STORAGE, RECORD_AUDIO used in
                    // requestPermission; reordering that array would swap these checks.
                    boolean StoragePermission = grantResults[0] ==
                            PackageManager.PERMISSION_GRANTED;

                    boolean RecordPermission = grantResults[1] ==
                            PackageManager.PERMISSION_GRANTED;


                    // Both must be granted for the success toast; this only informs the user and
                    // doesn't start recording.
                    if (StoragePermission && RecordPermission) {

                        Toast.makeText(VoiceActivity.this, "دسترسی ها اعمال شد", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(VoiceActivity.this,"دسترسی لازم برای این عملیات به نرم افزار داده نشد",Toast.LENGTH_LONG).show();

                    }
                }

                break;
        }
    }

    /**
     * Checks the same two permissions read in onRequestPermissionsResult; INTERNET is not part of
     * the test.
     */
    public boolean checkPermission() {

        int result = ContextCompat.checkSelfPermission(getApplicationContext(),
                WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(),
                RECORD_AUDIO);

        return result == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Probes the microphone by opening a 44100 Hz mono AudioRecord and trying to record. It
     * reports unavailable if the recorder isn't in the stopped state right after construction, or
     * if startRecording throws or doesn't reach the recording state.
     */
    private boolean validateMicAvailability(){
        Boolean available = true;
        AudioRecord recorder =
                new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_DEFAULT, 44100);
        try{
            if(recorder.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED ){
                available = false;

            }

            recorder.startRecording();
            if(recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING){
                recorder.stop();
                available = false;

            }
            recorder.stop();
        } catch (IllegalStateException e) {
            available = false;
        } finally{
            // Released in finally so the probe recorder's resources are freed even if
            // startRecording or stop throws.
            recorder.release();
        }

        return available;
    }

}
