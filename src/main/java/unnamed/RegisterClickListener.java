/*
 * Routes registration-screen clicks by view id: the next-step button advances the flow, the
 * privacy text shows the privacy statement, and any other view does nothing.
 */
package unnamed;

import android.view.View;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.RegisterActivity;

public class RegisterClickListener implements android.view.View.OnClickListener{
	final RegisterActivity activity;

	public RegisterClickListener(RegisterActivity a){
		this.activity = a;
	}

	public void onClick(View v) 
	{
		switch (v.getId()) {

		case R.id.Button_Register_Next_Step:
			RegisterActivity.goNextStep( activity );
			break;
			//显示隐私声明
		case R.id.TextView_User_Statement_Privacy:
			RegisterActivity.showPrivacyStatement(activity);
			break;
		default:
			break;
		}
	}
}
