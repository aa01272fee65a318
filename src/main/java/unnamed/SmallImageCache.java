/*
 * Keeps at most 10 entries for BitmapLoader: once an insert goes past 10, the eldest entry is
 * removed and its bitmap is recycled only if its refCount is 0 or less.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

class SmallImageCache
  extends LinkedHashMap
{
  final BitmapLoader cacheOwner;
  
  SmallImageCache(BitmapLoader bitmaploader, int i)
  {
    // Insertion order, not access order, decides which entry is the eldest.
    super(i);
    cacheOwner = bitmaploader;
  }
  
  protected boolean removeEldestEntry(Map.Entry entry)
  {
    boolean flag;
    if (size() > 10)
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
