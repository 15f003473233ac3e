/*
 * Binds a list of BibleItemObject entries to a ListView, one row per book showing its name and its
 * id. The inflater is fetched from the context once, in the constructor. getView inflates the row
 * layout only when no recycled view is passed in. It then stores the two text views in a
 * ViewHolder kept as the view's tag, so later rebinds skip findViewById.
 */
package com.ws.kjvbible.fragments.bible;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ws.kjvbible.R;
import com.ws.kjvbible.textview.OpenSansRegular;

import java.util.List;

public class BibleAdapter extends BaseAdapter {

    private List<BibleItemObject> listStorage;
    private LayoutInflater layoutInflater;
    private Context mContext;

    public BibleAdapter(Context context, List<BibleItemObject> customizedListView) {
        if(context != null) {
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // The list is kept by reference, so getCount and getView read whatever the caller's list
        // holds at the time they run.
        listStorage = customizedListView;
    }

    @Override
    public int getCount() {
        return listStorage.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle; otherwise the holder saved by
        // setTag is reused and only the two texts are replaced.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.fragment_bible_row_item, parent, false);

            holder.bookName = convertView.findViewById(R.id.bookname);
            holder.bookId = convertView.findViewById(R.id.bookId);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        mContext = holder.bookName.getContext();

        holder.bookName.setText(listStorage.get(position).getBookName());
        holder.bookId.setText(listStorage.get(position).getBookId());

        return convertView;
    }

    static class ViewHolder {
        OpenSansRegular bookName;
        TextView bookId;
    }

}
