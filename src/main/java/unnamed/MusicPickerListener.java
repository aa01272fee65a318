package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Starts the music source picked in MusicSelectDialog (R.array.sel_music_arr): 0 the music
 * library, 1 any audio file. The picked item's Uri comes back to the activity under requestCode.
 */
public class MusicPickerListener implements DialogInterface.OnClickListener {
	final HelperFactory factory;
	final Activity activity;
	final int requestCode;

	public MusicPickerListener(HelperFactory factory, Activity activity, int requestCode) {
		this.factory = factory;
		this.activity = activity;
		this.requestCode = requestCode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent;
		if (which == 0) {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("audio/*");
		}
		activity.startActivityForResult(intent, requestCode);
	}
}
