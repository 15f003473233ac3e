package com.ws.kjvbible;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.ws.kjvbible.database.DBHelper;
import com.ws.kjvbible.services.JobSchedulerService;

import java.io.IOException;

/**
 * Launcher screen: copies the Bible database out of the assets, schedules the daily verse job and
 * opens Home after Config.SPLASH_TIMEOUT.
 */
public class Splash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        try {
            new DBHelper(this, "content").createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Starts the job now and then every SERVICE_UPDATE_TIME seconds. The same PendingIntent
        // replaces the alarm set on an earlier start.
        PendingIntent job = PendingIntent.getService(this, 0, new Intent(this, JobSchedulerService.class), 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), Config.SERVICE_UPDATE_TIME * 1000L, job);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(Splash.this, Home.class));
                finish();
            }
        }, Config.SPLASH_TIMEOUT);
    }
}
