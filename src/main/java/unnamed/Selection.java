/*
 * Plain record of a name, a type and a count, with the count starting at 0.
 */
package unnamed;

public class Selection {
    
    public String name;
    public int type;
    public int count = 0;
}
