/*
 * Plain data holder pairing a letter with visibility and selection flags and three integer fields,
 * bound to its owning AlphabetScrollBar.
 */
package unnamed;

import com.valronia.huanhuan.android.activity.widget.AlphabetScrollBar;

public class AlphabetIndexEntry {
	public String letter;
	public boolean visible;
	public boolean selected;
	public int position;
	public int count;
	public int index;
	final AlphabetScrollBar bar;

	public AlphabetIndexEntry(AlphabetScrollBar bar) {
		this.bar = bar;
	}
}
