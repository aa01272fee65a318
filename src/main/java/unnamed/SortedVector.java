/*
 * A List that keeps a caller-supplied Vector in comparator order: the constructor sorts the Vector
 * in place, add inserts at the sorted position, and positional writes that could break the order
 * throw UnsupportedOperationException. Most reads and all removals delegate to the wrapped Vector,
 * and removals keep its order.
 */
package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

public class SortedVector implements List {
	private final Comparator comparator;

	private final Vector items;

	public SortedVector(Vector container, Comparator comparator) {
		this.comparator = comparator;
		// The Vector itself is kept, not a copy, so the caller's direct changes to it bypass the
		// ordering.
		this.items = container;
		Collections.sort(items, comparator);
	}

	public void add(int location, Object object) {
		throw new UnsupportedOperationException(
				"add at specific index is not supported in SortedVector");
	}

	/**
	 * Inserts before the first element that compares greater, so equal elements go after existing
	 * ones; for example, adding 2 to [1, 3] steps past 1, meets 3, backs up one place and gives
	 * [1, 2, 3]. With no greater element it appends, and it always returns true.
	 */
	public boolean add(Object object) {
		ListIterator it = items.listIterator();
		while (it.hasNext()) {
			Object o = it.next();
			int c = comparator.compare(object, o);
			if (c < 0) {
				// After next(), hasPrevious() is true, so previous() moves the cursor back in
				// front of the greater element before it.add runs.
				if (it.hasPrevious())
					it.previous();
				it.add(object);
				return true;
			}
		}
		items.add(object);
		return true;
	}

	/**
	 * location is ignored, and the elements go to their sorted positions.
	 */
	public boolean addAll(int location, Collection collection) {
		return addAll(collection);
	}

	/**
	 * Each element goes through add and its linear scan; the method returns true for any non-empty
	 * collection because add always returns true.
	 */
	public boolean addAll(Collection collection) {
		boolean changed = false;
		for (Iterator it = collection.iterator(); it.hasNext();) {
			Object obj = it.next();
			boolean curChanged = add(obj);
			if (curChanged)
				changed = curChanged;
		}
		return changed;
	}

	public void clear() {
		items.clear();
	}

	public boolean contains(Object object) {
		return items.contains(object);
	}

	@Override
	public boolean containsAll(Collection collection) {
		return items.containsAll(collection);
	}

	@Override
	public boolean equals(Object o) {
		return items.equals(o);
	}

	@Override
	public Object get(int location) {
		return items.get(location);
	}

	@Override
	public int hashCode() {
		return items.hashCode();
	}

	@Override
	public int indexOf(Object object) {
		return items.indexOf(object);
	}

	@Override
	public boolean isEmpty() {
		return items.isEmpty();
	}

	public Iterator iterator() {
		return new SortedVectorIterator(this, items.listIterator());
	}

	@Override
	public int lastIndexOf(Object object) {
		return items.lastIndexOf(object);
	}

	@Override
	public ListIterator listIterator() {
		return new SortedVectorIterator(this, items.listIterator());
	}

	@Override
	public ListIterator listIterator(int location) {
		return new SortedVectorIterator(this, items.listIterator(location));
	}

	public Object remove(int location) {
		return items.remove(location);
	}

	public boolean remove(Object object) {
		return items.remove(object);
	}

	public boolean removeAll(Collection collection) {
		return items.removeAll(collection);
	}

	public boolean retainAll(Collection collection) {
		return items.retainAll(collection);
	}

	public Object set(int location, Object object) {
		throw new UnsupportedOperationException(
				"set() is not supported in SortedVector");
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public List subList(int start, int end) {
		return items.subList(start, end);
	}

	@Override
	public Object[] toArray() {
		return items.toArray();
	}

	@Override
	public Object[] toArray(Object[] array) {
		return items.toArray(array);
	}

	@Override
	public String toString() {
		return items.toString();
	}
}
