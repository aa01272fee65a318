package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * The default music picker: opens the music library, and the picked song's Uri comes back to the
 * activity under requestCode.
 */
public class DefaultHelperFactory extends HelperFactory {

    @Override
    public void launch(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, requestCode);
    }
}
