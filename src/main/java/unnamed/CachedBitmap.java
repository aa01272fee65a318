/*
 * Holds one decoded bitmap with its source path, list position and a use count. acquire and
 * release adjust the count, which never drops below zero, and recycle frees the pixels once and
 * nulls the reference.
 */
package unnamed;

import android.graphics.Bitmap;

public class CachedBitmap {
   final BitmapLoader owner;
   public Bitmap bitmap;
   public String path;
   public int refCount;
   public int position;
   
   public CachedBitmap(BitmapLoader owner, Bitmap b, String path, int index) {
      this.owner = owner;
      this.bitmap = b;
      this.path = path;
      this.refCount = 0;
      this.position = index;
   }
   
   public void acquire() {
      this.refCount++;
   }
   
   public void release() {
      if (this.refCount > 0) {
         this.refCount--;
      }
   }
   
   public void recycle() {
      if (bitmap != null && !bitmap.isRecycled()) {
         bitmap.recycle();
         bitmap = null;
      }
   }
}
