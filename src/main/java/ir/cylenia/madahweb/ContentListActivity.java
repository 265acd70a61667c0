package ir.cylenia.madahweb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Paged list of content items of one type (from the "type" extra), loaded a page at a time as the
 * user scrolls to the bottom.
 */
public class ContentListActivity extends BaseActivity {

    private MD.DownloadTask_V2 downloadTask_withResult;
    private List<MD.ContentData> list;
    private List<MD.ContentData> listTempData;
    private CustomAdapter_Content listViewAdapter;
    private ListView listView;
    private ProgressBar progressBar;
    String Type = "";
    //------------- for lazy loading -----------
    Integer rowCount = 0;
    Integer PageCurrent = 1;
    Integer PageSize = 20;
    Boolean isLoaddata = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_content_list, null, false);
        drawer.addView(contentView, 0);
        navigationView.setCheckedItem(R.id.nav_home);

        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        Intent intent = getIntent();
        Type = intent.getStringExtra("type");
        // Type must be present; a missing "type" extra makes toLowerCase throw here.
        if (Type.toLowerCase().equals("article")) {
            setTitle("مقالات آموزشي مداحي");
        } else if (Type.toLowerCase().equals("multimedia")) {
            setTitle("آموزش هاي صوتي تصويري");
        }
        listView = findViewById(R.id.listview_Content);
        // The adapter keeps this list, so each page is added to it in place as it arrives.
        list = new ArrayList<>();
        listViewAdapter = new CustomAdapter_Content(this, list);
        listView.setAdapter(listViewAdapter);

        setListViewFooter();
        setListOnScrollListener();
        readList();
    }

    private void setListViewFooter() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View footerView = layoutInflater.inflate(R.layout.footer_listview_progressbar, null);
        progressBar = footerView.findViewById(R.id.progressBar);
        listView.addFooterView(progressBar);
    }

    private void setListOnScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Any failure while paging is swallowed and the list stays as it was.
                try {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                        if (listView.getLastVisiblePosition() == list.size()) {
                            if (HellperNetwork.hasNetwork(ContentListActivity.this) == true) {
                                // Guards against a second page request while one is still in
                                // progress; it is cleared again once the page has arrived.
                                if (isLoaddata == false) {
                                    // More pages exist while pages loaded times page size is below
                                    // the server's total; with 20 per page and rowcount 45, pages
                                    // 1–3 load and the check stops at 60.
                                    if (PageCurrent * PageSize < rowCount) {
                                        isLoaddata = true;
                                        PageCurrent++;
                                        progressBar.setVisibility(View.VISIBLE);
                                        // readList appends the page and hides the progress bar
                                        // once the download has finished.
                                        readList();
                                    }
                                }
                            }
                        }
                } catch (Exception exc) {
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
    }


    /**
     * Fetches one page for the current Type, PageCurrent and PageSize in the background into a
     * fresh listTempData, updates rowCount and appends the page to the list.
     */
    private void readList() {
        String API = "contentgroup";
        // The server expects type, page and page size joined with '|', e.g. "article|2|20".
        String File = Type + "|" + PageCurrent + "|" + PageSize;
        String url = MD.Get_Api_Url(API, File);
        downloadTask_withResult = new MD.DownloadTask_WithoutLoading(this, new CallbackReciever() {
            @Override
            public void receiveData(String result) {
                listTempData = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonRow = jsonArray.getJSONObject(i);
                        // the first row only carries the total row count
                        if (i == 0) {
                            rowCount = jsonRow.getInt("rowcount");
                        }
                        else
                            {
                            Integer id = jsonRow.getInt("Content_ID");
                            String title = jsonRow.getString("Content_Title");
                            String desc = jsonRow.getString("Content_Desc");
                            String imageURL = jsonRow.getString("Content_Image");
                            listTempData.add(new MD.ContentData(id, title,desc,imageURL, "1398/01/01"));
                        }
                    }
                    list.addAll(listTempData);
                    listViewAdapter.notifyDataSetChanged();
                } catch (Exception es) {
                    // On a download or parse error no row of the page is added, the page is asked
                    // for again on the next scroll, and the message is shown as a toast.
                    PageCurrent--;
                    Toast.makeText(ContentListActivity.this, es.getMessage(), Toast.LENGTH_SHORT).show();
                }
                progressBar.setVisibility(View.GONE);
                isLoaddata = false;
            }
        });
        downloadTask_withResult.execute(url);
    }
}
