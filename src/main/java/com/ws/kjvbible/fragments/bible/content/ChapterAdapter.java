/*
 * Binds ChapterItemObject entries to chapter rows showing the verse number, the verse text and a
 * highlight background. It inflates fragment_chapter_row_item only when no recycled row is passed
 * in, and keeps the three views in a ViewHolder stored as the row's tag. The highlight value is a
 * color resource id applied with setBackgroundResource. The fragment changes a row's look by
 * setting that id on the item and calling notifyDataSetChanged.
 */
package com.ws.kjvbible.fragments.bible.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.ws.kjvbible.R;
import com.ws.kjvbible.textview.OpenSansRegular;
import com.ws.kjvbible.textview.OpenSansSemiBold;

import java.util.List;

public class ChapterAdapter extends BaseAdapter {

    private List<ChapterItemObject> listStorage;
    private LayoutInflater layoutInflater;
    private Context mContext;

    public ChapterAdapter(Context context, List<ChapterItemObject> customizedListView) {
        if(context != null) layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.fragment_chapter_row_item, parent, false);

            holder.bookVerse = convertView.findViewById(R.id.bookVerse);
            holder.content = convertView.findViewById(R.id.content);
            holder.highlight = convertView.findViewById(R.id.highlight);

            convertView.setTag(holder);
        }

        else holder = (ViewHolder) convertView.getTag();

        mContext = holder.bookVerse.getContext();

        holder.bookVerse.setText(listStorage.get(position).getBookVerse());
        holder.content.setText(listStorage.get(position).getContent());
        // The background is set on every bind, so a recycled row that last showed a bookmarked
        // verse gets the transparent color back when it is rebound to an unbookmarked one.
        holder.highlight.setBackgroundResource(listStorage.get(position).getHighlight());

        return convertView;
    }

    static class ViewHolder {
        OpenSansSemiBold bookVerse;
        OpenSansRegular content;
        LinearLayout highlight;
    }

}
