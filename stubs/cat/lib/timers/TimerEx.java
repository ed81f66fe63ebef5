/*
 * Stand-in for the maker's utility library (cat.lib), which no registry serves: a repeating
 * timer that ticks on the thread that started it, through a Handler on that thread's Looper.
 */
package cat.lib.timers;

import android.os.Handler;
import android.os.Looper;

public class TimerEx
{
    private Handler handler = null;
    private Runnable tick = null;

    /** Calls target.onTimer(this) every ms milliseconds until stop(); a new start replaces the old one. */
    public void start(final Timezable target, final int ms)
    {
        stop();
        handler = new Handler(Looper.myLooper());
        tick = new Runnable()
        {
            public void run()
            {
                handler.postDelayed(this, ms);
                target.onTimer(TimerEx.this);
            }
        };
        handler.postDelayed(tick, ms);
    }

    public void stop()
    {
        if (handler != null)
            handler.removeCallbacks(tick);
    }
}
