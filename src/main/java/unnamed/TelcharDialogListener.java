/*
 * Copies an edit dialog's text into one of four TextViews when a dialog button is clicked. The
 * field number, fixed at construction, picks the view.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.valronia.huanhuan.android.activity.ui.EditTelcharActivity;

public class TelcharDialogListener implements DialogInterface.OnClickListener {

	final EditTelcharActivity activity;
	final EditText input;
	final int field;
	final TextView nameView;
	final TextView postView;
	final TextView degreeView;
	final TextView summaryView;
	
	public TelcharDialogListener (EditTelcharActivity activity,
			EditText input, int field, TextView nameView, TextView postView,
			TextView degreeView, TextView summaryView) {
		this.activity = activity;
		this.input = input;
		this.field = field;
		this.nameView = nameView;
		this.postView = postView;
		this.degreeView = degreeView;
		this.summaryView = summaryView;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String v = input.getText().toString();
		// Field 1 sets the name, 2 the post, 3 the degree and 4 the summary; any other value
		// leaves every view unchanged. which is not checked, so any button writes the text.
		switch (field) {
		case 4:
			summaryView.setText(v);
			break;
		case 3:
			degreeView.setText(v);
			break;
		case 2:
			postView.setText(v);
			break;
		case 1:
			nameView.setText(v);
			break;
		}
	}

}
