/*
 * Runnable that writes the current text of a StringBuffer into the owner activity's address
 * EditText; the buffer is read when run() executes, not when the object is built.
 */
package unnamed;

import android.widget.EditText;

import com.valronia.huanhuan.android.activity.R;

class AddressTextUpdater implements Runnable {
	final EditAddressMapListener owner;
	final StringBuffer text;

	AddressTextUpdater(EditAddressMapListener listener,
			StringBuffer buffer) {
		this.owner = listener;
		this.text = buffer;
	}

	@Override
	public void run() {
		((EditText) this.owner.activity
				.findViewById(R.id.EditText_Address)).setText(this.text
				.toString());
	}
}
