/*
 * Computes a result object from a TaskContext and lets any checked exception propagate to the
 * caller.
 */
package unnamed;

public interface ThrowingFunction {
    Object apply(TaskContext context) throws Exception;
}
