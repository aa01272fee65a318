package unnamed;

import android.graphics.Bitmap;
import android.os.Message;

import com.valronia.huanhuan.android.activity.ui.ConferenceEditActivity;

/**
 * 在后台加载 Placard 图片：通过 BitmapUtils.loadBitmap() 根据图片路径获取位图，
 * 然后创建一个 what 为 1、obj 为该位图的 Message，发送给 ConferenceEditActivity 的 handler 在 UI 线程中显示。
 */
public class PlacardLoadTask implements Runnable {

	final ConferenceEditActivity activity;
	final String imagePath;

	public PlacardLoadTask(ConferenceEditActivity activity, String imagePath) {
		this.activity = activity;
		this.imagePath = imagePath;
	}

	@Override
	public void run() {
		// Runs off the UI thread; a null bitmap is still sent, and the handler then shows the
		// default placard icon.
		Bitmap bMap = BitmapUtils.loadBitmap(imagePath, 1);
		Message msg = new Message();
		msg.what = 1;
		msg.obj = bMap;
		activity.handler.sendMessage(msg);
	}
}
