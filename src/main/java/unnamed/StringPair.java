/*
 * Mutable pair of two strings that only this package can construct.
 */
package unnamed;

public class StringPair {
    public String first;
    public String second;

    StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

}
