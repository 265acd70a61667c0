/*
 * Shows each recording as a row of caption, star rating and date, reusing the recycled row view
 * the list passes in and inflating list_row_voice only when there is none; a tap starts
 * VoiceDetailActivity with the recording's id.
 */
package ir.cylenia.madahweb;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;

/**
 * List adapter for the member's recordings; a tap opens the tapped recording.
 */
public class CustomAdapter extends CustomAdapter_List<MD.VoiceData> {

    public CustomAdapter(Activity context, List<MD.VoiceData> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MD.VoiceData voiceData = mList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_row_voice, null);
        }
        // The listener is set on every call, not only at inflation, so a recycled row opens the
        // recording it now shows rather than the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), VoiceDetailActivity.class);
                // The id goes as a string extra, so VoiceID 7 is sent as "7".
                intent.putExtra("id", voiceData.VoiceID + "");
                view.getContext().startActivity(intent);
            }
        });
        ((TextView) convertView.findViewById(R.id.list_Voice_Caption)).setText(voiceData.Caption);
        ((RatingBar) convertView.findViewById(R.id.list_Voice_Rate)).setRating(voiceData.Rate);
        ((TextView) convertView.findViewById(R.id.list_Voice_Date)).setText(voiceData.Date);
        return convertView;
    }
}
