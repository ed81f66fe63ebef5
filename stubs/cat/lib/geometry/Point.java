/*
 * Stand-in for the maker's utility library (cat.lib), which no registry serves: a point on the
 * screen.
 */
package cat.lib.geometry;

public class Point
{
    private final int x;
    private final int y;

    public Point(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }
}
