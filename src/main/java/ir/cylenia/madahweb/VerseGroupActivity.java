/*
 * Lists the verse groups for the id in the intent extra, titled with the "caption" extra. When a
 * network is present, one request fetches a JSON array. Every element of that array becomes a row
 * holding the group id, type id and both captions, and the adapter is set once after the whole
 * array is read. Without a network the list stays empty.
 */
package ir.cylenia.madahweb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VerseGroupActivity extends BaseActivity {
    @Override
    public void onResume() {
        super.onResume();
        MD.setActivityInfo(this, "InfoVerseGroup");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_verse_group, null, false);
        drawer.addView(contentView, 0);
        navigationView.setCheckedItem(R.id.nav_Verse);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);


        Intent i = getIntent();

        // The id must be a decimal string; it is final so the request below can capture it.
        final Integer id=Integer.parseInt( i.getStringExtra("id"));

        try{
            // A missing caption extra is joined as the text "null" rather than throwing.
            setTitle("انتخاب دسته بندی در "+ i.getStringExtra("caption"));
        }
        catch (Exception ex){

        }

        if(HellperNetwork.hasNetwork(this)){
            try{
                final ListView listView = (ListView) findViewById(R.id.listview_versegroup);
                // Both are final because the callback, which runs later, fills the list and sets
                // the adapter on the view.
                final ArrayList<MD.VerseGroupData> arrayList = new ArrayList<>();

                MD.DownloadTask SendRequest=new MD.DownloadTask(this, new CallbackReciever() {
                    @Override
                    public void receiveData(String result) {
                        try {
                            JSONArray jsonArray = new JSONArray(result);
                            // Unlike the paged lists, element 0 here is an ordinary row with no
                            // rowcount header.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Integer Verse_Group_ID = jsonObject.getInt("Verse_Group_ID");
                                Integer Verse_Type_ID = jsonObject.getInt("Verse_Type_ID");
                                String Verse_Group_Caption = jsonObject.getString("Verse_Group_Caption");
                                String Verse_Type_Caption = jsonObject.getString("Verse_Type_Caption");

                                arrayList.add(new MD.VerseGroupData(Verse_Group_ID, Verse_Type_ID, Verse_Group_Caption,Verse_Type_Caption));
                            }
                            CustomAdapter_VerseGroup customAdapter = new CustomAdapter_VerseGroup(VerseGroupActivity.this, arrayList);
                            listView.setAdapter(customAdapter);

                        }
                        catch(Exception e){
                            // A parse error or missing key shows the message and sets no adapter,
                            // so rows read before it are not displayed.
                            Toast.makeText(VerseGroupActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                SendRequest.execute(MD.Get_Api_Url("versegroup",""+id));
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }
}
