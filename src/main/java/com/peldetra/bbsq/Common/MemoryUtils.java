/*
 * Clears Glide's disk cache on a background thread and reports the outcome to a listener.
 * cleanDiskCache starts a CacheClearTask, which pauses one second and clears the cache in
 * doInBackground, then hands the result to the listener in onPostExecute on the main thread.
 */
package com.peldetra.bbsq.Common;

import android.content.Context;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;

public class MemoryUtils {

    public static void cleanDiskCache(Context context, OnPostResultListener callback) {
        CacheClearTask cacheClearTask = new CacheClearTask(context, callback);
        cacheClearTask.execute();
    }

    public interface OnPostResultListener {
        void onPostResult(Boolean result);
    }

    private static class CacheClearTask extends AsyncTask<Integer, Integer, Boolean> {

        OnPostResultListener onPostResultListener;
        Context mContext;

        public CacheClearTask(Context context, OnPostResultListener onPostResultListener) {
            super();
            this.onPostResultListener = onPostResultListener;
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            // If the task was cancelled, the cache is not cleared, and AsyncTask calls onCancelled
            // instead of onPostExecute, so the listener hears nothing.
            if (isCancelled()) {
                return true;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Glide.get(mContext).clearDiskCache();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // callback must be non-null; the result is true on every path of doInBackground.
            onPostResultListener.onPostResult(result);
        }
    }
}
