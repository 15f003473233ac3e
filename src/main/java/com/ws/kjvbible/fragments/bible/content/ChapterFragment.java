/*
 * Shows the verses of one chapter and lets the user bookmark, unbookmark or copy a verse. The book
 * id, name, chapter and target verse come from the fragment arguments. getChapter then reads the
 * verses through DBHelper and checks each one against the bookmark table in the app database,
 * storing a gray or transparent highlight per verse. A tap queries that table again to offer
 * Bookmark or Remove. The chosen action updates the table through Config, changes that verse's
 * highlight and refreshes the adapter.
 */
package com.ws.kjvbible.fragments.bible.content;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.ws.kjvbible.Config;
import com.ws.kjvbible.R;
import com.ws.kjvbible.database.DBHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChapterFragment extends Fragment {

    private ListView listView;
    private ProgressBar progressBar;

    private DBHelper dbhelper = null;

    private List<ChapterItemObject> content;
    private ChapterAdapter chapterAdapter;

    /**
     * bookChapter stays a string for the SQL queries; onPostExecute parses it to compare with the
     * integer sChapter.
     */
    private String bookId, bookName, bookChapter;
    private int sVerse, sChapter;
    /**
     * Shared state: the loading task writes it once per verse, each click writes it again, and the
     * dialog's first action reads the value left by the click that opened it.
     */
    private int bookmarkSize = 0;

    private SQLiteDatabase db;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chapter, container, false);

        listView = rootView.findViewById(R.id.listview);
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        dbhelper = new DBHelper(getActivity(), "content");
        // These defaults are overwritten when arguments exist; Bundle.getInt returns 0 for a
        // missing key, which would then replace them.
        sVerse = 1;
        sChapter = 1;

        // database setup
        // One handle per fragment, kept when its view is created again.
        if(db == null) db = getActivity().openOrCreateDatabase(Config.APP_DB, Context.MODE_PRIVATE, null);
        // The table statement from Config runs on every view creation, before any bookmark query
        // below uses the table.
        db.execSQL(Config.CREATE_BOOKMARK_TABLE);

        if(getArguments() != null) {
            bookId = getArguments().getString("bookId");
            bookChapter = getArguments().getString("bookChapter");
            bookName = getArguments().getString("bookName");
            sChapter = getArguments().getInt("chapter");
            sVerse = getArguments().getInt("verse");

            // get scrolling content (verses)
            progressBar.setVisibility(View.VISIBLE);
            // The task starts 1000 ms later from this thread's handler, while the progress bar is
            // showing over the still-empty list.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new getChapter().execute();
                }
            }, 1000);

        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {

                // check if bookmark
                String select = "SELECT * FROM " + Config.BOOKMARK_TABLE_NAME +
                        " WHERE bookId = ? AND " +
                        "bookChapter = ? AND " +
                        "bookVerse = ?";

                // Parameters are bound with ?, and String.valueOf turns a null bookId or
                // bookChapter into the text "null" rather than a null argument.
                Cursor cursor = db.rawQuery(select, new String[]{String.valueOf(bookId),
                        String.valueOf(bookChapter), String.valueOf(content.get(position).getBookVerse())});
                bookmarkSize = cursor.getCount();

                // A count of 0 offers Bookmark and any match offers Remove; the array order makes
                // index 0 the add/remove action and index 1 the copy action in the switch below.
                String txtAddRemove = bookmarkSize < 1 ? getResources().getString(R.string.bookmark) : getResources().getString(R.string.remove);

                // array for alertdialog
                CharSequence[] array = {txtAddRemove, getResources().getString(R.string.copy)};

                cursor.close();

                // create alertdialog
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
                builder.setItems(array, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {
                            case 0: // Bookmark / Remove
                                Calendar calendar = Calendar.getInstance();
                                // Gives minute precision on a 24-hour clock in the device's
                                // default time zone.
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                String date = simpleDateFormat.format(calendar.getTime());

                                String bookVerse = content.get(position).getBookVerse();
                                String chapterContent = content.get(position).getContent();

                                // The gray highlight is set only when addToBookmarkDB returns
                                // true, while the remove branch resets the highlight without
                                // checking a result.
                                if(bookmarkSize < 1) {
                                    // The last argument is a label of name, space, chapter, colon
                                    // and verse; for example, bookName "John", chapter "3" and
                                    // verse "16" give "John 3:16".
                                    if(Config.addToBookmarkDB(getActivity(), bookId, bookName, bookChapter, bookVerse, chapterContent, date, bookName + " " + bookChapter + ":" + bookVerse)) {
                                        content.get(position).setHighlight(R.color.gray_5);
                                        chapterAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    Config.deleteBookmarkItem(getActivity(), bookId, bookChapter, content.get(position).getBookVerse());
                                    content.get(position).setHighlight(R.color.transparent);
                                    chapterAdapter.notifyDataSetChanged();
                                }

                                // bookmarks updated
                                Config.BOOKMARKS_UPDATED = true;

                                break;
                            case 1: // Copy
                                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                // Only the verse text goes to the clipboard, without the book,
                                // chapter and verse label.
                                ClipData clip = ClipData.newPlainText("Clipboard", content.get(position).getContent());
                                clipboard.setPrimaryClip(clip);

                                Toast.makeText(getActivity(), getResources().getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });

                builder.show();

            }
        });

        return rootView;
    }

    /**
     * content is replaced by a new empty list on the UI thread before the background fill. On
     * first load the list view has no adapter until onPostExecute, so no click can index the list
     * while it grows.
     */
    class getChapter extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            content = new ArrayList<ChapterItemObject>();
        }

        @Override
        protected String doInBackground(String... params) {

            // access database
            try {
                dbhelper.createDataBase();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            String verse, verseText;
            int highlight;
            Cursor cursor = dbhelper.getChapterContent(bookId, bookChapter);
            if(cursor.moveToFirst()) {
                while(!cursor.isAfterLast()) {

                    verse = cursor.getString(cursor.getColumnIndex("bookVerse"));
                    verseText = cursor.getString(cursor.getColumnIndex("content"));

                    // One bookmark query per verse, on the shared db handle, from the background
                    // thread; a verse is highlighted when at least one row matches.
                    final String select = "SELECT * FROM " + Config.BOOKMARK_TABLE_NAME +
                            " WHERE bookId = ? AND " +
                            "bookChapter = ? AND " +
                            "bookVerse = ?";

                    // check if bookmark
                    Cursor cursor1 = db.rawQuery(select, new String[]{String.valueOf(bookId),
                            String.valueOf(bookChapter), String.valueOf(verse)});
                    bookmarkSize = cursor1.getCount();
                    cursor1.close();

                    if(bookmarkSize > 0) highlight = R.color.gray_5;
                    else highlight = R.color.transparent;

                    content.add(new ChapterItemObject(verse, verseText, highlight));

                    cursor.moveToNext();
                }
            }
            cursor.close();

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // remove progressbar
            progressBar.setVisibility(View.GONE);

            // setup adapter
            chapterAdapter = new ChapterAdapter(getActivity(), content);
            listView.setAdapter(chapterAdapter);

            // Scrolls only when the loaded chapter equals the requested one. sVerse is 1-based, so
            // verse 5 maps to position 4. The scroll is posted 200 ms after the adapter is set,
            // and parseInt throws if bookChapter is not numeric.
            if(Integer.parseInt(bookChapter) == sChapter) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.smoothScrollToPosition(sVerse - 1);
                    }
                }, 200);
            }

        }
    }

}
