/*
 * Binds content rows to the list_row_content layout for a paged content list, with data and the
 * layout context taken from the CustomAdapter_List base fields mList and mContext. Each row shows
 * the title and an image fetched in the background, and tapping it opens ContentDetailActivity for
 * that content ID.
 */
package ir.cylenia.madahweb;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CustomAdapter_Content extends CustomAdapter_List<MD.ContentData> {

    public CustomAdapter_Content(Activity context, List<MD.ContentData> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final MD.ContentData contentData = mList.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_row_content, null);
        }
        // The listener is set again on every bind, recycled views included, so a reused row always
        // opens the item now at its position and not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(),ContentDetailActivity.class);
                intent.putExtra("id",contentData.ContentID + "");
                view.getContext().startActivity(intent);
            }
        });

        TextView title = convertView.findViewById(R.id.list_Content_title);
        TextView date = convertView.findViewById(R.id.list_Content_Date);
        ImageView imageView = convertView.findViewById(R.id.list_Content_img);
        MD.DownloadImageTask img = new MD.DownloadImageTask(imageView);
        // Only the last path segment of ImageUrl is kept and appended to a fixed CDN path, so
        // "x/y/pic.jpg" becomes that path plus "pic.jpg"; with no '/', lastIndexOf gives -1 and
        // the whole string is used. A new download task starts on every bind.
        String imageUrl = "http://cdn.media.example/d/2/" + contentData.ImageUrl.substring(contentData.ImageUrl.lastIndexOf('/') + 1);
        img.execute(imageUrl);
        title.setText(contentData.Title);
        return convertView;
    }
}
