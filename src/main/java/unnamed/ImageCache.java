/*
 * Keeps at most 30 entries for BitmapLoader: once an insert goes past 30, the eldest entry is
 * removed and its bitmap is recycled only if its refCount is 0 or less.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

class ImageCache
  extends LinkedHashMap
{
  final BitmapLoader cacheOwner;
  
  ImageCache(BitmapLoader bitmaploader, int i)
  {
    // Insertion order, not access order, decides which entry is the eldest.
    super(i);
    cacheOwner = bitmaploader;
  }
  
  protected boolean removeEldestEntry(Map.Entry entry)
  {
    boolean flag;
    if (size() > 30)
      flag = true;
    else
      flag = false;
    if (flag)
    {
      CachedBitmap cachedbitmap = (CachedBitmap)entry.getValue();
      if (cachedbitmap != null && cachedbitmap.refCount <= 0)
        cachedbitmap.recycle();
    }
    return flag;
  }
}
