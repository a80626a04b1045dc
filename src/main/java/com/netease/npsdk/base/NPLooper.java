/*
 * Runs a dedicated background thread with its own Android Looper and executes posted Runnables on
 * it one at a time. prepare() starts the thread once; the thread creates the Handler, queues the
 * first Runnable and then loops. invoke() wraps a Runnable in a what == 0 message, optionally
 * delayed, and exceptions thrown by a task are logged without stopping the loop. quit() ends the
 * loop and clears the handler. Until the thread has created its handler, and after quit(),
 * invoke() logs and drops the task.
 */
package com.netease.npsdk.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.netease.npsdk.utils.LogHelper;

/**
 * 通过Handler实现Looper
 *
 */
public class NPLooper implements Runnable{

    /**
     * Written on the looper thread in run() and cleared by quit(); it is null before the thread
     * starts and after quitting.
     */
    private Handler handler = null;

    private static NPLooper instance = null;

    private Runnable runnable;

    private NPLooper(){

    }

    public synchronized static NPLooper instance(){
        if (instance == null){
            instance = new NPLooper();
        }
        return instance;
    }

    /**
     * Only the first call starts a thread; later calls return early until run() finishes and
     * clears the stored runnable.
     */
    public synchronized void prepare(Runnable runnable){
        if (this.runnable != null){
            return;
        }
        this.runnable = runnable;
        Thread thread = new Thread(this);
        thread.start();
    }

    @Override
    public void run() {
        // Must come before the Handler is created, because a no-argument Handler binds to the
        // current thread's Looper.
        Looper.prepare();
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Only what == 0 is handled, and every invoke overload sends 0.
                if(msg.what == 0){
                    try {
                        if(msg.obj != null) {
                            Runnable run = (Runnable)msg.obj;
                            if(run != null){
                                run.run();
                            }
                        }else{
                            LogHelper.log("SFLooper msg.obj == null");
                        }
                    } catch (Throwable e) {
                        LogHelper.log(e);
                    }
                }
            }
        };

        // The first task is queued before the loop starts, so it runs as the loop's first message.
        invoke(runnable);

        // Blocks this thread until quit() stops the Looper.
        Looper.loop();

        // Clearing this after the loop ends lets a later prepare() start a fresh thread.
        runnable = null;
    }

    /**
     * 处理handler消息
     * @param run
     * @param what
     * @param obj
     * @param delyedTime 延时时间（毫秒）
     */
    public void invoke(Runnable run, int what, Object obj, long delyedTime){
        // Tasks posted before the looper thread has built its handler, or after quit(), are logged
        // and dropped instead of queued.
        Handler handler = this.handler;
        if (handler == null) {
            LogHelper.log("SFLooper handler == null");
            return;
        }
        Message msg = handler.obtainMessage();
        msg.obj  = run;
        msg.what = 0;
        // The delay is in milliseconds; 0 means the task runs after any messages already queued
        // ahead of it.
        getYJHandler().sendMessageDelayed(msg, delyedTime);
    }

    public void invoke(Runnable runable, long delyedTime){
        Handler handler = this.handler;
        if (handler == null) {
            LogHelper.log("SFLooper handler == null");
            return;
        }
        Message msg = handler.obtainMessage();
        msg.obj  = runable;
        msg.what = 0;
        getYJHandler().sendMessageDelayed(msg, delyedTime);
    }
    public void invoke(Runnable run, int what, Object obj){
        invoke(run,what,obj,0);
    }

    public void invoke(Runnable runable){
        // Posts with no delay.
        invoke(runable,0);
    }


    /**
     * Looper.quit() ends the loop without running pending messages, so queued or delayed tasks are
     * discarded.
     */
    public synchronized void quit(){
        if (this.handler != null){
            this.handler.getLooper().quit();
            this.handler = null;
        }
    }

    public Handler getYJHandler(){
        return this.handler;
    }

    /**
     * True from the moment the looper thread creates its handler until quit() clears it.
     */
    public boolean hitTest(){
        return this.handler != null;
    }
}
