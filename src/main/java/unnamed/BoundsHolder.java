package unnamed;

import android.graphics.Rect;

/**
 * Mutable holder pairing a rectangle, an index and a region for its CardParser.
 */
public class BoundsHolder
{
	public Rect bounds;
	public int index;
	public ScreenRegion overlay;
	final CardParser owner;
	
	public BoundsHolder(CardParser owner)
	{
		this.owner = owner;
	}

}
