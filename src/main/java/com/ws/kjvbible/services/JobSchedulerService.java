/*
 * Runs as a scheduled job that picks one random verse per calendar day and posts it as a
 * notification, but only while the daily verse notification setting is on, which defaults to on.
 * onStartJob loads the settings, saveDailyVerse compares today's date with the stored one, and
 * getQuote fills the shared g* fields from the content and books databases. Those fields are then
 * saved to the settings before mNotify shows them, so getQuote must run before they are read. The
 * home-screen widget reads and writes the same keys, so whichever reaches a new day first decides
 * that day's verse.
 */
package com.ws.kjvbible.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.ws.kjvbible.Config;
import com.ws.kjvbible.Home;
import com.ws.kjvbible.R;
import com.ws.kjvbible.database.DBHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class JobSchedulerService extends JobService {

    private SharedPreferences sp;
    private SharedPreferences.Editor ed;
    private DBHelper dbHelper, dbHelper2;

    /**
     * Verse fields set by getQuote and read by saveDailyVerse; they keep the last values between
     * calls on the same instance.
     */
    private String gBookId, gBookChapter, gBookVerse, gQuote, gBookName, gContent;

    @Override
    public boolean onStartJob(JobParameters params) {
        preferenceSetup();
        if (sp.getBoolean(Config.DAILY_VERSE_NOTIFICATION, true)) {
            saveDailyVerse();
        }
        // All work is done synchronously above, so returning false tells the job framework nothing
        // is still running and jobFinished need not be called.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks the framework not to reschedule a run that is stopped.
        return false;
    }

    /**
     * Handles a message whose obj is the job's JobParameters: shows a short toast and reports the
     * job finished without asking for a reschedule.
     */
    private Handler mJobHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            Toast.makeText(getApplicationContext(), "JobService task running", Toast.LENGTH_SHORT).show();
            jobFinished((JobParameters) msg.obj, false);
            return true;
        }
    });

    private void preferenceSetup() {
        sp = getSharedPreferences(Config.SETTINGS, MODE_PRIVATE);
    }

    private void saveDailyVerse() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String formattedDate = df.format(c.getTime());
        // Only pick a new verse once per day
        if (!formattedDate.equalsIgnoreCase(sp.getString(Config.TODAY, ""))) {
            // Must come before the puts below, since they read the fields this call sets.
            getQuote();
            ed = sp.edit();
            ed.putString(Config.TODAY, formattedDate);
            ed.putString(Config.TODAY_QUOTE, gQuote);
            ed.putString(Config.TODAY_BOOK_ID, gBookId);
            ed.putString(Config.TODAY_BOOK_NAME, gBookName);
            ed.putString(Config.TODAY_CHAPTER, gBookChapter);
            ed.putString(Config.TODAY_VERSE, gBookVerse);
            ed.putString(Config.TODAY_CONTENT, gContent);
            ed.apply();
            // The body is the reference and the verse text separated by a line break, e.g. "John
            // 3:16" on the first line.
            mNotify(gQuote + "  \n" + gContent);
        }
    }

    private void getQuote() {
        dbHelper = new DBHelper(getApplicationContext(), "content");
        dbHelper2 = new DBHelper(getApplicationContext(), "books");
        // The loop walks every returned row; if there is more than one, the last row's values are
        // the ones kept.
        Cursor cursor = dbHelper.getRandomVerse();
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {

                gBookId = cursor.getString(cursor.getColumnIndex("bookId"));
                gBookChapter = cursor.getString(cursor.getColumnIndex("bookChapter"));
                gBookVerse = cursor.getString(cursor.getColumnIndex("bookVerse"));
                gContent = cursor.getString(cursor.getColumnIndex("content"));

                // Looks up the verse's book by id in the separate books database to get its name;
                // the last row of that cursor wins too.
                Cursor cursor2 = dbHelper2.getBookById(gBookId);
                if (cursor2.moveToFirst()) {
                    while (!cursor2.isAfterLast()) {
                        gBookName = cursor2.getString(cursor2.getColumnIndex("bookName"));
                        cursor2.moveToNext();
                    }
                }
                cursor2.close();
                // Book "John", chapter "3" and verse "16" give "John 3:16".
                gQuote = gBookName + " " + gBookChapter + ":" + gBookVerse;
                cursor.moveToNext();
            }
        }
        cursor.close();
        Log.e("New Quote", gQuote);
    }

    private void mNotify(String body) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, body);
        // The share action opens a chooser over a plain-text send intent; FLAG_UPDATE_CURRENT with
        // request code 0 replaces the extras of an earlier matching pending intent, so the shared
        // text is the latest verse.
        PendingIntent pendingIntentShareDialog = PendingIntent.getActivity
                (getApplicationContext(), 0,
                        Intent.createChooser(shareIntent, getResources().getString(R.string.share_via)), PendingIntent.FLAG_UPDATE_CURRENT);


        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "M_CH_ID")
                .setSmallIcon(R.drawable.ic_cross)
                .setContentTitle(getResources().getString(R.string.app_name) + " - " + getResources().getString(R.string.daily_verse))
                .setContentText(body).setAutoCancel(true).
                        setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setSound(alarmSound)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .addAction(R.drawable.ic_action_share, getString(R.string.share), pendingIntentShareDialog);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Tapping the notification opens Home with tab set to 1; FLAG_ONE_SHOT lets that pending
        // intent be used once.
        Intent resultIntent = new Intent(this, Home.class);
        Bundle bundle = new Bundle();
        bundle.putInt("tab", 1);
        resultIntent.putExtras(bundle);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);
        notificationBuilder.setContentIntent(resultPendingIntent);

        // Channels exist only from Android O; there the channel's importance takes the place of
        // the builder's priority and this channel id replaces the one passed to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = Config.CHANNEL_ID_DAILY_VERSE;
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    getResources().getString(R.string.daily_verse),
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(getResources().getString(R.string.daily_verse_notification_expanded));
            notificationManager.createNotificationChannel(channel);
            notificationBuilder.setChannelId(channelId);
        }


        // The fixed id 1 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(1, notificationBuilder.build());


    }
}
