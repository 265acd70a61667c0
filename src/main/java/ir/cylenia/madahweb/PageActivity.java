/*
 * Shows one server-side page, named by the "pgName" intent extra, inside the drawer provided by
 * BaseActivity. The name chooses the highlighted navigation item. The "page" endpoint's JSON then
 * supplies Page_Body, which is wrapped in right-to-left HTML and loaded into the WebView, and
 * Page_Caption, which becomes the title.
 */
package ir.cylenia.madahweb;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import org.json.JSONObject;

public class PageActivity extends BaseActivity {

    WebView WebViewtext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_page,null, false);
        drawer.addView(view, 0);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        String page_Name = getIntent().getStringExtra("pgName");

        // Both sides are lower-cased, so "aboutus" and "AboutUs" select the same item; a name
        // matching none of the four leaves the checked item unchanged.
        if(page_Name.toLowerCase().equals("Aboutus".toLowerCase())){
            navigationView.setCheckedItem(R.id.nav_about);
        }
        else if(page_Name.toLowerCase().equals("Contactus".toLowerCase())){
            navigationView.setCheckedItem(R.id.nav_contactus);
        }
        else if(page_Name.toLowerCase().equals("MasterStyles".toLowerCase())){
            navigationView.setCheckedItem(R.id.nav_materstyle);
        }
        else if (page_Name.toLowerCase().equals("Ads".toLowerCase())){
            navigationView.setCheckedItem(R.id.nav_Ads);
        }

        if (HellperNetwork.hasNetwork(this)) {
            try {
                MD.DownloadTask d = new MD.DownloadTask(this, new CallbackReciever() {
                    public void receiveData(String response) {
                        try {
                            JSONObject objJson = new JSONObject(response);
                            WebViewtext = (WebView)findViewById(R.id.pgWebView);
                            WebViewtext.getSettings().setJavaScriptEnabled(true);
                            // Text is justified and images shrink to the view width while keeping
                            // their aspect ratio; the trailing breaks leave space below the last
                            // line.
                            String data = "<html dir='rtl' lan='fa' ><style>*{text-align:justify} img{display: inline;height: auto;max-width: 100%;}</style>"
                                    +objJson.getString("Page_Body")
                                    +"<br /><br /><br /></html>";
                            // From KitKat on, the asset base URL lets relative paths in Page_Body
                            // resolve against the app's assets; older versions load the markup
                            // with no base.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                WebViewtext.loadData(data, "text/html; charset=utf-8", "UTF-8");
                            }
                            else {
                                WebViewtext.loadDataWithBaseURL("file:///android_asset/", data, "text/html; charset=utf-8", "UTF-8", "");
                            }
                            setTitle(objJson.getString("Page_Caption"));
                        } catch (Exception e) {
                            Toast.makeText(PageActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                d.execute(MD.Get_Api_Url("page", page_Name));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        // The WebView is looked up only when a response arrives, so it is still null if the page
        // closes first or no request was sent.
        if (WebViewtext != null) {
            WebViewtext.destroy();
        }
        super.onDestroy();
    }
}
