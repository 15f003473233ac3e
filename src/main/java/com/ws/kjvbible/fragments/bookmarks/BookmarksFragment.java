/*
 * Shows the saved bookmarks in a list, loading them from the app's SQLite bookmark table on a
 * background AsyncTask and keeping them fresh by polling a shared flag. onCreateView starts the
 * first getBookmarks load; each load replaces content and the adapter together, then starts
 * backgroundTasks, which reloads when Config.BOOKMARKS_UPDATED is set and reschedules itself
 * through worker every two seconds while the fragment has an activity. Tapping a row opens Content
 * at that bookmark's chapter and verse; long-pressing offers removal, which deletes the row and
 * reloads.
 */
package com.ws.kjvbible.fragments.bookmarks;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.ws.kjvbible.Config;
import com.ws.kjvbible.R;
import com.ws.kjvbible.fragments.bible.content.Content;

import java.util.ArrayList;
import java.util.List;

public class BookmarksFragment extends Fragment {

    private ListView listView;
    private BookmarkAdapter bookmarkAdapter;
    private RelativeLayout empty;
    /**
     * Same list the current adapter shows, so a click position indexes both; it is replaced, not
     * changed in place, on every load.
     */
    private List<BookmarkItemObject> content;
    private SQLiteDatabase db;
    /**
     * Row count from the last load, written on the background thread and read in onPostExecute to
     * choose between the list and the empty view.
     */
    private int databaseSize = 0;
    private ProgressBar progressBar;

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bookmarks, container, false);

        listView = v.findViewById(R.id.listview);

        empty = v.findViewById(R.id.emptylist);
        empty.setVisibility(View.GONE);

        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        new getBookmarks().execute();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(getActivity(), Content.class);
                Bundle bundle = new Bundle();
                bundle.putString("bookId", content.get(position).getBookId());
                bundle.putString("bookName", content.get(position).getBookName());
                bundle.putString("activity", "bookmark");
                // Chapter and verse are stored as strings and parsed here, so "12" becomes 12,
                // while a non-numeric value throws NumberFormatException.
                bundle.putInt("chapter", Integer.valueOf(content.get(position).getBookChapter()));
                bundle.putInt("verse", Integer.valueOf(content.get(position).getBookVerse()));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                // Long-press does nothing while a load runs, because content is about to be
                // replaced and the position may not match the new list.
                if (progressBar.getVisibility() == View.GONE) {
                    CharSequence[] items = {getResources().getString(R.string.remove)};
                    final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
                    alert.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            if (item == 0) {
                                // Deletes by book id, chapter and verse rather than by position,
                                // then reloads so the list and content match the table again.
                                Config.deleteBookmarkItem(getActivity(), content.get(position).getBookId(), content.get(position).getBookChapter(), content.get(position).getBookVerse());
                                new getBookmarks().execute();
                            }
                        }
                    });
                    alert.show();
                }
                return true;
            }
        });

        return v;
    }

    /**
     * doInBackground reads the table off the UI thread; onPreExecute and onPostExecute run on the
     * UI thread, so only they touch views.
     */
    class getBookmarks extends AsyncTask<String, String, String> {

        private List<BookmarkItemObject> bookmarks;
        // Taken on the UI thread, while the fragment still has its activity.
        private final Context context = getActivity();

        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // Each load starts a new list, so the adapter still on screen keeps its own list, and
            // content with it, until onPostExecute replaces both.
            bookmarks = new ArrayList<>();
            bookmarks.clear();
        }

        protected String doInBackground(String... params) {
            // Runs the bookmark table's creation statement before selecting, and the database is
            // closed again at the end of this same method.
            db = context.openOrCreateDatabase(Config.APP_DB, Context.MODE_PRIVATE, null);
            db.execSQL(Config.CREATE_BOOKMARK_TABLE);

            // Highest id first, so rows come back in descending id order.
            String query = "SELECT * FROM " + Config.BOOKMARK_TABLE_NAME + " ORDER BY id DESC";
            Cursor cursor = db.rawQuery(query, null);
            // This first pass only counts rows; the second cursor below reads them with the same
            // query.
            databaseSize = cursor.getCount();
            cursor.close();

            Cursor cursor2 = db.rawQuery(query, null);
            if (cursor2.moveToFirst()) {
                while (!cursor2.isAfterLast()) {
                    // Columns are read by name; the "content" column feeds the item's bookContent.
                    String id = cursor2.getString(cursor2.getColumnIndex("bookId"));
                    String name = cursor2.getString(cursor2.getColumnIndex("bookName"));
                    String bookChapter = cursor2.getString(cursor2.getColumnIndex("bookChapter"));
                    String bookVerse = cursor2.getString(cursor2.getColumnIndex("bookVerse"));
                    String bookContent = cursor2.getString(cursor2.getColumnIndex("content"));

                    String date = cursor2.getString(cursor2.getColumnIndex("date"));
                    String quote = cursor2.getString(cursor2.getColumnIndex("quote"));

                    bookmarks.add(new BookmarkItemObject(id, name, bookChapter, bookVerse, bookContent, date, quote));
                    cursor2.moveToNext();
                }
            }
            cursor2.close();
            db.close();

            return null;
        }

        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            content = bookmarks;
            bookmarkAdapter = new BookmarkAdapter(getActivity(),content);
            // Empty view is shown only when the count pass found no rows; the adapter is set
            // either way.
            if (databaseSize > 0) {
                empty.setVisibility(View.GONE);
            } else {
                empty.setVisibility(View.VISIBLE);
            }

            listView.setAdapter(bookmarkAdapter);
            progressBar.setVisibility(View.GONE);
            // Starts the polling chain that watches Config.BOOKMARKS_UPDATED.
            new backgroundTasks().execute();
        }
    }


    /**
     * Schedules one backgroundTasks run 2000 ms later on a Handler of the current thread, skipped
     * if the fragment has lost its activity by then.
     */
    private void worker() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    new backgroundTasks().execute();
                }
            }
        }, 2000);
    }


    /**
     * Does no background work; its onPostExecute checks the flag on the UI thread and then calls
     * worker, so it and worker form a loop that runs about every two seconds.
     */
    class backgroundTasks extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(String... params) {

            return null;
        }

        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (Config.BOOKMARKS_UPDATED) {
                // The flag is cleared only after a reload is started, so a change seen while
                // detached stays pending.
                if (getActivity() != null) {
                    new getBookmarks().execute();
                    Config.BOOKMARKS_UPDATED = false;
                }
            }
            worker();
        }
    }
}
