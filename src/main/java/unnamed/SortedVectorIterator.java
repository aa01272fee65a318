/*
 * Wraps a ListIterator over a SortedVector and passes navigation and remove straight through to
 * it. add and set throw UnsupportedOperationException. Removing an element cannot break the
 * ordering, while inserting or replacing at a cursor position could.
 */
package unnamed;

import java.util.ListIterator;

/**
 * Iterator for SortedVector list.
 * 
 */

class SortedVectorIterator implements ListIterator {

	private ListIterator delegate;

	final SortedVector owner;

	SortedVectorIterator(SortedVector owner, ListIterator delegate) {

		this.owner = owner;
		this.delegate = delegate;
	}

	public void add(Object object) {

		throw new UnsupportedOperationException("add() not supported in SortedVector iterator");
	}

	public boolean hasNext() {

		return this.delegate.hasNext();
	}

	public boolean hasPrevious() {

		return this.delegate.hasPrevious();
	}

	public Object next() {

		return this.delegate.next();
	}

	public int nextIndex() {

		return this.delegate.nextIndex();
	}

	public Object previous() {

		return this.delegate.previous();
	}

	public int previousIndex() {

		return this.delegate.previousIndex();
	}

	public void remove() {

		this.delegate.remove();
	}

	public void set(Object object) {

		throw new UnsupportedOperationException("set () not supported in SortedVector iterator");
	}
}
