/*
 * Stand-in for the maker's utility library (cat.lib), which no registry serves: the string
 * helpers this app calls.
 */
package cat.lib.utils;

import java.util.Locale;

public class StringUtils
{
    public static String toLowerCase(String s)
    {
        return s == null ? null : s.toLowerCase(Locale.ROOT);
    }

    public static boolean isNotEmpty(String s)
    {
        return s != null && !s.isEmpty();
    }

    /** The first n characters of s (all of it when shorter). */
    public static String copy(String s, int n)
    {
        return (s == null || s.length() <= n) ? s : s.substring(0, n);
    }

    /** Puts value in place of every placeholder in text. */
    public static String substString(String text, String placeholder, String value)
    {
        return substString(text, placeholder, value, (byte) 0, 0, false);
    }

    /**
     * Puts value in place of placeholder in text. Here the three extra arguments mean: times, how
     * many places are replaced (0 or less: all of them); from, the index the search starts at; and
     * ignoreCase, whether the placeholder matches in any case.
     */
    public static String substString(String text, String placeholder, String value, byte times, int from, boolean ignoreCase)
    {
        if (text == null || !isNotEmpty(placeholder))
            return text;
        String find = ignoreCase ? text.toLowerCase(Locale.ROOT) : text;
        String key = ignoreCase ? placeholder.toLowerCase(Locale.ROOT) : placeholder;
        StringBuilder res = new StringBuilder();
        int done = 0;
        int last = 0;
        int pos = find.indexOf(key, Math.max(from, 0));
        while (pos >= 0 && (times <= 0 || done < times))
        {
            res.append(text, last, pos).append(value);
            last = pos + placeholder.length();
            done++;
            pos = find.indexOf(key, last);
        }
        return res.append(text.substring(last)).toString();
    }
}
