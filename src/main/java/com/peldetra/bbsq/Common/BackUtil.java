/*
 * Passes a list of blocks, a work id and a completion callback to a new SaveBlockUtil's
 * saveIntoSD.
 */
package com.peldetra.bbsq.Common;

import com.peldetra.bbsq.Presentation.Framework.FlowGridLayoutModule.Model.Block;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackUtil {
    /**
     * Static and keeps no state: each call builds its own SaveBlockUtil, so concurrent calls never
     * share one. Note that saveIntoSD takes the callback before the work id, unlike this method.
     */
    public static void doIt(ArrayList<Block> mediaData, String workId,SaveBlockUtil.SaveCallbakc saveCallbakc) {
        SaveBlockUtil saveBlockUtil=new SaveBlockUtil();
        saveBlockUtil.saveIntoSD(mediaData,saveCallbakc,workId);
    }

    private void  runNoopTask() {

        int core = 1;
        int max = 1;
        long keepAlive = 0L;

        ExecutorService singleThreadPool = new ThreadPoolExecutor(core, max, keepAlive,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(1024),
                null,
                new ThreadPoolExecutor.AbortPolicy());

        singleThreadPool.execute(new Runnable() {
            @Override
            public void run() {

            }
        });
        singleThreadPool.shutdown();
    }
}
