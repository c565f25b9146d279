/*
 * Immutable holder for two untyped values, both set once in the constructor.
 */
package app.events;

public class Pair2
{
    public final Object first, second;

    public Pair2(Object first, Object second)
    {
        this.first = first;
        this.second = second;
    }
}
