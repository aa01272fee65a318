/*
 * Background worker that loads a contact's photo from the Android contacts provider and passes it
 * to the owning BitmapLoader's handler as message 2, wrapped in a CachedBitmap. Its data string is
 * "Contacts#" followed by the numeric contact id. A decoded bitmap larger than the loader's mask
 * size is scaled down to fit it. A message is also sent when the contact has no photo or decoding
 * fails; in that case the CachedBitmap holds a null bitmap.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Message;
import android.provider.ContactsContract;

import java.io.IOException;
import java.io.InputStream;

class ContactPhotoTask extends CancellableWorker {
    final BitmapLoader owner;

    ContactPhotoTask(BitmapLoader owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected void doWork() {
        Context ctx = owner.context;
        if (ctx == null)
            return;
        String info = getData();
        // For example, "Contacts#42" becomes "42", which gives the contact URI with id 42; a
        // non-numeric remainder makes parseLong throw NumberFormatException.
        String newId = info.replace("Contacts#", "");
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                Long.parseLong(newId));
        // Cancellation is checked only here; once past this point the result is always posted.
        if (isCancelled() || ctx == null)
            return;
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(
                ctx.getContentResolver(), contactUri);
        Bitmap bmp = null;
        if (input != null) {
            try {
                bmp = BitmapFactory.decodeStream(input);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } finally {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bmp != null) {
                if (bmp.getWidth() > owner.maskWidth
                        || bmp.getHeight() > owner.maskHeight) {
                    bmp = AppUtils.scaleBitmap(bmp, owner.maskWidth,
                            owner.maskHeight, true);
                }
            }
        }
        Message m = new Message();
        m.what = 2;
        CachedBitmap bmp2 = new CachedBitmap(
                owner, bmp, info, 1);
        m.obj = bmp2;
        owner.handler.sendMessage(m);
    }
}
