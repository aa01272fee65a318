/*
 * Remembers recently added strings in three rotating hash maps, so lookups cover about the last
 * three generations while memory stays bounded.
 */
package com.valronia.op.client;

import java.util.HashMap;
import java.util.Map;

public class BufferList {
	private Map<String, Long>[] mtable = new Map[3];

	private int mCur = 0;
	private int mMax = 512;

	public BufferList(int max) {
		mMax = max;
		for (int i = 0; i < 3; i++) {
			mtable[i] = new HashMap<String, Long>();
		}
	}
	
	public void add(String e) {
		// With max 500 a map holds 501 keys before rotating; rotation cycles 0, 1, 2, 0 and drops
		// the oldest map's keys in one step when it is reused.
		if (mtable[mCur].size() > mMax) {
			mCur++;
			if (mCur > 2)
				mCur = 0;
			if (mtable[mCur].size() > mMax)
				mtable[mCur].clear();
		}
		mtable[mCur].put(e, null);
	}

	public boolean contains(String e) {
		return mtable[0].containsKey(e) ? true : (mtable[1].containsKey(e) ? true
				: (mtable[2].containsKey(e) ? true : false));
	}
}
