/*
 * A single static int shared across the whole process, starting at zero.
 */
package unnamed;

public class GlobalCounter 
{
	public static int count = 0;
}
