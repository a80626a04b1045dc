/*
 * Provides two shared executors: networkIO grows a thread per concurrent task and frees idle
 * threads after 60 seconds, while disIO runs tasks one at a time in submission order.
 */
package com.netease.npsdk.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池类
 */

public class NPExecutor {

    //空闲线程60秒后释放
    public static ExecutorService networkIO = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                              60L, TimeUnit.SECONDS,
                              new SynchronousQueue<Runnable>());

    /**
     * A single worker thread runs tasks one at a time in the order they were submitted.
     */
    public static ExecutorService disIO = Executors.newSingleThreadExecutor();

    /**
     * The holder class creates the instance only on the first getInstance() call; the JVM's class
     * initialization makes that thread-safe without locking.
     */
    private static class InnerClass{
        private static NPExecutor INSTANCE = new NPExecutor();
    }

    private NPExecutor(){

    }
    public static NPExecutor getInstance(){
        return InnerClass.INSTANCE;
    }
}
