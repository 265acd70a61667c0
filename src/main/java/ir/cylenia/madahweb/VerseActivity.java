/*
 * Lists the verses of one group and type, taken from the "id" and "typeid" intent extras, PageSize
 * rows at a time, with a progress bar as the list footer. readList requests page PageCurrent. The
 * first element of each reply gives the total rowcount, and the rest become rows appended to list.
 * The scroll listener asks for the next page only when scrolling stops with the footer visible,
 * and isLoaddata blocks overlapping requests. Once rowCount is reached it hides the footer and
 * leaves isLoaddata set, so no further pages are requested.
 */
package ir.cylenia.madahweb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VerseActivity extends BaseActivity  {
    private ListView listView ;
    private List<MD.VerseData> list;
    private List<MD.VerseData> listTempData;
    private CustomAdapter_Verse listViewAdapter;
    /**
     * rowCount starts at 0, so nothing past page 1 is requested until a reply has set it.
     */
    Integer id=-1,typeid=-1,rowCount=0,PageCurrent=1,PageSize=10;
    private MD.DownloadTask_V2 downloadTask_withResult;
    private ProgressBar progressBar;
    Boolean isLoaddata=false;

    @Override
    public void onResume() {
        super.onResume();

        MD.setActivityInfo(this, "InfoVerse");

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_verse, null, false);
        drawer.addView(contentView, 0);
        navigationView.setCheckedItem(R.id.nav_Verse);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        Intent in = getIntent();
        id=Integer.parseInt(in.getStringExtra("id"));
        typeid=Integer.parseInt(in.getStringExtra("typeid"));
        try{
            setTitle(in.getStringExtra("groupcaption")+" در "+ in.getStringExtra("typecaption"));
        }
        catch (Exception ex){

        }




        listView = (ListView) findViewById(R.id.listview_verse);
        setListViewFooter();

        list = new ArrayList<>();

        // readList appends to this same list and notifies this adapter instead of building a new
        // one.
        listViewAdapter = new CustomAdapter_Verse(this, list);
        listView.setAdapter(listViewAdapter);
        listView.setSelection(0);
        setListOnScrollListener();
        readList();
    }



    /**
     * footer listview
     */
    private void setListViewFooter() {
        View footerView = LayoutInflater.from(this).inflate(R.layout.footer_listview_progressbar, null);
        progressBar = (ProgressBar) footerView.findViewById(R.id.progressBar);
        // Only the progress bar from the inflated footer layout is added, and it sits after the
        // last row at position list.size().
        listView.addFooterView(progressBar);
    }

    private  void setListOnScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                try {
                    if (scrollState == SCROLL_STATE_IDLE) {

                        // The footer is at position list.size(), so this holds when the footer is
                        // the last visible item; with 10 rows that is position 10.
                        if (listView.getLastVisiblePosition() == list.size()) {
                            if (HellperNetwork.hasNetwork(VerseActivity.this)) {
                                if(!isLoaddata) {
                                    // For rowCount 25: after page 1, 10 < 25 loads page 2; after
                                    // page 2, 20 < 25 loads page 3; after page 3, 30 < 25 fails
                                    // and the footer is hidden.
                                    if((PageCurrent*PageSize)<rowCount){
                                        isLoaddata=true;
                                        // PageCurrent is advanced before the request, so readList
                                        // builds its URL for the new page.
                                        PageCurrent++;
                                        progressBar.setVisibility(View.VISIBLE);
                                        readList();
                                    }
                                    else
                                    {
                                        listViewAdapter.notifyDataSetChanged();
                                        // Leaving isLoaddata true makes every later scroll skip
                                        // loading.
                                        isLoaddata=true;
                                        progressBar.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                }
                catch (Exception ms){

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }


        });
    }
    /**
     * Fetches one page in the background and adds it below the verses shown.
     */
    private void readList() {
        // Group id, type id, page number and page size are joined with '|', for example "7|2|3|10"
        // for page 3.
        String urlAddress = MD.Get_Api_Url("verse",id.toString() + "|" + typeid + "|" + PageCurrent + "|" + PageSize);
        downloadTask_withResult = new MD.DownloadTask_WithoutLoading(this, new CallbackReciever() {
            @Override
            public void receiveData(String result) {
                // A fresh temporary list for each reply, so only this page's rows are appended.
                listTempData=new ArrayList<MD.VerseData>();
                try {
                    JSONArray jsonArray = new JSONArray(result);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if(i==0){
                            rowCount=jsonObject.getInt("rowcount");
                        }
                        else {
                            Integer Verse_ID = jsonObject.getInt("Verse_ID");
                            String Verse_Text = jsonObject.getString("Verse_Text");

                            listTempData.add(new MD.VerseData(Verse_ID, Verse_Text));
                        }
                    }
                }
                catch (Exception ex){
                    // On page 1, rows parsed before the failure are kept and a placeholder row
                    // with id -1 is appended, so a failed first load still shows a row.
                    if(PageCurrent==1)
                        listTempData.add(new MD.VerseData(-1, "متن خود را وارد کنید و ارسال کنید"));
                    else {
                        // a later page is asked for again on the next scroll
                        PageCurrent--;
                        isLoaddata=false;
                        return;
                    }
                }
                list.addAll(listTempData);
                listViewAdapter.notifyDataSetChanged();
                isLoaddata=false;
                // After a later page, the list jumps to that page's first new row; page 3 with
                // PageSize 10 selects position 20.
                if (PageCurrent > 1)
                    listView.setSelection((PageSize*(PageCurrent-1)));
            }
        });
        downloadTask_withResult.execute(urlAddress);
    }

}
