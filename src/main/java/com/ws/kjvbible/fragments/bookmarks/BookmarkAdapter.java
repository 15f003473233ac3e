package com.ws.kjvbible.fragments.bookmarks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ws.kjvbible.R;
import com.ws.kjvbible.textview.OpenSansRegular;
import com.ws.kjvbible.textview.OpenSansSemiBold;

import java.util.List;

/**
 * Row adapter for the bookmark list. It holds the caller's list itself, so that list must not
 * change while shown unless the adapter is told.
 */
public class BookmarkAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<BookmarkItemObject> listStorage;
    private Context mContext;

    public BookmarkAdapter(Context context, List<BookmarkItemObject> bookMarkArrayList) {
        if (context != null)
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The list is kept by reference, not copied; getCount and getView read it on every layout
        // pass.
        this.listStorage = bookMarkArrayList;
    }

    @Override
    public int getCount() {
        return listStorage.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the bookmark; the fragment reads the item from its own list by
        // the same index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            holder = new ViewHolder();

            // Passing the parent with attachToRoot false gives the row the ListView's layout
            // params without adding it to the parent here.
            convertView = layoutInflater.inflate(R.layout.fragment_bookmarks_row_item, parent, false);

            // get references to each of the row's text views
            holder.bookName = convertView.findViewById(R.id.bookName);
            holder.bookId = convertView.findViewById(R.id.bookId);
            holder.bookChapter = convertView.findViewById(R.id.bookChapter);
            holder.bookVerse = convertView.findViewById(R.id.bookVerse);
            holder.content = convertView.findViewById(R.id.content);
            holder.quote = convertView.findViewById(R.id.quote);
            holder.date = convertView.findViewById(R.id.date);

            // store the holder with the view.
            convertView.setTag(holder);
        } else {
            // we've just avoided calling findViewById() on resource everytime
            // just use the viewHolder
            holder = (ViewHolder) convertView.getTag();
        }
        mContext = holder.bookName.getContext();
        // Every field is set again on each call, since a recycled row still shows the text of the
        // bookmark it held before.
        holder.bookName.setText(listStorage.get(position).getBookName());
        holder.bookId.setText(listStorage.get(position).getBookId());
        holder.bookChapter.setText(listStorage.get(position).getBookChapter());
        holder.bookVerse.setText(listStorage.get(position).getBookVerse());
        holder.content.setText(listStorage.get(position).getBookContent());
        holder.quote.setText(listStorage.get(position).getQuote());
        holder.date.setText(listStorage.get(position).getDate());

        return convertView;
    }

    /**
     * Field types must match the views in the row layout, or getView throws
     * ClassCastException.
     */
    static class ViewHolder {
        OpenSansRegular bookName, bookId, bookChapter, bookVerse, content, date;
        OpenSansSemiBold quote;
    }
}
