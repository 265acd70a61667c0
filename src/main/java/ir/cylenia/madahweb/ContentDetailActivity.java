/*
 * Shows one content item whose numeric id arrives as the id string extra. The layout is inflated
 * into the base drawer and the content detail is downloaded. Its callback renders the HTML body in
 * a WebView, fills the title and description labels and the screen title, and loads the image by
 * file name from a fixed media host. The WebView field is set only inside that callback, which
 * onDestroy relies on.
 */
package ir.cylenia.madahweb;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

public class ContentDetailActivity extends BaseActivity {
    WebView WebViewtext ;
    @Override
    protected void  onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.activity_content_detail, null, false);
        // Index 0 makes this the drawer's main content below the navigation view; drawer and
        // navigationView are set in BaseActivity before its login check, so they exist here.
        drawer.addView(view, 0 );
        navigationView.setCheckedItem(R.id.nav_home);




        this.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        Intent i = getIntent();
        // The extra must be decimal text; a missing or non-numeric value makes parseInt throw and
        // onCreate fail.
        final Integer id = Integer.parseInt(i.getStringExtra("id"));

        // Without a network only the empty layout shows.
        if(HellperNetwork.hasNetwork(ContentDetailActivity.this)) {
            try {
                String url = MD.Get_Api_Url("contentdetail", id+"");
                new MD.DownloadTask(ContentDetailActivity.this, new CallbackReciever() {
                    public void receiveData(String data) {
                        try {
                            JSONObject obj = new JSONObject(data);


                            WebViewtext= (WebView) ContentDetailActivity.this.findViewById(R.id.webview_Content);
                            // JavaScript, DOM storage, databases and an app cache under the files
                            // directory are enabled, and media may play without a tap.
                            WebViewtext.getSettings().setJavaScriptEnabled(true);
                            WebViewtext.setWebViewClient(new WebViewClient());
                            WebViewtext.getSettings().setJavaScriptEnabled(true);
                            WebViewtext.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                            WebViewtext.getSettings().setMediaPlaybackRequiresUserGesture(false);
                            WebViewtext.getSettings().setDomStorageEnabled(true);
                            WebViewtext.getSettings().setAppCacheEnabled(true);
                            WebViewtext.getSettings().setAppCachePath(getApplicationContext().getFilesDir().getAbsolutePath() + "/cache");
                            WebViewtext.getSettings().setDatabaseEnabled(true);
                            WebViewtext.setWebChromeClient(new WebChromeClient());




                            // Wraps the body in right-to-left justified styling that scales images
                            // and videos down to the page width, with trailing breaks.
                            String postData = "<html dir='rtl' lan='fa' ><style>*{text-align:justify} video, img{display: inline;height: auto;max-width: 100%;}</style>"
                                    +obj.getString("Content_Body")+"<br /><br /><br /></html>";

                            // Before KitKat plain loadData is used; later versions load with the
                            // app's asset folder as base, so relative references resolve there.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                WebViewtext.loadData(postData, "text/html; charset=utf-8", "UTF-8");
                            } else {
                                WebViewtext.loadDataWithBaseURL("file:///android_asset/", postData, "text/html; charset=utf-8", "UTF-8", "");
                            }



                            TextView lbl = (TextView) findViewById(R.id.lbl_ContentDetail_Title);
                            TextView lbl2 = (TextView) findViewById(R.id.lbl_ContentDetail_Desc);
                            lbl.setText(obj.getString("Content_Title"));
                            lbl2.setText(obj.getString("Content_Desc"));

                            String img_url =obj.getString("Content_Image");
                            // Keeps only the text after the last slash, so a/b/pic.jpg becomes
                            // pic.jpg; with no slash, lastIndexOf gives -1 and the whole string is
                            // kept.
                            img_url = img_url.substring(img_url.lastIndexOf('/')+1);
                            img_url = "http://cdn.media-host.example/d/6/"+img_url;

                            new MD.DownloadImageTask((ImageView) findViewById(R.id.img_Content_Detail)).execute(img_url);
                            ContentDetailActivity.this.setTitle(obj.getString("Content_Title"));

                        }catch (Exception ex)
                        {
                            // A missing key stops the remaining steps and toasts the exception
                            // message; steps already done stay on screen.
                            Toast.makeText(ContentDetailActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }).execute(url);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } // HasNetwork

    } // Method onCreate

    @Override
    protected void onDestroy() {
        // The web view only exists once the content has been downloaded
        if (WebViewtext != null) {
            // Releases the WebView before the activity is torn down.
            WebViewtext.destroy();
        }
        super.onDestroy();
    }
}
