/*
 * Shows each group's caption in a list_row_versegroup row and, on a tap, starts VerseActivity with
 * four extras: the group and type ids as strings and both captions as they are.
 */
package ir.cylenia.madahweb;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * List adapter for the groups of a verse type; a tap opens the verses of the tapped group.
 */
public class CustomAdapter_VerseGroup extends CustomAdapter_List<MD.VerseGroupData> {

    public CustomAdapter_VerseGroup(Activity context, List<MD.VerseGroupData> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MD.VerseGroupData verseGroupData = mList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_row_versegroup, null);
        }
        // Set on each call rather than at inflation, so a recycled row opens the group now bound
        // to it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), VerseActivity.class);
                // Ids are sent as text: GroupID 5 becomes "5", and a null id becomes "null".
                intent.putExtra("id", verseGroupData.GroupID + "");
                intent.putExtra("typeid", verseGroupData.TypeID + "");
                intent.putExtra("groupcaption", verseGroupData.GroupCaption);
                intent.putExtra("typecaption", verseGroupData.TypeCaption);
                view.getContext().startActivity(intent);
            }
        });
        ((TextView) convertView.findViewById(R.id.list_VerseGroup_Caption)).setText(verseGroupData.GroupCaption);
        return convertView;
    }
}
