/*
 * Schedules java.util.Timer tasks that send an empty message with a given what to a Handler,
 * either once or repeatedly. Every timer is stored in a static map keyed by the handler object and
 * the what value. Setting a new timer for the same pair cancels the old one, and cacleTimer
 * cancels and removes it. Each Timer runs its own background thread, while the messages are
 * handled on the Handler's looper thread.
 */
package com.app.wifi.speed.utils;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时器任务工具类
 */

public class TimerTaskUtil {

    /**
     * Keyed by handler identity and what; a later setTimer with the same pair cancels and replaces
     * the earlier timer. The map is static, so entries stay until cancelled.
     */
    private static Map<HandlerMsg, Timer> timers = new HashMap<>();

    /**
     * 添加timer任务
     *
     * @param handler      对应的handler
     * @param what         handler的msg.what
     * @param firsDelay    第一次延迟执行的时间，毫秒
     * @param periodDelay  定时器执行周期，毫秒
     */
    public static void setTimer(final Handler handler, final int what, long firsDelay, long periodDelay) {
        // Every call creates a new Timer, and with it a new thread, which keeps running until
        // cancelled.
        Timer timer = new Timer();
        // Timer.schedule with a period uses fixed delay. For example, firsDelay 0 and periodDelay
        // 1000 send the message right away and then about once a second, with drift if a run is
        // late.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A null handler means the task sends nothing. cacleTimer also ignores a null
                // handler, so such a timer can only be replaced by another setTimer call.
                if (handler != null)
                    handler.sendEmptyMessage(what);
            }
        }, firsDelay, periodDelay);
        HandlerMsg handlerMsg = new HandlerMsg(handler, what);
        // put returns the timer that was stored for this key, and that timer is cancelled only
        // after the new one is in the map.
        Timer previous = timers.put(handlerMsg, timer);
        if (previous != null)
            previous.cancel();
    }

    /**
     * 添加定时器任务
     *
     * @param handler  对应的handler
     * @param what     handler的msg.what
     * @param delayMillis  延迟执行时间
     */
    public static void setTimer(final Handler handler, final int what, long delayMillis) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (handler != null)
                    handler.sendEmptyMessage(what);
            }
        }, delayMillis);
        HandlerMsg handlerMsg = new HandlerMsg(handler, what);
        Timer previous = timers.put(handlerMsg, timer);
        if (previous != null)
            previous.cancel();
    }


    public static void cacleTimer(Handler handler, int msgInt) {
        if (handler != null) {
            HandlerMsg handlerMsg = new HandlerMsg(handler, msgInt);
            Timer timer = timers.get(handlerMsg);
            if (timer != null)
                timer.cancel();
            // The key is removed even when no timer was found, which leaves the map unchanged in
            // that case.
            timers.remove(handlerMsg);
        }
    }

    static class HandlerMsg {
        public Handler msgHandler;
        public int msgWhat;

        public HandlerMsg(Handler handler, int what) {
            this.msgHandler = handler;
            this.msgWhat = what;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof HandlerMsg)) return false;
            HandlerMsg other = (HandlerMsg) o;
            // The handler is compared by identity, so two different Handler objects with the same
            // what keep separate timers.
            return msgWhat == other.msgWhat && msgHandler == other.msgHandler;
        }

        @Override
        public int hashCode() {
            // Equal keys share the same handler object and what, so they always produce the same
            // hash. A null handler contributes 0.
            return (msgHandler != null ? msgHandler.hashCode() : 0) * 31 + msgWhat;
        }
    }
}
