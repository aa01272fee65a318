/*
 * Holds four public int-array constants; the class has no state or behavior beyond them.
 */
package unnamed;

public final class Styleables
{
  public static final int[] attrsAndroid = {
    16842927, 16843026, 16843027, 16843278
  };
  public static final int[] attrsFour = {
    0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
  };
  public static final int[] attrsOne = {
    0x7f010004
  };
  public static final int[] attrsTwo = {
    0x7f010005
  };
  
  public Styleables()
  {
  }
}
