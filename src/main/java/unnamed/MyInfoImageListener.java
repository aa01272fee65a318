/*
 * Hands a loaded bitmap to the renderer that requested it, with the MyInfoActivity as context.
 * Failed loads are ignored, so the renderer keeps whatever image it had.
 */
package unnamed;

import android.graphics.Bitmap;

import com.valronia.huanhuan.android.activity.ui.MyInfoActivity;

/**
 * MyInfoActivity 中处理 ImageLoadCallback2 回调接口的监听器,当图片加载完成时，该监听器会被调用，
 * 并把图片交给对应的 CardRenderer 显示。
 */
public class MyInfoImageListener implements ImageLoadCallback2 {

	final MyInfoActivity activity;			//指定了这个监听器所针对的 MyInfoActivity 类。

	public MyInfoImageListener(MyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImageLoaded(CardRenderer renderer, boolean failed, Bitmap bitmap) {
		if (!failed) {
			renderer.setContextImage(activity, bitmap);
		}
	}
}
