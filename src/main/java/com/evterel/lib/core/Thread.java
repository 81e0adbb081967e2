package com.evterel.lib.core;

import android.os.AsyncTask;

/**
 * Background task that does no work.
 */
public class Thread extends AsyncTask<String, Void, Void> {

    /**
     * Does nothing and returns null.
     */
    @Override
    protected Void doInBackground(final String... params) {
        return null;
    }
}
