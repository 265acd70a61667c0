/*
 * Shows each verse type's caption in a list_row_versetype row; a tap starts VerseGroupActivity
 * with the type id as the string extra "id" and its caption as "caption".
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
 * List adapter for the verse types; a tap opens the groups of the tapped type.
 */
public class CustomAdapter_VerseType extends CustomAdapter_List<MD.VerseTypeData> {

    public CustomAdapter_VerseType(Activity context, List<MD.VerseTypeData> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MD.VerseTypeData verseTypeData = mList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_row_versetype, null);
        }
        // Reattached on every getView call so that, after recycling, the click follows the type
        // the row now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), VerseGroupActivity.class);
                // String concatenation turns TypeID 3 into "3" and a null TypeID into "null".
                intent.putExtra("id", verseTypeData.TypeID + "");
                intent.putExtra("caption", verseTypeData.Caption);
                view.getContext().startActivity(intent);
            }
        });
        ((TextView) convertView.findViewById(R.id.list_VerseType_Caption)).setText(verseTypeData.Caption);
        return convertView;
    }
}
