/*
 * Plain holder that pairs a bitmap with its raw bytes and pixel size.
 */
package unnamed;

import android.graphics.Bitmap;

class ImageHolder2 {
    public Bitmap bitmap;
    public byte[] data;
    public int width;
    public int height;
}
