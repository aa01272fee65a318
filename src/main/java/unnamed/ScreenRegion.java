package unnamed;

/**
 * Font of a card template text block: size, bold and italic flags, and color.
 */
public class ScreenRegion {
  final CardParser owner;
  public int color;
  public int italic;
  public int bold;
  public int size;
  
  public ScreenRegion(CardParser parser) {
    owner = parser;
  }
}
