/*
 * Shows a bitmap delivered in msg.obj as the conference placard, running on the looper of the
 * thread that created the handler. The previous placard is recycled before the new one is shown
 * and stored. A null bitmap leaves the placard empty and shows the default placard icon.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.ConferenceEditActivity;

/**
 * 接收加载好的海报图片并显示在 ConferenceEditActivity 的界面上；图片为空时显示默认海报图标。
 */
public class PlacardImageHandler extends Handler {

	final ConferenceEditActivity activity;

	public PlacardImageHandler(ConferenceEditActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Every message's obj is treated as a Bitmap; msg.what is not checked.
		Bitmap picture = (Bitmap) msg.obj;
		// Recycling comes first, so the old bitmap is released before setPlacardBitmap replaces
		// the reference to it.
		activity.recyclePlacardFor(activity);
		ImageView imageView = (ImageView) activity.findViewById(R.id.ImageView_Placard);
		final ImageView imageView2 = (ImageView) activity.findViewById(R.id.ImageView_Default_Placard);
		imageView.setImageBitmap(picture);
		activity.setPlacardBitmap(activity, picture);
		if (picture != null) {
			imageView2.setBackgroundResource(R.drawable.default_photo_src);
			imageView2.setImageBitmap(null);
		} else {
			imageView2.setImageResource(R.drawable.placard_icon);
			imageView2.setBackgroundResource(R.drawable.default_photo_blue);
		}
	}
}
