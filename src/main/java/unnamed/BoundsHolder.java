package unnamed;

import android.graphics.Rect;

/**
 * Area, alignment flags and font of one text block of a card template.
 */
public class BoundsHolder
{
	public Rect bounds;
	public int align;
	public ScreenRegion font;
	final CardParser owner;
	
	public BoundsHolder(CardParser owner)
	{
		this.owner = owner;
	}

}
