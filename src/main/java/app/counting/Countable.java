/*
 * Declares one contract: an object that reports an integer count.
 */
package app.counting;

public interface Countable {
    int count();
}
