/*
 * Saves a contact into an Android account off the UI thread while a progress dialog is shown. It
 * then records the save status for the contact row, confirms with a toast and closes the activity.
 */
package unnamed;

import android.accounts.Account;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.valronia.huanhuan.android.activity.R;
import com.valronia.huanhuan.android.activity.ui.SaveContactActivity;

public class SaveContactTask extends AsyncTask<String, Void, Void>{

	private final boolean reversed;
	private Account account;
	private Activity activity;
	private Contact contact;
	private long contactRowId;
	private ProgressDialog progressDialog;
	
	public SaveContactTask(boolean reversed, Account account, Activity activity, Contact contact, long contactRowId){
		this.reversed = reversed;
		this.account = account;
		this.activity = activity;
		this.contact = contact;
		this.contactRowId = contactRowId;
	}

	@Override
	protected Void doInBackground(String... arg0) {
		// reversed selects saveMemberToAccount over saveToAccount. Either result goes to
		// updateSaveStatus with contactRowId, and the execute arguments are ignored.
		if (reversed){
			SaveContactActivity.updateSaveStatus(SaveContactActivity.saveMemberToAccount(account, contact, activity), activity, contactRowId);
		}else{
			SaveContactActivity.updateSaveStatus(SaveContactActivity.saveToAccount(account, activity, contact), activity, contactRowId);
		}		
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (progressDialog != null){
			progressDialog.dismiss();
		}
		// The toast and finish run on every completion. The save's outcome only reaches
		// updateSaveStatus.
		Toast.makeText(activity, activity.getString(R.string.save_success), Toast.LENGTH_LONG).show();					
		activity.finish();	
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.saving_contact));

	}
	
}
