package com.firebase.jobdispatcher;

/**
 * Replacement for firebase-jobdispatcher's JobParameters: names the service start that a job
 * belongs to, so that jobFinished stops that start.
 */
public class JobParameters {

    final int startId;

    JobParameters(int startId) {
        this.startId = startId;
    }
}
