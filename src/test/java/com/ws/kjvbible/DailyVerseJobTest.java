/*
 * Checks the daily verse job and widget under Robolectric. The alarm that Splash schedules is
 * replayed into JobSchedulerService, and each run is judged by the notification it posts and the
 * today keys it writes to the shared settings. A second start on the same day, a switched-off
 * setting and a widget that already picked the verse must each leave no notification. Widgets are
 * built before and after the database copy, so both the setup prompt and the stored verse are
 * seen.
 */
package com.ws.kjvbible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.ws.kjvbible.services.JobSchedulerService;
import com.ws.kjvbible.widget.DailyVerseAppWidget;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowNotificationManager;

public class DailyVerseJobTest extends AppTest {

    /**
     * Same settings file the job and widget write today's verse into; read after each run to
     * compare with what they show.
     */
    private final SharedPreferences settings = app.getSharedPreferences(Config.SETTINGS, 0);
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @Test
    public void jobStoresTheDaysVerseAndNotifiesOnceADay() {
        Robolectric.buildActivity(Splash.class).setup();
        // The service Intent comes out of the PendingIntent the alarm holds, so the job runs with
        // the Intent AlarmManager would fire.
        Intent alarm = shadowOf(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm().operation).getSavedIntent();

        // startId 1 is passed so the test can check below that the job stops itself with that same
        // id once it is done.
        ServiceController<JobSchedulerService> job = Robolectric.buildService(JobSchedulerService.class, alarm).create().startCommand(0, 1);
        String quote = settings.getString(Config.TODAY_QUOTE, null);
        String verse = settings.getString(Config.TODAY_CONTENT, null);
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals(Config.CHANNEL_ID_DAILY_VERSE, notification.getChannelId());
        assertEquals("Bible - Daily verse", notification.extras.getString(Notification.EXTRA_TITLE));
        // The notification body is the stored quote and verse joined by two spaces and a newline,
        // so both settings are read only after the first run has written them.
        assertEquals(quote + "  \n" + verse, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Share", notification.actions[0].title.toString());
        Intent share = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        // Tapping the notification opens Home with tab 1, the daily verse page.
        assertEquals(Home.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("tab", 0));
        assertEquals(1, shadowOf(job.get()).getStopSelfId());

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // A second start on the same day, with the shade cleared, posts nothing and keeps the
        // stored quote, but still stops itself with the new id 2.
        job.startCommand(0, 2);
        assertEquals(0, notifications.size());
        assertEquals(quote, settings.getString(Config.TODAY_QUOTE, null));
        assertEquals(2, shadowOf(job.get()).getStopSelfId());
    }

    @Test
    public void jobDoesNothingWhenTheSettingIsOff() throws Exception {
        copyDatabase();
        // commit writes the setting at once, before the service reads it.
        settings.edit().putBoolean(Config.DAILY_VERSE_NOTIFICATION, false).commit();
        Robolectric.buildService(JobSchedulerService.class).create().startCommand(0, 1);
        assertEquals(0, notifications.size());
        // The job returns before choosing a verse, so no TODAY day key is stored.
        assertNull(settings.getString(Config.TODAY, null));
    }

    @Test
    public void widgetAsksToInitializeThenShowsTheVerseTheJobKeeps() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Without the copied database each of the two widgets shows the setup prompt, and a click
        // on it starts Splash.
        for (int id : widgets.createWidgets(DailyVerseAppWidget.class, R.layout.daily_verse_app_widget, 2)) {
            View view = widgets.getViewFor(id);
            assertEquals("Tap to initialize", text(view, R.id.quote));
            assertEquals("Open the app once to set up the daily verse.", text(view, R.id.content));
            view.findViewById(R.id.layout).performClick();
            assertEquals(Splash.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }

        copyDatabase();
        // After the copy, newly built widgets pick and store today's verse themselves, which is
        // why quote is read only after this line.
        int[] ids = widgets.createWidgets(DailyVerseAppWidget.class, R.layout.daily_verse_app_widget, 2);
        String quote = settings.getString(Config.TODAY_QUOTE, null);
        for (int id : ids) {
            View view = widgets.getViewFor(id);
            assertEquals(quote, text(view, R.id.quote));
            assertEquals(settings.getString(Config.TODAY_CONTENT, null), text(view, R.id.content));
            view.findViewById(R.id.layout).performClick();
            Intent open = shadowOf(app).getNextStartedActivity();
            assertEquals(Home.class.getName(), open.getComponent().getClassName());
            assertEquals(1, open.getIntExtra("tab", 0));
        }
        // The quote is a book name, a space and chapter:verse, for example a name followed by
        // 3:16.
        assertTrue(quote.matches(".+ \\d+:\\d+"));

        // The widget picked today's verse first, so the job keeps it and posts nothing.
        Robolectric.buildService(JobSchedulerService.class).create().startCommand(0, 1);
        assertEquals(quote, settings.getString(Config.TODAY_QUOTE, null));
        assertEquals(0, notifications.size());
    }
}
