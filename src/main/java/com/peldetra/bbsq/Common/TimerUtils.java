/*
 * Runs a countdown whose start time is stored in BaseApplication, so a new instance can resume a
 * countdown that an earlier one started. startTimer records the current time and initTimer reuses
 * the stored time. Both schedule a Timer that computes the remaining seconds once a second and
 * posts them to the handler. The handler reports each non-negative value through TimerCallBack and
 * stops at zero. clearTimer also forgets the stored start.
 */
package com.peldetra.bbsq.Common;

import android.os.Handler;
import android.os.Message;

import com.peldetra.bbsq.Presentation.Application.BaseApplication;

import java.util.Timer;
import java.util.TimerTask;

public class TimerUtils {

    /**
     * Message code that marks a tick; the handler ignores any other code.
     */
    private static final int UPDATE_TIME_VALUE = 0xf001;

    private int seconds;
    private Timer timer;
    private boolean timerWorking = false;
    private TimerCallBack callBack;

    public TimerUtils(int countSeconds, TimerCallBack callBack) {
        this.seconds = countSeconds;
        this.callBack = callBack;
    }

    public void initTimer() {
        Long lastTimerStartTime = BaseApplication.getInstance().getLastTimerStartTime();
        if (lastTimerStartTime == null || lastTimerStartTime == 0) {
            callBack.timerInit();
        } else {
            // The remaining time comes from the stored start, not from a local count. When it is
            // already zero or below, timerInit is reported instead of resuming.
            long diff = getTimeDiff(seconds);
            if (diff > 0) {
                if (timerWorking) {
                    timer.cancel();
                }
                timerWorking = true;
                timer = new Timer();
		        // Ticks run on the Timer's background thread, so each one only posts a message.
		        // The first comes at once, then one every 1000 ms.
		        timer.scheduleAtFixedRate(new TimerTask() {
		            @Override
		            public void run() {
		                Message msg = handler.obtainMessage();
		                msg.what = UPDATE_TIME_VALUE;
		                msg.arg1 = getTimeDiff(seconds);
		                handler.sendMessage(msg);
		            }
		        }, 0, 1000);
            } else {
                callBack.timerInit();
            }
        }
    }

    public void startTimer() {
        if (timerWorking) {
            stopTimer();
        }
        timerWorking = true;
        BaseApplication.getInstance().setLastTimerStartTime(System.currentTimeMillis());
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                msg.what = UPDATE_TIME_VALUE;
                msg.arg1 = getTimeDiff(seconds);
                handler.sendMessage(msg);
            }
        }, 0, 1000);
    }

    public void stopTimer() {
        if (timerWorking) {
            timer.cancel();
        }
        timerWorking = false;
        // timerStop is reported even when no timer was running.
        callBack.timerStop();
    }

    public void clearTimer() {
        // cancel task
        stopTimer();
        // clear last timer start time
        BaseApplication.getInstance().clearLastTimerStartTime();
    }

    /**
     * Created with no Looper argument, so it binds to the thread that constructs this object,
     * which must have a Looper; the callbacks run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TIME_VALUE:
                    int second = msg.arg1;
                    if (second >= 0) {
                        TimerUtils.this.callBack.timerWorking(second);
                    }
                    if (second == 0) {
                        TimerUtils.this.stopTimer();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Needs a stored start time, since the value read is unboxed. With seconds 60 and a start 12.5
     * s ago, (60000 - 12500) / 1000 gives 47. Division truncates toward zero, so at 0.5 s past the
     * end this still gives 0, which stops the timer.
     */
    private int getTimeDiff(int seconds) {
        long timerStartTime = BaseApplication.getInstance().getLastTimerStartTime();
        long countDownTime = seconds * 1000;
        long passedTime = System.currentTimeMillis() - timerStartTime;
        return (int) ((countDownTime - passedTime) / 1000);
    }

    public interface TimerCallBack {
        public void timerInit();
        public void timerWorking(int times);
        public void timerStop();
    }
}
