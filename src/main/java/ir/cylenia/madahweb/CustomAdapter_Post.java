/*
 * Fills list_row_post rows for the wall, reusing the view the list recycles and setting all three
 * text fields on each call so that no earlier post's text is left behind; rows take no clicks.
 */
package ir.cylenia.madahweb;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * List adapter for the posts wall: the member, text and date of each post.
 */
public class CustomAdapter_Post extends CustomAdapter_List<MD.PostData> {

    public CustomAdapter_Post(Activity context, List<MD.PostData> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position indexes the adapter's list directly, so it must be below getCount(), which is
        // the list's size.
        MD.PostData postData = mList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_row_post, null);
        }
        ((TextView) convertView.findViewById(R.id.list_Post_MemberCaption)).setText(postData.MemberCaption);
        ((TextView) convertView.findViewById(R.id.list_Post_Text)).setText(postData.Text);
        ((TextView) convertView.findViewById(R.id.list_Post_Date)).setText(postData.Date);
        return convertView;
    }
}
