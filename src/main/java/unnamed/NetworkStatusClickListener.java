/*
 * Handles clicks on the network-status layout. Connection state 0 opens the wireless settings.
 * States 5 or 6 stop the service through GlobalManager. Other states, other views and a null
 * GlobalManager do nothing.
 */
package unnamed;

import android.view.View;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.BaseActivity;

public class NetworkStatusClickListener
    implements android.view.View.OnClickListener
{

	final BaseActivity activity;
	public NetworkStatusClickListener(BaseActivity activity)
	{
		this.activity = activity;
	}
	
    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
        case R.id.Layout_NetWork_Status:
            GlobalManager globalmanager = GlobalManager.getInstance();
            if(globalmanager != null)
            {
                int connectionstate = globalmanager.getConnectionState();
                if(connectionstate == 0)
                    AppUtils.openWirelessSettings(activity);
                else
                if(connectionstate == 6 || connectionstate == 5)
                {
                    globalmanager.stopService();
                    return;
                }
            }
            break;

        default:
            return;
        }
    }


}
