/*
 * Declares an empty abstract class with no members or behaviour.
 */
package metrics;

public abstract class MetricsPlaceholderG {
}
