/*
 * Shows an endless list of products or classes, chosen by the "type" intent extra, which also
 * picks the title and the info key set on resume. AddItem requests one page by sending the type
 * and PageCurrent joined by '|'. Each reply is an array whose first element carries only the total
 * rowcount and whose other elements are product rows. The scroll listener calls AddItem again near
 * the bottom. isLoaddata keeps a single request in flight, and rowCount stops requests once every
 * row has been asked for.
 */
package ir.cylenia.madahweb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductListActivity extends BaseActivity {
    String Type="";
    Integer PageCurrent=1;
    ArrayList<MD.ProductData> arrayList;
    ListView list;
    CustomAdapter_Product customAdapter;
    boolean isLoaddata=false;
    /**
     * Stays -1 until the first reply arrives, so scrolling cannot ask for a second page before the
     * total is known.
     */
    Integer rowCount=-1;

    @Override
    public void onResume() {
        super.onResume();
        // onCreate has already read Type from the intent by the time onResume runs, so the info
        // key matches the list being shown.
        if(Type.toLowerCase().equals("class"))
            MD.setActivityInfo(this, "InfoLearn");
        else
        if(Type.toLowerCase().equals("product"))
            MD.setActivityInfo(this, "InfoProduct");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_product_list, null, false);
        drawer.addView(contentView, 0);
        navigationView.setCheckedItem(R.id.nav_home);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        Intent i = getIntent();
        Type=i.getStringExtra("type");

        if(Type.toLowerCase().equals("class"))
            setTitle("کلاسهای آموزش مداحی");
        else
        if(Type.toLowerCase().equals("product"))
            setTitle("محصولات آموزش مداحی");


        list = (ListView) findViewById(R.id.listview_Product);
        arrayList = new ArrayList<>();

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (isLoaddata==false) {
                    // True when the last visible row is at most one row short of the end; the zero
                    // check skips the list before any rows exist.
                    if ((firstVisibleItem + visibleItemCount + 1) >= totalItemCount && totalItemCount != 0) {
                        // PageCurrent already points at the next page to load
                        if((PageCurrent - 1) * 50 < rowCount){
                            // The check above counts pages as 50 rows. With rowCount 120,
                            // PageCurrent 2 checks 50 < 120 and loads, PageCurrent 3 checks 100 <
                            // 120 and loads, and PageCurrent 4 checks 150 < 120 and stops.
                            isLoaddata=true;
                            AddItem();
                        }

                    }
                }
            }
        });
        // The first page is requested directly, because the scroll listener only acts once the
        // list has rows.
        AddItem();


    }
    private void AddItem(){
        // check there is internet connection
        boolean has_network = HellperNetwork.hasNetwork(this);


        // Without a network the flag is cleared so a later scroll can try again.
        if (has_network) {
            try {
                MD.DownloadTask SendRequest = new MD.DownloadTask(this, new CallbackReciever() {
                    @Override
                     public void receiveData(String result) {
                          try {
                              JSONArray jsonArray = new JSONArray(result);
                              for (int i = 0; i < jsonArray.length(); i++) {
                                  JSONObject jsonObject = jsonArray.getJSONObject(i);
                                  if (i == 0){
                                          // Element 0 of every reply overwrites rowCount, so the
                                          // latest reply decides when paging stops.
                                          rowCount = jsonObject.getInt("rowcount");
                                  }
                                  else
                                  {
                                      Integer Product_ID = jsonObject.getInt("Product_ID");
                                      String Product_Caption = jsonObject.getString("Product_Caption");
                                      Integer Product_Price = jsonObject.getInt("Product_Price");
                                      Integer Product_Offer = jsonObject.getInt("Product_Offer");
                                      String Product_Image = jsonObject.getString("Product_Image");

                                      // Rows from all pages build up in arrayList, and a new
                                      // adapter over the whole list replaces the old one below.
                                      arrayList.add(new MD.ProductData(Product_ID, Product_Caption, Product_Price, Product_Offer, Product_Image, "1398/01/01"));
                                  }
                              }

                              int firstVisible = list.getFirstVisiblePosition();
                              customAdapter = new CustomAdapter_Product(ProductListActivity.this, arrayList);
                              list.setAdapter(customAdapter);
                              // a further page keeps the rows the user scrolled to in view
                              list.setSelection(firstVisible);
                          }
                          catch(Exception ms){
                              // the page is asked for again on the next scroll
                              PageCurrent--;
                              Toast ms2 = Toast.makeText(ProductListActivity.this, ms.getMessage(), Toast.LENGTH_SHORT);
                              ms2.show();
                          }
                          isLoaddata=false;
                      }
                });
                SendRequest.execute(MD.Get_Api_Url("productlist", Type+"|"+PageCurrent));
            }
            catch(Exception ms){
                Toast ms2 = Toast.makeText(this, ms.getMessage(), Toast.LENGTH_SHORT);
                ms2.show();
            }
            // PageCurrent advances as soon as the request starts, not when it answers, so the next
            // call asks for the following page.
            PageCurrent++;
        }
        else
            isLoaddata=false;
    }
}
