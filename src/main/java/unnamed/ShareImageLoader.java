/*
 * Runnable that loads the item's bitmap from the path and refreshes the share panel, but does
 * nothing if the activity is already finishing.
 */
package unnamed;

import com.valronia.huanhuan.android.activity.ui.ShareDataActivity;

public class ShareImageLoader implements Runnable
{
	final ShareDataActivity activity;
	final ShareEntry2 item;
	final String path;
	
	public ShareImageLoader(ShareDataActivity paramShareDataActivity, ShareEntry2 paramShareEntry2, String paramString)
	{
		this.activity = paramShareDataActivity;
		this.item = paramShareEntry2;
		this.path = paramString;
	}
	
	@Override
	public void run()
	{
		if (!this.activity.isFinishing())
		{
			this.item.bitmap = BitmapUtils.loadBitmap(this.path, 1);
			// The activity can start finishing during the load, so the new bitmap is then recycled
			// and dropped rather than kept.
			if ((this.activity.isFinishing()) && (this.item.bitmap != null) && (!this.item.bitmap.isRecycled()))
			{
				this.item.bitmap.recycle();
				this.item.bitmap = null;
			}
			ShareDataActivity.getSharePanel(this.activity).refresh();
		}
	}
}
