/*
 * Stand-in for the maker's utility library (cat.lib), which no registry serves: what a TimerEx
 * calls on every tick.
 */
package cat.lib.timers;

public interface Timezable
{
    public void onTimer(TimerEx sender);
}
