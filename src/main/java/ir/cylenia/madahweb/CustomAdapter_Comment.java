/*
 * Fills list_row_comment rows with each comment's text and date, inflating a row only when the
 * list gives no recycled view to reuse; rows have no click action.
 */
package ir.cylenia.madahweb;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * List adapter for the comments on a recording.
 */
public class CustomAdapter_Comment extends CustomAdapter_List<MD.CommentData> {

    public CustomAdapter_Comment(Activity context, List<MD.CommentData> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MD.CommentData commentData = mList.get(position);
        // A recycled row is reused as it is, because both of its text fields are set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_row_comment, null);
        }
        ((TextView) convertView.findViewById(R.id.list_Comment_Text)).setText(commentData.Text);
        ((TextView) convertView.findViewById(R.id.list_Comment_Date)).setText(commentData.Date);
        return convertView;
    }
}
