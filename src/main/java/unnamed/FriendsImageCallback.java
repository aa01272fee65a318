/*
 * Reacts to finished image loads for FriendsListDisplayActivity by finding the list's image view
 * tagged with the loaded path and showing the bitmap there; onImageFailed is empty.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ListView;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.FriendsListDisplayActivity;
import com.valronia.huanhuan.android.activity.widget.HuanHuanBaseImageView;

public class FriendsImageCallback implements ImageLoadCallback
{
  final FriendsListDisplayActivity activity;

  public FriendsImageCallback(FriendsListDisplayActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onImageLoaded(int imageType, String path, int result)
  {
    // Only image type 1 with result 1 and a non-blank path goes on; every other callback is
    // dropped.
    if ((imageType != 1) || (result != 1) || (AppUtils.isBlank(path)))
      return;
    ListView listView = (ListView)this.activity.findViewById(R.id.ListView_Friends_List_Display);
    if (listView != null)
    {
      // Rows are found by a tag equal to path, so a view no longer tagged with this path is not
      // found and nothing changes.
      HuanHuanBaseImageView imageView = (HuanHuanBaseImageView)listView.findViewWithTag(path);
      if (imageView != null)
      {
        Bitmap bitmap = FriendsListDisplayActivity.getSocialDataManager(this.activity).loadSelfPhoto(path, 1);
        if (bitmap != null)
        {
          imageView.setImageBitmap(bitmap);
          imageView.setImageKey(1, path);
        }
      }
    }
  }

  @Override
  public void onImageFailed(int imageType, String path, int result)
  {
  }
}
