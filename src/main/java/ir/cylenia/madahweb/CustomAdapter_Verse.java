/*
 * Fills list_row_verse rows with each verse's text, inflating a row only when the list passes no
 * recycled view; the row has no click action.
 */
package ir.cylenia.madahweb;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * List adapter for the verses of one group.
 */
public class CustomAdapter_Verse extends CustomAdapter_List<MD.VerseData> {

    public CustomAdapter_Verse(Activity context, List<MD.VerseData> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_row_verse, null);
        }
        ((TextView) convertView.findViewById(R.id.list_Verse_Text)).setText(mList.get(position).Text);
        return convertView;
    }
}
