/*
 * Dialog button listener tied to a MyInfoActivity whose click handler is empty, so the button runs
 * no action of its own.
 */
package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.MyInfoActivity;

/**
 * 取消按钮的监听类
 */
public class MyInfoCancelListener implements DialogInterface.OnClickListener {

    final MyInfoActivity activity;

    public MyInfoCancelListener(MyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
