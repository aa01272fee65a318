/*
 * Lifecycle states of a task: pending, running, finished or cancelled.
 */
package unnamed;

public enum TaskStatus {
    PENDING, RUNNING, FINISHED, CANCELLED;
}
