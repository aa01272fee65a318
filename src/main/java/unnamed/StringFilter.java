/*
 * Predicate deciding whether a given string value is accepted.
 */
package unnamed;

public interface StringFilter {
	boolean accept(String value);
}
