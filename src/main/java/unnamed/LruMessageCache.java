/*
 * Insertion-ordered map that evicts its oldest entry once a put takes it past 1000 entries,
 * whatever cacheSize was given. cacheSize only sets the initial capacity.
 */
package unnamed;

import com.valronia.huanhuan.android.activity.service.HuanhuanService;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruMessageCache extends LinkedHashMap {

	final HuanhuanService service;
	
	public LruMessageCache(HuanhuanService service, int cacheSize) {
		super(cacheSize);
		this.service = service;
	}

	// Keep at most 1000 entries
	@Override
	protected boolean removeEldestEntry(Map.Entry eldest) {
		return size() > 1000;
	}
}
