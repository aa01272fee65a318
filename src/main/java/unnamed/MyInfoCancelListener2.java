package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.MyInfoActivity;

/**
 * 用于处理 MyInfoActivity 中对话框取消事件的监听器。该类实现了 DialogInterface.OnCancelListener 接口，重写了其中的 onCancel 方法。
 */
public class MyInfoCancelListener2 implements DialogInterface.OnCancelListener {

	final MyInfoActivity activity;

	public MyInfoCancelListener2(MyInfoActivity activity) {
		this.activity = activity;
	}

	/**
	 * 对话框被取消时，先通过调用 GlobalManager.getInstance() 获取全局管理器实例，
	 * 然后判断该实例是否为空，如果不为空则调用其 cancelProfileUpload() 方法。
	 * @param dialog The dialog that was canceled will be passed into the
	 * method.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling pauses the service only when a global manager instance exists; otherwise
		// cancelling has no effect.
		GlobalManager appManager = GlobalManager.getInstance();
		if (appManager != null) {
			appManager.cancelProfileUpload();
		}
	}
}
