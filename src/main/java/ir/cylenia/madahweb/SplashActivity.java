/*
 * Runs at launch. It restores the saved member JSON from the local database into Session. It then
 * starts two background downloads that refresh cached page and gallery data in the database. After
 * a delay it opens HomeActivity for a logged-in member, or MainActivity otherwise. The downloads
 * are not awaited, so their callbacks can finish after the next screen is shown. Exceptions inside
 * these steps are caught and ignored.
 */
package ir.cylenia.madahweb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds, 1.5 seconds, before the splash screen moves on.
     */
    private final int SPLASH_DISPLAY_LENGTH = 1500;
    /**
     * Stays null when the database record fails to parse, because the assignment below comes after
     * the parse.
     */
    private Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        dbTools dbtools=new dbTools(SplashActivity.this);
        String dbStr= dbtools.getDetail();
        try {
                JSONObject object = new JSONObject(dbStr);
                session = new Session(SplashActivity.this);
                session.setJson(object.toString());
                MD.setMember_Session_Uniqe_Code(object.getString("Member_Session_Uniqe_Code"));
        }
        catch ( Exception ms){
        }
        try {
            MD.DownloadTask_WithoutLoading info = new MD.DownloadTask_WithoutLoading(this, new CallbackReciever() {
                @Override
                public void receiveData(String result) {
                    try {
                        // An empty reply keeps the cached data; only a non-empty one replaces it.
                        if(result.length()>0) {

                            dbTools dbtools=new dbTools(SplashActivity.this);
                            try {
                                // The delete has its own try, so a failing delete still lets the
                                // new data be inserted.
                                dbtools.Delete_info();
                            }
                            catch (Exception ex){

                            }
                            dbtools.insertData_info(result);

                        }
                    }
                    catch(Exception ms){
                    }
                }

            });
            info.execute(MD.Get_Api_Url("pagelistbygroup", "app"));
        }
        catch(Exception e){

        }
        try {
            MD.DownloadTask_WithoutLoading gallery = new MD.DownloadTask_WithoutLoading(this, new CallbackReciever() {
                @Override
                public void receiveData(String result) {
                    try {
                        if(result.length()>0) {
                            dbTools dbtools=new dbTools(SplashActivity.this);
                            try {
                                dbtools.Delete_GalleryTop();
                            }
                            catch (Exception ex){

                            }
                            dbtools.insertData_GalleryTop(result);
                        }
                    }
                    catch(Exception e){

                    }
                }
            });
            // Same replace-if-non-empty pattern for the gallery cache, requested with a fixed
            // gallery argument.
            gallery.execute(MD.Get_Api_Url("gallery","5037"));
        }
        catch(Exception e){

        }

        new Handler().postDelayed(new Runnable() {

            /* Showing splash screen with a timer. */

            @Override
            public void run() {
                if(MD.Member_isLogin(SplashActivity.this)) {
                    try {
                        // If session is null or its JSON lacks the session code, the catch skips
                        // the last-login post, but the member is still sent to HomeActivity.
                        JSONObject jsonObject = new JSONObject(session.getJson());
                        MD.setMember_Session_Uniqe_Code(jsonObject.getString("Member_Session_Uniqe_Code"));
                        MD.PostToWeb(MD.Get_Api_Url("savelastlogin",jsonObject.getString("Member_Session_Uniqe_Code")),"");
                    } catch (Exception e) {

                    }
                    Intent i = new Intent(SplashActivity.this, HomeActivity.class);
                    startActivity(i);
                    SplashActivity.this.finish();
                    Toast ms2 = Toast.makeText(SplashActivity.this, "به مداح وب خوش آمدید", Toast.LENGTH_SHORT);
                    ms2.show();
                }
                else {
                    // This method will be executed once the timer is over
                    // Start your app main activity

                    Intent i = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(i);

                    // close this activity
                    SplashActivity.this.finish();
                }
            }


        }, SPLASH_DISPLAY_LENGTH);
    }
}
