/*
 * Shows one recording chosen by the "id" intent extra. SetList requests the JSON for "voicedetail"
 * with that id, fills the title, rating and comment list, and stores the playable File_Url. The
 * play button toggles a MediaPlayer on that URL, with isPlay choosing which branch the next press
 * takes and the icon switched to match. Posting a comment sends the text for "voicecomment" with
 * the same id, then calls SetList again so the list shows the new entry.
 */
package ir.cylenia.madahweb;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoiceDetailActivity extends BaseActivity {

    ListView mListView ;
    /**
     * Parsed once in onCreate from the "id" extra and reused for both the detail request and
     * comment posting.
     */
    Integer ID;
    Button btnSendPost;
    EditText editText_PostText;
    ImageButton Play ;
    MediaPlayer mediaPlayer ;
    /**
     * True between a play press and either the end of playback, a stop press or a failed start; it
     * chooses which branch the button runs.
     */
    Boolean isPlay = false ;
    /**
     * Empty until the SetList callback assigns File_Url from the response.
     */
    String FileUrl ="";
    @Override
    public void onResume()
    {
        super.onResume();
        MD.setActivityInfo(VoiceDetailActivity.this,"InfoVoiceDetail");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_voice_detail, null, false);
        drawer.addView(contentView, 0);
        navigationView.setCheckedItem(R.id.nav_voice);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // Keeps the keyboard hidden on entry even though the comment field is on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The intent must carry "id" as a numeric string; Integer.parseInt throws otherwise,
        // ending onCreate.
        ID =Integer.parseInt(getIntent().getStringExtra("id"));

        SetList();

        Play = (ImageButton)findViewById(R.id.imgBtn_Play);

        Play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each start builds a new player, since the previous one was released on
                // completion, stop or a failed start.
                if(isPlay == false) {
                    mediaPlayer = new MediaPlayer();
                    isPlay = true ;
                    try {
                        mediaPlayer.setDataSource(FileUrl);
                        mediaPlayer.prepare();
                        // Playback begins from the prepared listener, while the button icon and
                        // toast change right away.
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer player) {
                                mediaPlayer.start();

                            }
                        });
                        Play.setImageResource(R.drawable.stop);
                        Toast.makeText(VoiceDetailActivity.this,"شروع پخش صدا",Toast.LENGTH_SHORT).show();


                        //When finish play
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // The player is released here and isPlay is reset, so the next
                                // press takes the start branch and creates a new player instead of
                                // stopping this one.
                                mp.stop();
                                mp.release();
                                isPlay = false ;
                                // requestLayout and invalidate around the icon change make the
                                // button redraw from this callback.
                                Play.requestLayout();
                                Play.setImageResource(R.drawable.play);
                                Play.invalidate();
                                Toast.makeText(VoiceDetailActivity.this,"اتمام پخش صدا",Toast.LENGTH_SHORT).show();


                            }
                        });
                    } catch (IOException e) {
                        // On failure the URL itself is shown as the toast text.
                        Toast.makeText(VoiceDetailActivity.this,FileUrl,Toast.LENGTH_SHORT).show();
                        isPlay = false ;
                        mediaPlayer.release();
                    }

                }
                else {
                    //Stop play
                    isPlay = false ;
                    // stop and release end this player for good; the field keeps the released
                    // object until the next play press replaces it.
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    Play.setImageResource(R.drawable.play);
                    Toast.makeText(VoiceDetailActivity.this,"توقف پخش صدا",Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnSendPost = (Button) findViewById(R.id.btnSendPost_Voice) ;
        btnSendPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network the press does nothing, and the typed text stays in the field.
                if (HellperNetwork.hasNetwork(VoiceDetailActivity.this)) {
                    try {
                        editText_PostText  = (EditText) findViewById(R.id.editText_PostText_Voice);
                        // PostToWeb is called on the click thread. The field is cleared and the
                        // list reloaded only if it returns without throwing; otherwise the
                        // exception's message is shown in a toast.
                        MD.PostToWeb(MD.Get_Api_Url("voicecomment",ID + ""), editText_PostText.getText().toString());

                        editText_PostText.setText("");
                        MD.hideKeyboard(VoiceDetailActivity.this);

                        MD.ShowAlert(VoiceDetailActivity.this,"پیام","ارسال با موفقیت انجام شد.", MD.enmAlertType.Success);

                        SetList();
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(VoiceDetailActivity.this,e.getMessage(),Toast.LENGTH_LONG).show();
                    }


                }
            }
        });


    }

    private void SetList() {
        if (HellperNetwork.hasNetwork(VoiceDetailActivity.this)) {

            try {
                //Create url
                String Method="voicedetail";
                String NumValue = ID + "";
                String _url=MD.Get_Api_Url(Method,NumValue) ;

                MD.DownloadTask mydown = new MD.DownloadTask(VoiceDetailActivity.this,new CallbackReciever(){
                    @Override
                    public void receiveData(String jsonResult) {
                        try {

                            // The response is one JSON object whose Comment_Json value is itself a
                            // JSON array stored as a string, so it is read with getString and
                            // parsed again.
                            JSONObject json  = new JSONObject(jsonResult);
                            FileUrl = json.getString("File_Url");
                            TextView t = (TextView)findViewById(R.id.textView_VoiceTitle);
                            RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBar);
                            t.setText(json.getString("Voice_Caption"));
                            ratingBar.setRating(json.getInt("Voice_Rate"));

                            mListView = (ListView) findViewById(R.id.lstComments);
                            ArrayList<MD.CommentData> list = new ArrayList<MD.CommentData>();

                            JSONArray jsonCommentList  = new JSONArray(json.getString("Comment_Json"));


                            for (int i = 0; i < jsonCommentList.length(); i++) {
                                JSONObject explrObject = jsonCommentList.getJSONObject(i);
                                list.add(new MD.CommentData(explrObject.getString("Voice_Comment_Text"),
                                        explrObject.getString("Create_Date_Persian")));
                            }

                            // A new adapter replaces the old one on each call, so reloading after
                            // a post shows the whole list afresh.
                            CustomAdapter_Comment obj = new CustomAdapter_Comment(VoiceDetailActivity.this,
                                    list);
                            mListView.setAdapter(obj);



                        } catch (Exception e) {
                            Toast.makeText(VoiceDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }


                    }});
                mydown.execute(_url);
            }
            catch (Exception e)
            {}

        }
    }

    @Override
    protected void onDestroy() {
        // mediaPlayer may be null or already released here; wrapping stop and release in try lets
        // super.onDestroy run either way.
        try{mediaPlayer.stop(); mediaPlayer.release();}
        catch (Exception ex){}
        super.onDestroy();
    }
}
