package unnamed;

/**
 * Mutable edge coordinates tied back to the CardParser that made them.
 */
public class ScreenRegion {
  final CardParser owner;
  public int top;
  public int bottom;
  public int right;
  public int left;
  
  public ScreenRegion(CardParser parser) {
    owner = parser;
  }
}
