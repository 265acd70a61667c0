package ir.cylenia.madahweb;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * What the list adapters share: the activity and the list of rows it shows.
 */
public abstract class CustomAdapter_List<T> extends BaseAdapter {

    protected Activity mContext;
    protected List<T> mList;

    public CustomAdapter_List(Activity context, List<T> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
