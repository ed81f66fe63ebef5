/*
 * Stand-in for the maker's utility library (cat.lib), which no registry serves: a small working
 * replacement with the members this app calls.
 */
package cat.lib.math;

import java.util.Random;

public class RandomEx
{
    private static Random random = new Random();

    /** Reseeds the shared generator. */
    public static void randomize()
    {
        random = new Random(System.nanoTime());
    }

    /** A whole number from 0 to n-1. */
    public static int random(int n)
    {
        return random.nextInt(n);
    }
}
