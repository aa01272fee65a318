/*
 * Mutable name and counters for a single sync run; retries starts at zero.
 */
package unnamed;

public class SyncInfo {
    public int total;
    public String name;
    public int count;
    public int retries = 0;
}
