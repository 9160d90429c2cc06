package com.app.mblazan.organicbooster.util2;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Schedule a countdown until a time in the future, with
 * regular notifications on intervals along the way.
 *
 * Example of showing a 30 second countdown in a text field:
 *
 * <pre class="prettyprint">
 * new TickCountdown(30000, 1000) {
 *
 *     public void onTick(long millisUntilFinished) {
 *         mTextField.setText("seconds remaining: " + millisUntilFinished / 1000);
 *     }
 *
 *     public void onFinish() {
 *         mTextField.setText("done!");
 *     }
 *  }.start();
 * </pre>
 * The calls to {@link #onTick(long)} are synchronized to this
 * object so that one call to {@link #onTick(long)} won't ever occur before
 * the previous callback is complete.  This is only relevant when the implementation of
 * {@link #onTick(long)} takes an amount of time to execute that is significant compared to the
 * countdown interval.
 */
public abstract class TickCountdown {

    /**
     * Duration in millis from the call to {@link #start()} until the countdown is done.
     */
    private long mMillisInFuture;

    /**
     * The interval in millis that the user receives callbacks
     */
    private long mCountdownInterval;

    /**
     * Absolute deadline on the elapsedRealtime clock, which keeps counting through deep sleep and
     * ignores wall-clock changes.
     */
    private long mStopTimeInFuture;

    /**
     * boolean representing if the timer was cancelled
     */
    private boolean mCancelled = false;

    /**
     * @param millisInFuture The number of millis in the future from the call
     *   to {@link #start()} until the countdown is done and {@link #onFinish()}
     *   is called.
     * @param countDownInterval The interval along the way to receive
     *   {@link #onTick(long)} callbacks.
     */
    public TickCountdown(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public synchronized final void cancel() {
        // Resetting to -1 stops a later pause from reviving a cancelled countdown's remainder.
        this.millisLeft = -1;
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    public long getMillisLeft() {
        return this.millisLeft;
    }

    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Pause the countdown.
     */
    public synchronized final void pause() {
        mPaused = true;
        mHandler.removeMessages(MSG);
        // The remainder becomes the next duration, so start resumes rather than restarts: 30000 ms
        // paused with 12000 left runs 12000.
        if(this.millisLeft > 0) {
            mMillisInFuture = this.millisLeft;
        }
    }

    /**
     * Remaining millis from the latest handler run; -1 before the first run and after cancel or
     * setMillisInFuture.
     */
    private long millisLeft = -1;

    /**
     * Sets the number of milliseconds for which the countdown should run
     * in the future", where "the future" is relative to the call to
     * {@link #start()}
     * @param millisInFuture The number of millis in the future from the follow call
     *   to {@link #start()} until the countdown is done and {@link #onFinish()}
     *   is called.
     */
    public void setMillisInFuture(long millisInFuture) {
        mMillisInFuture = millisInFuture;
        this.millisLeft = -1;
    }

    /**
     * Start the countdown.
     */
    public synchronized final TickCountdown start() {
        mCancelled = false;
        mPaused = false;
        // A zero or negative duration calls onFinish synchronously inside start and posts no
        // message.
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    private static final int MSG = 1;

    private boolean mPaused = false;

    /**
     * The no-argument Handler binds to the constructing thread's looper, so construct on a looper
     * thread; all callbacks run there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (TickCountdown.this) {
                // Guards a message that was already being handled when pause removed the queue.
                if (mPaused) {
                    return;
                }

                millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < mCountdownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += mCountdownInterval;

                    // If onTick called cancel, no further message is posted. Example: a 1000 ms
                    // interval and a 2500 ms onTick gives -1500, then 500 ms.
                    if(!mCancelled) sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
