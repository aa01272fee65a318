/*
 * Plain holder of list view state tied to a GatheringManager. It starts with no selection (-1),
 * enabled, mode 2, and index and offset at zero.
 */
package unnamed;

import java.util.Vector;

public class ListViewState {
    public int selectedIndex;
    public boolean enabled;
    public long offset;
    public int mode;
    public int index;
    public Vector items;
    final GatheringManager owner;

    public ListViewState(GatheringManager owner) {
        super();
        this.owner = owner;
        this.index = 0;
        this.selectedIndex = -1;
        this.enabled = true;
        this.mode = 2;
        this.offset = 0L;
    }
}
