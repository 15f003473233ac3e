/*
 * Shows one verse per day with its reference, and lets the user copy it, share it or open it in
 * Content. saveDailyVerse runs from onCreateView: when today's date differs from the one stored in
 * shared preferences, getQuote picks a random verse through the content helper and its book name
 * through the books helper, and the result is saved; the displayed values are then always read
 * back from preferences. The g fields hold the current verse and are what onClick, copy and share
 * use.
 */
package com.ws.kjvbible.fragments.dailyverse;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.ws.kjvbible.Config;
import com.ws.kjvbible.R;
import com.ws.kjvbible.database.DBHelper;
import com.ws.kjvbible.fragments.bible.content.Content;
import com.ws.kjvbible.textview.OpenSansRegular;
import com.ws.kjvbible.textview.OpenSansSemiBold;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DailyVerseFragment extends Fragment implements View.OnClickListener {

    private OpenSansRegular content;
    private OpenSansSemiBold quote;

    /**
     * Separate helpers opened on the "content" and "books" names: verses come from one, book names
     * from the other.
     */
    private DBHelper dbhelper;
    private DBHelper dbHelper2;

    private RelativeLayout share, copy;
    private SharedPreferences sp;
    private SharedPreferences.Editor ed;

    private RelativeLayout quoteLayout;
    private String gQuote, gContent, gBookName, gBookId, gBookChapter, gBookVerse;
    private CoordinatorLayout coordinatorLayout;

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_daily_verse, container, false);
        content = v.findViewById(R.id.content);
        quote = v.findViewById(R.id.quote);

        dbhelper = new DBHelper(getActivity(), "content");
        dbHelper2 = new DBHelper(getActivity(), "books");

        copy = v.findViewById(R.id.copy);
        share = v.findViewById(R.id.share);

        copy.setOnClickListener(this);
        share.setOnClickListener(this);

        coordinatorLayout = v.findViewById(R.id.coordinator);

        quoteLayout = v.findViewById(R.id.quote_layout);
        quoteLayout.setOnClickListener(this);

        saveDailyVerse();

        return v;
    }

    private void saveDailyVerse() {
        final Calendar c = Calendar.getInstance();
        // Day-month-year text with no time part, so the stored date changes once per local
        // calendar day and a new verse is picked at most once a day.
        SimpleDateFormat formattedDate = new SimpleDateFormat("dd-MM-yyyy");
        String strDate = formattedDate.format(c.getTime());

        sp = getActivity().getSharedPreferences(Config.SETTINGS, Context.MODE_PRIVATE);
        String lastSavedDate = sp.getString(Config.TODAY, "");

        // When no date has been stored yet the default cannot match today's formatted date, so the
        // first run picks a verse.
        if (!strDate.equalsIgnoreCase(lastSavedDate)) {
            getQuote();

            ed = sp.edit();
            ed.putString(Config.TODAY, strDate);
            ed.putString(Config.TODAY_QUOTE, gQuote);
            ed.putString(Config.TODAY_BOOK_ID, gBookId);
            ed.putString(Config.TODAY_BOOK_NAME, gBookName);
            ed.putString(Config.TODAY_CHAPTER, gBookChapter);
            ed.putString(Config.TODAY_VERSE, gBookVerse);
            ed.putString(Config.TODAY_CONTENT, gContent);
            ed.apply();
        }

        // Read back whether or not a new verse was picked, so a reused day and a fresh pick
        // display the same way; apply updates the in-memory preferences at once, so the new values
        // are visible here.
        gQuote = sp.getString(Config.TODAY_QUOTE, "");
        gBookId = sp.getString(Config.TODAY_BOOK_ID, "");
        gBookName = sp.getString(Config.TODAY_BOOK_NAME, "");
        gBookChapter = sp.getString(Config.TODAY_CHAPTER, "");
        gBookVerse = sp.getString(Config.TODAY_VERSE, "");
        gContent = sp.getString(Config.TODAY_CONTENT, "");

        quote.setText(gQuote);
        content.setText(gContent);

    }


    /**
     * Fills the g fields from the random-verse cursor; if it holds several rows the last one wins,
     * and the book name comes from the last matching row in the books table.
     */
    private void getQuote() {
        Cursor cursor = dbhelper.getRandomVerse();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                gBookId = cursor.getString(cursor.getColumnIndex("bookId"));
                gBookChapter = cursor.getString(cursor.getColumnIndex("bookChapter"));
                gBookVerse = cursor.getString(cursor.getColumnIndex("bookVerse"));
                gContent = cursor.getString(cursor.getColumnIndex("content"));

                Cursor cursor2 = dbHelper2.getBookById(gBookId);
                if (cursor2.moveToFirst()) {
                    while (!cursor2.isAfterLast()) {
                        gBookName = cursor2.getString(cursor2.getColumnIndex("bookName"));
                        cursor2.moveToNext();
                    }
                }
                cursor2.close();
                // Reference text is book name, chapter and verse, e.g. bookName "John", chapter
                // "3", verse "16" give "John 3:16".
                gQuote = gBookName + " " + gBookChapter + ":" + gBookVerse;
                cursor.moveToNext();
            }

        }
        cursor.close();
        Log.e("New Quote", gQuote);
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.copy:
                copy();
                break;
            case R.id.share:
                share();
                break;
            case R.id.quote_layout:
                Intent intent = new Intent(getActivity(), Content.class);
                Bundle bundle = new Bundle();
                bundle.putString("bookId", gBookId);
                bundle.putString("bookName", gBookName);
                bundle.putString("activity", "daily");
                // Chapter and verse are stored as text; a non-numeric value makes parseInt throw
                // NumberFormatException.
                bundle.putInt("chapter", Integer.parseInt(gBookChapter));
                bundle.putInt("verse", Integer.parseInt(gBookVerse));
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    private void copy() {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Clipboard text is the verse body, a blank line, then the reference.
        ClipData clip = ClipData.newPlainText("Clipboard", gContent + "\n\n" + gQuote);
        clipboard.setPrimaryClip(clip);

        snack(getResources().getString(R.string.copied_to_clipboard));
    }

    private void snack(String message) {
        Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_SHORT).show();
    }

    private void share() {
        // Share text adds a store listing address built from this app's package name after the
        // verse and reference.
        String shareTxt = gContent + "\n\n" + gQuote + " \n\nhttps://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareTxt);
        // The chooser lets the user pick the receiving app each time instead of using a default.
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_via)));
    }

}
