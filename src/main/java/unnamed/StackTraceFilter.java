/*
 * Contract that maps one stack trace array to a filtered array.
 */
package unnamed;

public interface StackTraceFilter
{
    StackTraceElement[] filter(StackTraceElement[] stackTraceElements);
}
