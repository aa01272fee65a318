package unnamed;

import android.view.View;

import com.valronia.huanhuan.android.activity.ui.RegisterActivity;

class RegisterDismissClickListener implements View.OnClickListener{

	RegisterDismissClickListener(PrivacyStatementDialogHelper holder) {
		this.holder = holder;
	}
	

	final PrivacyStatementDialogHelper holder;
	 
	
	@Override
	public void onClick(View view) {
	  	// Dismisses the dialog that RegisterActivity.getPrivacyDialog returns for the holder's
	  	// activity.
	  	RegisterActivity.getPrivacyDialog(holder.activity).dismiss();
	}
}
