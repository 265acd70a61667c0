/*
 * Feeds a list of products to a list view by implementing ListAdapter directly. It gives every
 * position its own view type, so each row is inflated and bound once: title, Picasso-loaded image
 * and prices in tomans. Tapping a row opens ProductDetailActivity with the product ID.
 */
package ir.cylenia.madahweb;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CustomAdapter_Product implements ListAdapter {

    ArrayList<MD.ProductData> arrayList;
    Context context;

    public CustomAdapter_Product(Context context, ArrayList<MD.ProductData> arrayList) {

        this.arrayList = arrayList;
        this.context = context;
    }

    // one view type per row, so rows are never recycled into another position
    @Override
    public int getViewTypeCount() {
        // ListView rejects a view-type count below one, so an empty list still reports 1, while a
        // list of 12 products reports 12, one for each position returned by getItemViewType.
        return Math.max(1, arrayList.size());
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int pos) {
        return pos;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The product is read before the null check but is only used when a new view is inflated.
        final MD.ProductData productData = arrayList.get(position);

        View view = convertView;
        // Binding happens only when a view is created; a convertView passed back is one of this
        // position's own type and already holds its data and click listener.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.list_row_product, null, false);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(),ProductDetailActivity.class);
                    intent.putExtra("id",productData.ProductID + "");
                    view.getContext().startActivity(intent);
                }
            });

            TextView title = (TextView) view.findViewById(R.id.list_Product_title);
            TextView OldPrice = (TextView) view.findViewById(R.id.list_Product_Price);
            TextView Offer = (TextView) view.findViewById(R.id.list_Product_Offer);

            // Keeps only the last path segment of ImageUrl after a fixed CDN path; with no '/' the
            // whole string is appended.
            String imgURL = "http://cdn.media.example/d/2/" + productData.ImageUrl.substring(productData.ImageUrl.lastIndexOf('/') + 1);
            ImageView imageView = (ImageView)view.findViewById(R.id.list_Product_img);

            Picasso.with(context).load(imgURL).into(imageView);
            // prices are stored in rials and shown in tomans
            if (productData.Offer > 0) {
                // Integer division by 10 turns rials into tomans: Price 125000 with Offer 25000
                // shows a struck-through 12,500 here and 10,000 in the OldPrice view, with %,d
                // adding group separators.
                Offer.setText(Html.fromHtml("<strike>" + String.format("%,d",productData.Price/10) + " تومان" + "</strike>"));
                OldPrice.setText(String.format("%,d",(productData.Price-productData.Offer)/10) + " تومان ");
            }
            else
            {
                // INVISIBLE hides the offer text but keeps its space in the row layout.
                Offer.setVisibility(View.INVISIBLE);
                OldPrice.setText(String.format("%,d",productData.Price/10) + " تومان ");
            }
            title.setText(productData.Title);

        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {

        return false;
    }

}
