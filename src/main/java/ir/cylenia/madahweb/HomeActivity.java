/*
 * Builds the home screen inside the base activity's drawer and forces right-to-left layout. It
 * sends the device's Pushe info once and saves it in the session. It wires the tiles to the
 * product and content lists and to the voice, post and verse screens, and the icons to social
 * channel links. It fills an image slider from the gallery cached in the local database, and two
 * seconds later downloads the gallery and reloads it if the slider is still empty. A second back
 * press within two seconds closes the screen.
 */
package ir.cylenia.madahweb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import co.ronash.pushe.Pushe;

import com.smarteist.autoimageslider.DefaultSliderView;
import com.smarteist.autoimageslider.IndicatorAnimations;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderLayout;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity {
    ArrayList<Integer> alImage;
    ArrayList<String> alName;
    SliderLayout sliderLayout;
    CustomAdapter_Content customAdapter;
    /**
     * Time of the last back press in milliseconds; it starts at 0, so the first press only shows
     * the exit hint.
     */
    private long TimeBackPressed;
    /**
     * Window in milliseconds within which a second back press closes the screen.
     */
    private static final int Time_Between_Two_Back = 2000;

    RecyclerView mRecyclerView;
    RecyclerView.Adapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_home, null, false);
        // Inserts the inflated home layout at index 0, ahead of the drawer's existing children.
        drawer.addView(contentView, 0);
        navigationView.setCheckedItem(R.id.nav_home);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // Pushe must be set up before Pushe.getPusheId is read further down to build the device
        // info.
        Pushe.initialize(this,true);
        Session session = null;
        // If the session can't be created or its JSON can't be parsed, the outer catch skips
        // registration silently and the rest of onCreate still runs.
        try {
            session = new Session(this);
            JSONObject jsonSession = new JSONObject(session.getJson());

            // send the device info only once, when no Pushe id is stored yet
            boolean checkIsSavePush = true;
            // Registration is skipped only when the extra data parses and holds a non-empty
            // PusheId; missing or unparsable extra data, or {"PusheId":""}, leaves checkIsSavePush
            // true and the info is sent.
            try {
                JSONObject jsonPushExData = new JSONObject(jsonSession.getString("Member_Session_Extra_Data"));
                if (jsonPushExData.getString("PusheId").length() > 0 ) {
                    checkIsSavePush = false;
                }
            }
            catch (Exception e) {
            }
            // Posts the device info to the loginsaveexdata API under the member's session code,
            // then stores the same string as Member_Session_Extra_Data, which is the value the
            // check above reads on the next start.
            if (checkIsSavePush) {
                String API = "loginsaveexdata";
                String File = MD.getMember_Session_Uniqe_Code();
                String urlPushe = MD.Get_Api_Url(API, File);
                String devinfo = MD.getDeviceInfo(Pushe.getPusheId(this));
                MD.PostToWeb(urlPushe,devinfo);
                String jsonStr = session.getJson();
                JSONObject object = new JSONObject(jsonStr);
                object.put("Member_Session_Extra_Data",devinfo);
                session.setJson(object.toString());
            }
        }
        catch (Exception exc)
        {
        }
        ImageView image_class  = (ImageView)findViewById(R.id.img_Class);
        ImageView image_product = findViewById(R.id.img_Store);
        ImageView image_article =(ImageView)findViewById(R.id.img_Article);
        ImageView image_Multimedia = (ImageView) findViewById(R.id.img_Multimedia);
        image_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The class and store tiles open the same ProductListActivity, told apart only by
                // the "type" extra.
                Intent intent = new Intent(HomeActivity.this,ProductListActivity.class);
                intent.putExtra("type","class");
                startActivity(intent);
            }
        });
        image_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this,ProductListActivity.class);
                intent.putExtra("type","product");
                startActivity(intent);
            }
        });

        image_article.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading toast is shown before the activity starts so the user sees feedback
                // while the list screen loads.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HomeActivity.this, R.string.LoadingPage, Toast.LENGTH_SHORT).show();
                    }
                });
                // ContentListActivity reads this "type" extra to pick its title and the content
                // group it requests page by page.
                Intent intent = new Intent(HomeActivity.this, ContentListActivity.class);
                intent.putExtra("type","article");
                startActivity(intent);
            }
        });
        image_Multimedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HomeActivity.this, R.string.LoadingPage, Toast.LENGTH_SHORT).show();
                    }
                });
                Intent intent = new Intent(HomeActivity.this, ContentListActivity.class);
                intent.putExtra("type","multimedia");
                startActivity(intent);
            }
        });
        LinearLayout btn_Home_SendVoice = (LinearLayout) findViewById(R.id.btn_Home_SendVoice);
        LinearLayout btn_Home_SendPost = (LinearLayout) findViewById(R.id.btn_Home_SendPost);
        LinearLayout btn_Home_Verse= (LinearLayout) findViewById(R.id.btn_Home_Verse);

        btn_Home_SendVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this,VoiceActivity.class);
                startActivity(intent);
            }
        });
        btn_Home_SendPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this,PostActivity.class);
                startActivity(intent);
            }
        });

        btn_Home_Verse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this,VerseTypeActivity.class);
                startActivity(intent);
            }
        });

        ImageView imgTelegram = (ImageView) findViewById(R.id.img_Telegram);
        ImageView imgInstagram = (ImageView) findViewById(R.id.img_instagram);
        ImageView imgBale = (ImageView) findViewById(R.id.img_bale);
        ImageView imgAparat = (ImageView) findViewById(R.id.img_aparat);

        // Each social icon opens its fixed channel address through MD.OpenLink.
        imgAparat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MD.OpenLink(HomeActivity.this,"https://www.aparat.com/v/EXAMPLE/");
            }
        });

        imgBale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MD.OpenLink(HomeActivity.this,"http://ble.im/join/EXAMPLE");
            }
        });

        imgTelegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MD.OpenLink(HomeActivity.this,"https://t.me/example_channel");
            }
        });

        imgInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MD.OpenLink(HomeActivity.this,"https://instagram.com/example_channel12/");
            }
        });
        // The slider advances every six seconds with a scaling indicator and a depth transition
        // between images.
        sliderLayout = findViewById(R.id.imageSlider);
        sliderLayout.setIndicatorAnimation(IndicatorAnimations.SCALE);
        sliderLayout.setSliderTransformAnimation(SliderAnimations.DEPTHTRANSFORMATION);
        sliderLayout.setScrollTimeInSec(6); //set scroll delay in seconds
        // Fills the slider from the cached gallery at once, so a cached gallery shows without
        // waiting for the network.
        LoadTopGallery();
        // if the gallery is still empty, download it and load it again
        Handler hand1 = new Handler();
        // Two seconds later, if the slider still has no children because the cache was empty or
        // unreadable, the gallery is downloaded; a non-empty reply replaces the cached rows and
        // the slider is reloaded from the database. A slider that already has images isn't
        // refreshed here.
        hand1.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sliderLayout.getChildCount() <=0)
                {
                    try {
                        MD.DownloadTask_WithoutLoading downloadTask_withoutLoading = new MD.DownloadTask_WithoutLoading(HomeActivity.this, new CallbackReciever() {
                            @Override
                            public void receiveData(String jsonResult) {
                                try {
                                    if (jsonResult.length() > 0)
                                    {
                                        dbTools tools = new dbTools(HomeActivity.this);
                                        try {
                                            // A failed delete is ignored so the new rows are still
                                            // inserted and shown.
                                            tools.Delete_GalleryTop();
                                        }
                                        catch (Exception exc){}
                                        tools.insertData_GalleryTop(jsonResult);
                                        LoadTopGallery();
                                    }
                                }
                                catch (Exception exc) {
                                }

                            }
                        });
                        //get Top Gallery
                        String API = "gallery";
                        String Parameter = "5037";
                        downloadTask_withoutLoading.execute(MD.Get_Api_Url(API,Parameter));
                    } catch (Exception exc) {
                    }
                }
            }
        }, 2000);
    }

    /**
     * Each time the screen comes back, it is recorded as the current screen under the name
     * "InfoMain".
     */
    @Override
    public void onResume() {
        super.onResume();
        //----save screen that current in that now.
        String nameActivity = "InfoMain";
        MD.setActivityInfo(this, nameActivity );
    }

    /**
     * Adds one slider view for each cached gallery row, with its image, caption and link. Any read
     * or parse error stops the loop, and the views already added stay in the slider.
     */
    private void LoadTopGallery(){
        try{
            dbTools dbTools = new dbTools(this);
            String jsonToString = dbTools.getDetail_GalleryTop();
            JSONArray jsonArray = new JSONArray(jsonToString);
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject jsonRow = jsonArray.getJSONObject(i);
                DefaultSliderView sliderView = new DefaultSliderView(HomeActivity.this);
                String ImageUrl = jsonRow.getString("Media_Path");
                // Only the last path segment of Media_Path is kept and appended to a fixed CDN
                // path for the slider's image size.
                sliderView.setImageUrl("http://cdn.media.example/d/10/" + ImageUrl.substring(ImageUrl.lastIndexOf('/') + 1));
                sliderView.setDescription(jsonRow.getString("Gallery_Media_Caption"));
                final String Link = jsonRow.getString("Gallery_Media_Link");

                sliderView.setOnSliderClickListener(new SliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(SliderView sliderView) {
                        // A row with an empty link shows its image but does nothing when tapped.
                        if (Link.length() > 0) {
                            MD.OpenLink(HomeActivity.this, Link);
                        }
                    }
                });
                sliderView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
                sliderLayout.addSliderView(sliderView);
            }
        }
        catch (Exception exc) {
        }
    }

    private void LoadInstagram(){
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {

        long current_time = System.currentTimeMillis();
        // First press at 10000 ms: 0 + 2000 is not above 10000, so the hint shows and 10000 is
        // stored; a second press at 11500 finishes the activity because 12000 > 11500, while a
        // press at 12500 would show the hint again.
        if (TimeBackPressed + Time_Between_Two_Back > current_time) {
            this.finish();
        } else {
            Toast.makeText(getBaseContext(), "به منظور خروج دوباره کلیک کنید", Toast.LENGTH_SHORT).show();
        }
        TimeBackPressed = current_time;
    }

}
