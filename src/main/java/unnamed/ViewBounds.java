/*
 * Holds a control's on-screen rectangle together with the CardParser that owns it; the rectangle
 * is public and starts out null.
 */
package unnamed;

import android.graphics.Rect;

public class ViewBounds
{
	final CardParser owner;
	
	/** 控件区域 */
	public Rect bounds;
	
	public ViewBounds(CardParser owner)
	{
		this.owner = owner;
	}
}
