/*
 * Shows a right-to-left screen that, when the device has a network, runs MD.DownloadTask on the
 * string from MD.Get_Api_Url("versetype", "empty") and fills a ListView from the JSON array handed
 * to the callback. Each array element supplies Verse_Type_ID and Verse_Type_Caption for one
 * MD.VerseTypeData row, which CustomAdapter_VerseType then displays.
 */
package ir.cylenia.madahweb;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VerseTypeActivity extends BaseActivity {

    @Override
    public void onResume()
    {
        super.onResume();
        MD.setActivityInfo(VerseTypeActivity.this,"InfoVerseType");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_verse_type, null, false);
        // Index 0 places this screen's inflated layout before any child the drawer already has.
        drawer.addView(contentView, 0);
        navigationView.setCheckedItem(R.id.nav_Verse);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        setTitle("انتخاب موضوع");

        // Without a network nothing is requested, the list stays empty and no message is shown.
        if (HellperNetwork.hasNetwork(VerseTypeActivity.this)) {
            try {
                final ListView objlist = (ListView) findViewById(R.id.listview_versetype);
                // Declared final so the anonymous callback can append to it; it is only filled
                // inside receiveData.
                final ArrayList<MD.VerseTypeData>  list = new ArrayList<MD.VerseTypeData>();

                //Create url
                String Method="versetype";
                String NumValue = "empty";
                String _url=MD.Get_Api_Url(Method,NumValue) ;

                MD.DownloadTask mydown = new MD.DownloadTask(VerseTypeActivity.this,new CallbackReciever(){
                    @Override
                    public void receiveData(String jsonResult) {
                        try {

                            // A parse failure, or an element lacking either key, jumps to the
                            // catch, which shows the message; no adapter is set even if some rows
                            // were already added.
                            JSONArray json = new JSONArray(jsonResult);

                            for (int i = 0; i < json.length(); i++) {
                                JSONObject explrObject = json.getJSONObject(i);
                                Integer _id = explrObject.getInt("Verse_Type_ID");
                                String _caption = explrObject.getString("Verse_Type_Caption");
                                list.add(new MD.VerseTypeData(_id,_caption));
                            }

                            CustomAdapter_VerseType obj = new CustomAdapter_VerseType(VerseTypeActivity.this,
                                    list);
                            objlist.setAdapter(obj);
                        } catch (Exception e) {
                            Toast.makeText(VerseTypeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }


                    }});
                mydown.execute(_url);
            }
            catch (Exception e)
            {e.printStackTrace();}
        }


    }




}
