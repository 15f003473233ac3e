/*
 * Covers first start: Splash copies the database, schedules the repeating job and moves on to Home
 * after the timeout, and Home shows three tabs and opens on the tab extra. Two tests pin the copy
 * rules of DBHelper.createDataBase: an existing copy is kept until the stored app version differs,
 * and a copy that failed is tried again.
 */
package com.ws.kjvbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ws.kjvbible.database.DBHelper;
import com.ws.kjvbible.services.JobSchedulerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

public class StartTest extends AppTest {

    @Test
    public void splashCopiesTheDatabaseSchedulesTheJobAndOpensHome() {
        // A fresh test app holds no copy, so checkDataBase is false before Splash runs.
        assertFalse(new DBHelper(app, "content").checkDataBase());

        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

        assertTrue(new DBHelper(app, "content").checkDataBase());
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The interval is SERVICE_UPDATE_TIME seconds turned into milliseconds, and the alarm's
        // PendingIntent targets JobSchedulerService.
        assertEquals(Config.SERVICE_UPDATE_TIME * 1000L, alarm.getIntervalMs());
        assertEquals(JobSchedulerService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Nothing starts until the looper clock passes SPLASH_TIMEOUT; then Home starts and Splash
        // finishes.
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(Config.SPLASH_TIMEOUT);
        assertEquals(Home.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeShowsThreeTabsAndOpensOnTheTabExtra() throws Exception {
        copyDatabase();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Bible", tabs.getTabAt(0).getText());
        assertEquals("Daily verse", tabs.getTabAt(1).getText());
        assertEquals("Bookmarks", tabs.getTabAt(2).getText());
        assertEquals(0, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());

        // A tab extra of 1 opens the pager on the Daily verse page.
        home = Robolectric.buildActivity(Home.class, new Intent(app, Home.class).putExtra("tab", 1)).setup().get();
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void createDataBaseCopiesTheAssetAgainOnlyWhenTheVersionChanges() throws Exception {
        copyDatabase();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("a.app").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Emptying books marks this copy, so a later count shows whether the asset was copied over
        // it: 0 means kept, 66 means copied again.
        db.execSQL("DELETE FROM books");
        db.close();

        copyDatabase();
        assertEquals(0, countBooks());

        // An older stored version makes createDataBase copy the asset again and write the current
        // version back.
        app.getSharedPreferences(Config.SETTINGS, 0).edit().putString(Config.SYSTEM_APP_VERSION, "1.8.2").commit();
        copyDatabase();
        assertEquals(66, countBooks());
        assertEquals("1.8.3", app.getSharedPreferences(Config.SETTINGS, 0).getString(Config.SYSTEM_APP_VERSION, null));
    }

    @Test
    public void aFailedFirstCopyIsTriedAgain() throws Exception {
        // A context whose AssetManager is the system's has no app assets, so the first copy fails,
        // and the next call with the real context must still copy all 66 books.
        Context noAssets = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        new DBHelper(noAssets, "content").createDataBase();
        copyDatabase();
        assertEquals(66, countBooks());
    }

    private int countBooks() {
        // The cursor is closed after counting so each check releases the database.
        Cursor books = new DBHelper(app, "books").getBooks();
        int count = books.getCount();
        books.close();
        return count;
    }
}
