package unnamed;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds at most 10 bitmaps; the map keeps insertion order, so an 11th put drops the earliest
 * inserted entry.
 */
class BitmapLruCache extends LinkedHashMap<String, Bitmap> {
    final TemplateManager cache;

    BitmapLruCache(TemplateManager cache, int i) {
        super(i);
        this.cache = cache;
    }

    public Bitmap remove(Object key) {
        return super.remove(key);
    }

    //remove the eldest entries
    protected boolean removeEldestEntry(Map.Entry eldest) {
        return size() > 10; // push the oldest entries out if max size is met.
    }

}
