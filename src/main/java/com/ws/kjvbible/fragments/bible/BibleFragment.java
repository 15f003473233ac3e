/*
 * Shows the book list and opens a chosen book in the Content activity at chapter 1, verse 1. Two
 * checkboxes filter the list. With both checked, getBooks loads every book. When one box is
 * cleared, the other is disabled and getTestament runs, with "0" when newtest is cleared and "1"
 * when oldtest is cleared. Each task builds its own list, fills it from DBHelper in the
 * background, and in onPostExecute replaces both the content field and the adapter, which the
 * click listener then indexes.
 */
package com.ws.kjvbible.fragments.bible;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ws.kjvbible.R;
import com.ws.kjvbible.database.DBHelper;
import com.ws.kjvbible.fragments.bible.content.Content;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BibleFragment extends Fragment {

    private ListView listView;
    private CheckBox oldtest, newtest;

    /**
     * Filter code passed to DBHelper.getTestament; getTestamentMethod sets it before starting a
     * task, and that task reads it later, when doInBackground runs.
     */
    private String testament = "0";

    private DBHelper dbhelper = null;

    private List<BibleItemObject> content;
    private BibleAdapter bibleAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bible, container, false);

        // Each load task calls createDataBase on this helper before querying it; an IOException
        // from that call is only printed, and the query still runs.
        dbhelper = new DBHelper(getActivity(), "books");
        
        listView = rootView.findViewById(R.id.listview);
        newtest = rootView.findViewById(R.id.newtest);
        oldtest = rootView.findViewById(R.id.oldtest);

        // check boxes
        newtest.setChecked(true);
        // Both boxes are set here, before their listeners are attached below, so no listener fires
        // and only the getBooks call that follows loads the first list.
        oldtest.setChecked(true);

        // get books
        new getBooks().execute();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {

                // Indexes the list currently held in content, which each load task replaces in
                // onPostExecute, together with the adapter that shows it.
                final String bookId = content.get(position).getBookId();
                final String bookName = content.get(position).getBookName();

                final Intent intent = new Intent(getActivity(), Content.class);
                final Bundle bundle = new Bundle();

                bundle.putString("bookId", bookId);
                bundle.putString("bookName", bookName);
                bundle.putString("activity", "bible");
                bundle.putInt("chapter", 1);
                bundle.putInt("verse", 1);
                intent.putExtras(bundle);

                startActivity(intent);

            }
        });

        newtest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Reads both boxes' current state rather than isChecked. Rechecking newtest
                // reloads all books only if oldtest is also checked, and it re-enables oldtest.
                // Clearing newtest disables oldtest, so the user cannot clear both boxes.
                if(newtest.isChecked()) {
                    if(oldtest.isChecked()) {
                        oldtest.setEnabled(true);
                        new getBooks().execute();
                    }
                } else {
                    oldtest.setEnabled(false);
                    getTestamentMethod("0");
                }

            }
        });

        oldtest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Mirrors the newtest listener with the roles swapped, passing "1" instead of "0"
                // when oldtest is cleared.
                if(oldtest.isChecked()) {
                    if(newtest.isChecked()) {
                        newtest.setEnabled(true);
                        new getBooks().execute();
                    }
                } else {
                    newtest.setEnabled(false);
                    getTestamentMethod("1");
                }

            }
        });

        return rootView;
    }

    /**
     * The code is not passed to the task as a parameter; it goes through the shared testament
     * field.
     */
    private void getTestamentMethod(String testament) {
        this.testament = testament;
        new getTestament().execute();
    }

    /**
     * Differs from getBooks only in the DBHelper query it runs; both read the bookId and bookName
     * columns from each row.
     */
    class getTestament extends AsyncTask<String, String, String> {

        private List<BibleItemObject> books;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A new list is made on the UI thread before doInBackground fills it, so the current
            // adapter keeps its own list, and a task still running fills only its own.
            books = new ArrayList<BibleItemObject>();
        }

        @Override
        protected String doInBackground(String... params) {

            // access database
            try {
                dbhelper.createDataBase();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            String bookName, bookId;
            Cursor cursor = dbhelper.getTestament(testament);
            // moveToFirst returns false for an empty result, which leaves an empty list and so an
            // empty ListView.
            if(cursor.moveToFirst()) {
                while(!cursor.isAfterLast()) {

                    bookId = cursor.getString(cursor.getColumnIndex("bookId"));
                    bookName = cursor.getString(cursor.getColumnIndex("bookName"));

                    books.add(new BibleItemObject(bookId, bookName));

                    cursor.moveToNext();
                }
            }
            cursor.close();

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // setup adapter
            content = books;
            // A new adapter is built on each load instead of notifying the old one, because
            // content now refers to a different list object.
            bibleAdapter = new BibleAdapter(getActivity(), content);
            listView.setAdapter(bibleAdapter);
        }
    }

    class getBooks extends AsyncTask<String, String, String> {

        private List<BibleItemObject> books;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            books = new ArrayList<BibleItemObject>();
        }

        @Override
        protected String doInBackground(String... params) {

            // access database
            try {
                dbhelper.createDataBase();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            String bookName, bookId;
            Cursor cursor = dbhelper.getBooks();
            if(cursor.moveToFirst()) {
                while(!cursor.isAfterLast()) {

                    bookId = cursor.getString(cursor.getColumnIndex("bookId"));
                    bookName = cursor.getString(cursor.getColumnIndex("bookName"));

                    books.add(new BibleItemObject(bookId, bookName));

                    cursor.moveToNext();
                }
            }
            cursor.close();

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // setup adapter
            content = books;
            bibleAdapter = new BibleAdapter(getActivity(), content);
            listView.setAdapter(bibleAdapter);
        }
    }

}
