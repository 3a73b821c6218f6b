package com.meldelix.basic.utils;

import android.os.AsyncTask;

/**
 * Runs the given task off the main thread.
 */
public class AsyTask extends AsyncTask<Void, Void, Void> {
    private final Runnable task;

    public AsyTask(Runnable task) {
        this.task = task;
    }

    @Override
    protected Void doInBackground(Void... params) {
        task.run();
        return null;
    }
}
