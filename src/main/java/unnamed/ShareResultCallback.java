/*
 * Handles a media scan result for ShareDataActivity. It takes the share entry from the scanner or,
 * failing that, looks it up in the global share buckets by share type and URI string. It then
 * loads the media info for that entry and refreshes the share panel.
 */
package unnamed;

import android.net.Uri;

import com.valronia.huanhuan.android.activity.ui.ShareDataActivity;

public class ShareResultCallback implements UriCallback
{
	final ShareDataActivity activity;
	
	public ShareResultCallback(ShareDataActivity paramShareDataActivity)
	{
		this.activity = paramShareDataActivity;
	}
	
	@Override
	public void onResult(MediaScanner paramMediaScanner, Uri paramUri, String paramString)
	{
		// A null scanner result is ignored.
		if (paramMediaScanner != null)
		{
			ShareEntry2 localShareEntry2A = paramMediaScanner.getCallback();
			int i = ShareDataActivity.getShareType(this.activity);
			if (localShareEntry2A == null)
			{
				GlobalManager localGlobalManager = GlobalManager.getInstance();
				if (localGlobalManager != null)
				{
					int j = ShareDataActivity.getShareType(this.activity);
					String str = paramUri.toString();
					// Without a GlobalManager instance the entry stays null and nothing is loaded.
					localShareEntry2A = localGlobalManager.getShareBuckets().findItem(j, str);
				}
			}
			if (localShareEntry2A != null)
			{
				if (localShareEntry2A.parser != null) {
					// An entry with a parser uses the parser's server type in place of the
					// activity's share type.
					i = localShareEntry2A.parser.getServerType();
				}
				ShareDataActivity.loadMediaInfoFor(this.activity, paramUri, localShareEntry2A, i);
				if (ShareDataActivity.getSharePanel(this.activity) != null) {
					ShareDataActivity.getSharePanel(this.activity).refresh();
				}
			}
		}
	}
}
