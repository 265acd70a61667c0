/*
 * Post board that pages through posts from the "postlist" endpoint and lets the member send new
 * ones. Page 1 loads first at the bottom of the list. Scrolling to the top while idle fetches the
 * next page and inserts it above the posts already shown. PageCurrent, PageSize, rowCount and
 * isLoaddata are shared between the scroll listener and the readList callback, and isLoaddata
 * keeps a second request from starting while one is pending. Sent posts go to the "post" endpoint
 * and are appended locally at once.
 */
package ir.cylenia.madahweb;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostActivity extends BaseActivity {

    private MD.DownloadTask_V2 downloadTask_withResult;
    private ListView listView;
    private CustomAdapter_Post listViewAdapter;
    private List<MD.PostData> list;
    private List<MD.PostData> listTempData;
    private ProgressBar progressBar;
    /**
     * Total post count from the first array element of each response; stays 0 until a page
     * arrives.
     */
    Integer rowCount = 0;
    Integer PageCurrent = 1;
    Integer PageSize = 20;
    EditText editText_PostText;
    Button btnSendPost;
    /**
     * True while a page request is pending, and left true for good once every page is loaded,
     * which stops further requests.
     */
    Boolean isLoaddata = false;

    @Override
    public void onResume() {
        super.onResume();
        MD.setActivityInfo(this, "InfoPost");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_post, null, false);
        drawer.addView(view, 0);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        navigationView.setCheckedItem(R.id.nav_post);

        btnSendPost = (Button) findViewById(R.id.btnSendPost);
        btnSendPost.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (HellperNetwork.hasNetwork(PostActivity.this)) {
                    try {
                        editText_PostText = (EditText) findViewById(R.id.editText_PostText);
                        if (editText_PostText.getText().length() > 0) {
                            Session session = new Session(PostActivity.this);
                            // Member_ID and the name come from the login JSON saved in Session; if
                            // it is missing, the exception shows as a toast and the text stays in
                            // the box.
                            JSONObject obj = new JSONObject(session.getJson());
                            String Member_ID = obj.getInt("Member_ID") + "";
                            String param = MD.Get_Api_Url("post", Member_ID);
                            MD.PostToWeb(param, editText_PostText.getText().toString());
                            // Appended with Post_ID 0 and the name and family joined by a space,
                            // so it appears at the bottom without reloading.
                            list.add(list.size(), new MD.PostData(0, editText_PostText.getText().toString(), obj.getString("Member_Name") + " " + obj.getString("Member_Family"), "همین الان"));
                            listViewAdapter.notifyDataSetChanged();
                            try {
                                listView.setSelection(listView.getCount() - 1);
                            } catch (Exception ex) {
                            }
                            editText_PostText.setText("");
                            Toast.makeText(PostActivity.this, "ارسال با موفقیت انجام شد .", Toast.LENGTH_SHORT).show();
                            MD.hideKeyboard(PostActivity.this);
                        }
                    } catch (Exception ex) {
                        Toast.makeText(PostActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        listView = (ListView) findViewById(R.id.listview_post);
        // The header is added before setAdapter, which older ListView versions require; list and
        // adapter exist before readList because its callback writes into them.
        setListViewFooter();
        list = new ArrayList<>();
        listViewAdapter = new CustomAdapter_Post(this, list);
        listView.setAdapter(listViewAdapter);
        setListOnScrollListener();
        readList();
    }

    private void setListViewFooter() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.footer_listview_progressbar, null);
        progressBar = view.findViewById(R.id.progressBar);
        // Only the progress bar is added, as a header, so it sits above the first post, where
        // older pages are inserted.
        listView.addHeaderView(progressBar);
    }

    private void setListOnScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                try {
                    // A load starts only when scrolling has stopped with the header row visible, a
                    // network is present and no request is pending.
                    if (scrollState == SCROLL_STATE_IDLE && listView.getFirstVisiblePosition() == 0 && HellperNetwork.hasNetwork(PostActivity.this) && (isLoaddata == false)) {
                        // With PageSize 20 and rowCount 45, pages 2 and 3 are fetched since 20 and
                        // 40 are below 45; at page 3, 60 is not, so the spinner hides and
                        // isLoaddata stays true.
                        if (PageCurrent * PageSize < rowCount) {
                            isLoaddata = true;
                            PageCurrent = PageCurrent + 1;
                            progressBar.setVisibility(View.VISIBLE);
                            readList();
                        } else {
                            listViewAdapter.notifyDataSetChanged();
                            isLoaddata = true;
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }
                catch (Exception e){

                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Fetches one page in the background and puts it, oldest first, above the posts shown.
     */
    private void readList() {
        String param = PageCurrent + "|" + PageSize;
        String url = MD.Get_Api_Url("postlist", param);
        downloadTask_withResult = new MD.DownloadTask_WithoutLoading(PostActivity.this, new CallbackReciever() {
            @Override
            public void receiveData(String jsonStr) {
                listTempData = new ArrayList<>();
                try {
                    JSONArray rawData = new JSONArray(jsonStr);
                    int i = 0;
                    while (i < rawData.length()) {
                        JSONObject curObj = rawData.getJSONObject(i);
                        if (i == 0) {
                            // first element carries the total row count
                            rowCount = curObj.getInt("rowcount");
                        } else {
                            Integer Post_ID = curObj.getInt("Post_ID");
                            String Member_Caption = curObj.getString("Member_Caption");
                            String Post_Text = curObj.getString("Post_Text");
                            String Create_Date = curObj.getString("Create_Date_Persian");
                            listTempData.add(new MD.PostData(Post_ID, Post_Text, Member_Caption, Create_Date));
                        }
                        i++;
                    }
                } catch (Exception ex) {
                    // On page 1, a placeholder row with Post_ID -1 prompts for a first post, and
                    // any posts parsed before the error stay with it.
                    if (PageCurrent == 1) {
                        listTempData.add(new MD.PostData(-1, "متن خود را وارد کنید و ارسال کنید", "", ""));
                    } else {
                        // a later page is asked for again on the next scroll to the top
                        PageCurrent--;
                        isLoaddata = false;
                        return;
                    }
                }
                // Reversing and then inserting at index 0 puts the last array element on top:
                // posts A, B, C arrive and the list starts C, B, A before what was already shown.
                Collections.reverse(listTempData);
                list.addAll(0, listTempData);
                listViewAdapter.notifyDataSetChanged();
                if (PageCurrent > 1) {
                    // After the header, positions 1 to PageSize hold the new rows, so selecting
                    // PageSize keeps the view near where the user was instead of jumping to the
                    // start.
                    listView.setSelection(PageSize);
                }
                isLoaddata = false;
                // When every post fits on page 1, for example 12 with PageSize 20, no scroll can
                // load more, so the spinner hides now; when rowCount equals PageSize, the scroll
                // listener hides it instead.
                if (PageSize > rowCount) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        downloadTask_withResult.execute(url);
    }
}
