/*
 * Stand-in for the maker's utility library (cat.lib), which no registry serves: numbers as text.
 */
package cat.lib.utils;

public class NumberToString
{
    /** The number as the boxes show it. */
    public static String toNumber(long n)
    {
        return Long.toString(n);
    }

    public static String toString(long n)
    {
        return Long.toString(n);
    }

    /** Zero-padded to at least digits digits: toString(5, 2) gives "05". */
    public static String toString(long n, int digits)
    {
        StringBuilder text = new StringBuilder(Long.toString(Math.abs(n)));
        while (text.length() < digits)
            text.insert(0, '0');
        return (n < 0 ? "-" : "") + text;
    }
}
