package unnamed;

import java.util.HashMap;

/**
 * Each call returns a new, separate raw-typed HashMap.
 */
public class MapFactory {

  /**
   * Creates a new hash map.
   *
   * @return a new, empty {@link HashMap}
   */
  public static HashMap newHashMap() {
    return new HashMap();
  }

}
