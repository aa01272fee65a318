/*
 * Lazily creates one shared HelperFactory, with its concrete type picked by GlobalCounter.count at
 * the first call: 0 or 2 gives DefaultHelperFactory and 1 gives MusicSelectDialog.
 */
package unnamed;

import android.app.Activity;

public abstract class HelperFactory {

    public abstract void launch(Activity activity, int requestCode);

    private static HelperFactory instance = null;

    public static synchronized HelperFactory getInstance() {
        if (instance == null) {
            switch (GlobalCounter.count) {
                case 0:
                case 2: {
                    instance = new DefaultHelperFactory();
                    break;
                }
                case 1: {
                    instance = new MusicSelectDialog();
                    break;
                }
                // Any other count leaves instance null, so getInstance returns null and tries
                // again on the next call.
                default: {
                    break;
                }
            }
        }
        return instance;
    }

}
