/*
 * Dialog button handler that first logs out through AppUtils.logout with the application context
 * and true, then starts LoginActivity from the current activity. The activity itself is not
 * finished here.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.valronia.huanhuan.android.activity.ui.BaseActivity;
import com.valronia.huanhuan.android.activity.ui.LoginActivity;

public class LogoutClickListener
    implements android.content.DialogInterface.OnClickListener
{
	final BaseActivity activity;
	public LogoutClickListener(BaseActivity activity)
	{
		this.activity = activity;
	}
	
    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        AppUtils.logout(activity.getApplication(), true);
        Intent intent = new Intent();
        intent.setClass(activity.getApplication(), LoginActivity.class);
        activity.startActivity(intent);
    }
}
