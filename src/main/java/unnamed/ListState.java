/*
 * Holds one list's position, items, mode, active flag and last time for a GatheringManager,
 * starting at position 0, mode -1 and active.
 */
package unnamed;

import java.util.Vector;

public class ListState {

	public int position;
	public Vector items;
	final GatheringManager owner;
	public int mode;
	public boolean active;
	public long lastTime;

	public ListState(GatheringManager owner) {
		this.owner = owner;
		this.position = 0;
		this.mode = -1;
		this.active = true;
		this.lastTime = 0;
	}
}
