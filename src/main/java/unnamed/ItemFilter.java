/*
 * Predicate that decides whether one BaseMessage is accepted.
 */
package unnamed;

public interface ItemFilter {
    boolean matches(final BaseMessage task);
}
