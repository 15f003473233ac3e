/*
 * Keeps each home-screen widget instance showing the day's verse, using the same settings keys as
 * the daily verse job. For each widget id it first checks whether the content database exists; if
 * not, the widget shows tap-to-initialize text and a tap opens Splash. Otherwise, when the stored
 * date differs from today, a random verse is read, its book name is looked up in the books
 * database, and both are saved. The widget then shows the saved reference and text, and a tap
 * opens Home on tab 1. Whichever of the widget or the job reaches a new day first chooses that
 * day's verse for both.
 */
package com.ws.kjvbible.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.ws.kjvbible.Config;
import com.ws.kjvbible.Home;
import com.ws.kjvbible.R;
import com.ws.kjvbible.Splash;
import com.ws.kjvbible.database.DBHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Implementation of App Widget functionality.
 */
public class DailyVerseAppWidget extends AppWidgetProvider {

    /**
     * Reassigned at the start of each update before use, so nothing depends on their earlier
     * values.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor ed;
    private DBHelper dbHelper;
    private DBHelper dbHelper2;
    /**
     * Result of the latest checkDataBase call; it decides between the verse view and the
     * initialize view.
     */
    private boolean dbExists = false;

    /**
     * Filled by the cursor loops and then written to the settings; they hold the values of the
     * last row read.
     */
    private String gBookId, gBookChapter, gBookVerse, gQuote, gBookName, gContent;

    /**
     * Builds and pushes the view for one widget id, with the same steps onUpdate applies to each
     * id.
     */
    private void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                 int appWidgetId) {

        dbHelper = new DBHelper(context, "content");
        // Without the content database no verse can be read, so the else branch shows the
        // initialize view instead.
        dbExists = dbHelper.checkDataBase();
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.daily_verse_app_widget);
        if (dbExists) {
            sp = context.getSharedPreferences(Config.SETTINGS, Context.MODE_PRIVATE);
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
            String formattedDate = df.format(c.getTime());
            // The dd-MM-yyyy string differs from the stored one only on the first update of a new
            // calendar day, so later updates that day reuse the stored verse.
            if (!formattedDate.equalsIgnoreCase(sp.getString(Config.TODAY, ""))) {
                dbHelper = new DBHelper(context, "content");
                dbHelper2 = new DBHelper(context, "books");
                // With more than one row the loop keeps the last row's values; with no rows the
                // fields keep their earlier values.
                Cursor cursor = dbHelper.getRandomVerse();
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
                        // Book "John", chapter "3" and verse "16" become "John 3:16".
                        gQuote = gBookName + " " + gBookChapter + ":" + gBookVerse;
                        cursor.moveToNext();
                    }
                }
                cursor.close();
                Log.e("New Quote", gQuote);
                ed = sp.edit();
                ed.putString(Config.TODAY, formattedDate);
                ed.putString(Config.TODAY_QUOTE, gQuote);
                ed.putString(Config.TODAY_BOOK_ID, gBookId);
                ed.putString(Config.TODAY_BOOK_NAME, gBookName);
                ed.putString(Config.TODAY_CHAPTER, gBookChapter);
                ed.putString(Config.TODAY_VERSE, gBookVerse);
                ed.putString(Config.TODAY_CONTENT, gContent);
                ed.apply();
            }
            // Reads back from the settings rather than the fields, so a verse chosen earlier that
            // day, by the widget or the job, is shown; "..." appears only if nothing was ever
            // saved.
            String todayQuote = sp.getString(Config.TODAY_QUOTE, "...");
            String todayContent = sp.getString(Config.TODAY_CONTENT, "...");


            Intent contentIntent = new Intent(context, Home.class);
            Bundle bundle = new Bundle();
            bundle.putInt("tab", 1);
            contentIntent.putExtras(bundle);
            PendingIntent contentPendingIntent = PendingIntent.getActivity(context, 0, contentIntent, 0);
            // A tap anywhere on the widget layout opens Home with tab set to 1.
            views.setOnClickPendingIntent(R.id.layout, contentPendingIntent);
            views.setTextViewText(R.id.content, todayContent);
            views.setTextViewText(R.id.quote, todayQuote);
        } else {

            // Before the database exists a tap opens Splash instead of Home.
            Intent contentIntent = new Intent(context, Splash.class);
            PendingIntent contentPendingIntent = PendingIntent.getActivity(context, 0, contentIntent, 0);
            views.setOnClickPendingIntent(R.id.layout, contentPendingIntent);

            views.setTextViewText(R.id.content, context.getResources().getString(R.string.tap_to_initialize_expanded));
            views.setTextViewText(R.id.quote, context.getResources().getString(R.string.tap_to_initialize));

        }
        // Without this push the widget keeps its previous content.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Called by the system with the ids of the placed instances of this widget; each id gets its
     * own RemoteViews and update.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {

            dbHelper = new DBHelper(context, "content");
            dbExists = dbHelper.checkDataBase();
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.daily_verse_app_widget);
            if (dbExists) {
                sp = context.getSharedPreferences(Config.SETTINGS, Context.MODE_PRIVATE);
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                String formattedDate = df.format(c.getTime());
                // Only the first id handled on a new day picks a verse; apply updates the
                // in-memory settings at once, so later ids in this loop see today's date and show
                // the same verse.
                if (!formattedDate.equalsIgnoreCase(sp.getString(Config.TODAY, ""))) {
                    dbHelper = new DBHelper(context, "content");
                    dbHelper2 = new DBHelper(context, "books");
                    Cursor cursor = dbHelper.getRandomVerse();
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
                            gQuote = gBookName + " " + gBookChapter + ":" + gBookVerse;
                            cursor.moveToNext();
                        }
                    }
                    cursor.close();
                    Log.e("New Quote", gQuote);
                    ed = sp.edit();
                    ed.putString(Config.TODAY, formattedDate);
                    ed.putString(Config.TODAY_QUOTE, gQuote);
                    ed.putString(Config.TODAY_BOOK_ID, gBookId);
                    ed.putString(Config.TODAY_BOOK_NAME, gBookName);
                    ed.putString(Config.TODAY_CHAPTER, gBookChapter);
                    ed.putString(Config.TODAY_VERSE, gBookVerse);
                    ed.putString(Config.TODAY_CONTENT, gContent);
                    ed.apply();
                }
                // Falls back to "..." when no quote has ever been stored.
                String todayQuote = sp.getString(Config.TODAY_QUOTE, "...");
                String todayContent = sp.getString(Config.TODAY_CONTENT, "...");


                Intent contentIntent = new Intent(context, Home.class);
                Bundle bundle = new Bundle();
                bundle.putInt("tab", 1);
                contentIntent.putExtras(bundle);
                PendingIntent contentPendingIntent = PendingIntent.getActivity(context, 0, contentIntent, 0);
                views.setOnClickPendingIntent(R.id.layout, contentPendingIntent);
                views.setTextViewText(R.id.content, todayContent);
                views.setTextViewText(R.id.quote, todayQuote);
            } else {

                Intent contentIntent = new Intent(context, Splash.class);
                PendingIntent contentPendingIntent = PendingIntent.getActivity(context, 0, contentIntent, 0);
                views.setOnClickPendingIntent(R.id.layout, contentPendingIntent);

                views.setTextViewText(R.id.content, context.getResources().getString(R.string.tap_to_initialize_expanded));
                views.setTextViewText(R.id.quote, context.getResources().getString(R.string.tap_to_initialize));

            }
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * No work is needed when the first instance of the widget is placed.
     */
    @Override
    public void onEnabled(Context context) {
    }

    /**
     * Nor when the last instance is removed.
     */
    @Override
    public void onDisabled(Context context) {
    }
}
