/*
 * Pair of an integer id and a name, set by the package-private constructor and read through
 * getters.
 */
package unnamed;

public class IdName
{
	int id;
	String name;
	
	IdName(int paramInt, String paramString)
	{
		this.id = paramInt;
		this.name = paramString;
	}
	
	public int getId()
	{
		return this.id;
	}
	
	public String getName()
	{
		return this.name;
	}
}
