/*
 * Creates a new, empty raw ArrayList.
 */
package unnamed;

import java.util.ArrayList;

public class ListFactory {
	public static ArrayList newArrayList() {
		return new ArrayList();
	}
}
