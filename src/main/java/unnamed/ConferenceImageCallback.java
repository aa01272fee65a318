/*
 * Pushes a newly loaded conference image into whichever rows of the activity's single and double
 * conference lists show it. Rows are found by a view tag equal to the image key, the bitmap is
 * read from the friend data source's conference cache, and a missing cache entry clears the row's
 * picture instead.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ListView;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.FriendConferenceDisplayActivity;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

public class ConferenceImageCallback implements ImageLoadCallback
{

    final FriendConferenceDisplayActivity activity;

    public ConferenceImageCallback(FriendConferenceDisplayActivity friendconferencedisplayactivity)
    {
        activity = friendconferencedisplayactivity;
    }

    @Override
    public void onImageLoaded(int i, String s, int j)
    {
        // Only image type 3 with a non-blank key is handled; every other call is ignored.
        if(i != 3 || AppUtils.isBlank(s))
            return;
        ListView listview = (ListView)activity.findViewById(R.id.ListView_Conference_Single);
        ListView listview2 = (ListView)activity.findViewById(R.id.ListView_Conference_Double);
        HuanHuanBaseImageView huanhuanbaseimageview = (HuanHuanBaseImageView)listview.findViewWithTag(s);
        // Read once and reused for both lists, so matching rows in both either show the same
        // cached bitmap or both get cleared.
        Bitmap bitmap = FriendConferenceDisplayActivity.getFriendDataSource(activity).getConferenceCached(s);
        if(huanhuanbaseimageview != null)
            if(bitmap != null)
            {
                huanhuanbaseimageview.setImageBitmap(bitmap);
                huanhuanbaseimageview.setImageKey(3, s);
            } else
            if(huanhuanbaseimageview.getDrawable() != null)
                huanhuanbaseimageview.setImageDrawable(null);
        HuanHuanBaseImageView huanhuanbaseimageview2 = (HuanHuanBaseImageView)listview2.findViewWithTag(s);
        if(huanhuanbaseimageview2 != null)
            if(bitmap != null)
            {
                huanhuanbaseimageview2.setImageBitmap(bitmap);
                huanhuanbaseimageview2.setImageKey(3, s);
            } else
            if(huanhuanbaseimageview2.getDrawable() != null)
                huanhuanbaseimageview2.setImageDrawable(null);
    }

    @Override
    public void onImageFailed(int i, String s, int j)
    {
    }
}
