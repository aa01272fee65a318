/*
 * Insertion-ordered map that, at 100 or more entries, evicts its eldest entry on insert unless the
 * manager allows that conference key.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

class LargeEntryCache  extends LinkedHashMap {
	final GatheringManager owner;

	LargeEntryCache(GatheringManager manager, int size) {
		super(size);
		this.owner = manager;
	}
	
	@Override
	protected boolean removeEldestEntry(Map.Entry eldest) {
		if(size() < 100)
			return false;
		
		return !owner.isConferenceAllowed((String)eldest.getKey());
	}
	
}
