/*
 * Shows a titled list dialog of music choices. A pick is handled by MusicPickerListener, which
 * receives this factory, the activity and the request code.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.valronia.huanhuan.android.activity.R;

public class MusicSelectDialog extends HelperFactory {
    public MusicSelectDialog() {
        super();
    }

    @Override
    public void launch(Activity activity, int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.select_music).setItems(R.array.sel_music_arr,
                new MusicPickerListener(this, activity, requestCode));
        builder.create().show();
    }
}
