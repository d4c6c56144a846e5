package com.peldetra.bbsq.Common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One pool for the whole app; each HTTP task runs on a worker thread of its own.
 */
public class ThreadPoolManager {

    private static final ThreadPoolManager instance = new ThreadPoolManager();

    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    private ThreadPoolManager() {
    }

    public void addTask(Runnable task) {
        pool.execute(task);
    }
}
