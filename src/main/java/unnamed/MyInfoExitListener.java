/*
 * Dialog confirm listener that logs the user out through AppUtils.logout and then finishes the
 * MyInfoActivity, closing the screen after logout returns.
 */
package unnamed;

import android.content.DialogInterface;

import com.valronia.huanhuan.android.activity.ui.MyInfoActivity;

/**
 * 点击确定推出登录界面
 */
public class MyInfoExitListener implements DialogInterface.OnClickListener {

    final MyInfoActivity activity;

    public MyInfoExitListener(MyInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 先注销
        AppUtils.logout(activity, true);
        activity.finish();
    }
}
