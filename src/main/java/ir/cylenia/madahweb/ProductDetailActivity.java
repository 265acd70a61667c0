/*
 * Shows one product whose id arrives as a string intent extra. The shop button opens the product's
 * web page in a browser. When a network is present, one background request fetches the product
 * JSON, and its callback fills the WebView, the labels, the image and the button text. The
 * WebViewtext field is assigned only inside that callback, which is why onDestroy tests it for
 * null.
 */
package ir.cylenia.madahweb;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

public class ProductDetailActivity extends BaseActivity {
    WebView WebViewtext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.activity_product_detail, null, false);
        drawer.addView(contentView, 0);
        navigationView.setCheckedItem(R.id.nav_home);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        Intent i = getIntent();
        // The extra must be a decimal integer string; the value is final so the click listener and
        // the request below can capture it.
        final Integer id=Integer.parseInt( i.getStringExtra("id"));
        Button btn_Shop=findViewById(R.id.btn_Product_Shop);
        btn_Shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address is the shop's product path with the numeric id appended, so id 42
                // gives a path ending in Product/42.
                Uri uri = Uri.parse("http://www.shop.example/Product/"+String.valueOf(id));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

            }
        });
        if(HellperNetwork.hasNetwork(this)){
            try{
                MD.DownloadTask SendRequest=new MD.DownloadTask(this, new CallbackReciever() {
                    @Override
                    public void receiveData(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            WebViewtext = (WebView) findViewById(R.id.webview_Product);
                            WebViewtext.getSettings().setJavaScriptEnabled(true);
                            WebViewtext.getSettings().setAllowFileAccess(false);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                WebViewtext.getSettings().setAllowFileAccessFromFileURLs(false);
                                WebViewtext.getSettings().setAllowUniversalAccessFromFileURLs(false);
                            }
                            // The server's body text goes unchanged into a right-to-left page
                            // whose style justifies text and shrinks images to the view width
                            // while height follows the aspect ratio.
                            String htmlDocument = "<html dir='rtl' lan='fa' ><head><style>*{text-align:justify} img{display: inline;height: auto;max-width: 100%;}</style></head><body>"+jsonObject.getString("Product_Body")+ "</body></html>";
                            // Below KitKat plain loadData is used. From KitKat on, the page gets
                            // the app's asset folder as its base, so relative references in the
                            // body resolve there, and the history URL is empty.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                WebViewtext.loadData(htmlDocument, "text/html; charset=utf-8", "UTF-8");
                            } else {
                                WebViewtext.loadDataWithBaseURL("file:///android_asset/",htmlDocument, "text/html; charset=utf-8", "UTF-8",
                                        "");
                            }

                            TextView lblProductTitle=(TextView) findViewById(R.id.lbl_ProductDetail_Title);
                            TextView lblProductDetail=(TextView) findViewById(R.id.lbl_ProductDetail_Desc);
                            lblProductTitle.setText(jsonObject.getString("Product_Caption"));
                            lblProductDetail.setText(jsonObject.getString("Product_Desc"));

                            // Only the file name after the last slash of Product_Image is kept and
                            // appended to the fixed image path. For "uploads/p/12.jpg" this keeps
                            // "12.jpg", and a value with no slash gives index -1 + 1 = 0, so the
                            // whole value is kept.
                            String productImage="http://cdn.shop.example/d/6/"+ jsonObject.getString("Product_Image").substring(jsonObject.getString("Product_Image").lastIndexOf('/') + 1 );
                            new MD.DownloadImageTask((ImageView) findViewById(R.id.img_Product_Detail)).execute(productImage);
                            Button btn_Shop=findViewById(R.id.btn_Product_Shop);
                            // The category test ignores case, so "RegisterClass" also gets the
                            // first label; every other category gets the second.
                            if (jsonObject.getString("Product_Category_Name").toLowerCase().equals("registerclass"))
                                btn_Shop.setText("ثبت نام کلاس");
                            else
                                btn_Shop.setText("خرید محصول");
                            setTitle(jsonObject.getString("Product_Caption"));
                        }
                        catch(Exception e){
                            // A missing key or malformed reply stops filling at that step and
                            // shows the exception message; views already filled keep their values.
                            Toast.makeText(ProductDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                SendRequest.execute(MD.Get_Api_Url("productdetail",""+id));
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // the web view only exists once the product data has been loaded
        if (WebViewtext != null)
            WebViewtext.destroy();
        super.onDestroy();
    }
}
