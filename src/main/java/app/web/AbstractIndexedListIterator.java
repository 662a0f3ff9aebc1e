/*
 * Bidirectional list iterator over a fixed count of positions, with subclasses supplying
 * getElement for each index. A cursor position between 0 and size moves forward in next and back
 * in previous, so nextIndex and previousIndex always differ by one. The size is fixed at
 * construction.
 */
package app.web;

import java.util.NoSuchElementException;

abstract class AbstractIndexedListIterator extends AbstractListIterator {
    private final int size;
    private int position;

    protected AbstractIndexedListIterator(int size, int position) {
        IndexChecks.checkPositionIndex(position, size, "index");
        this.size = size;
        this.position = position;
    }

    protected abstract Object getElement(int index);

    @Override
    public final boolean hasNext() {
        return this.position < this.size;
    }

    @Override
    public final boolean hasPrevious() {
        return this.position > 0;
    }

    @Override
    public final Object next() {
        if (!this.hasNext()) {
            throw new NoSuchElementException();
        } else {
            // Reads at the current position and then advances; e.g. at position 0 of size 2, next
            // returns element 0 and nextIndex becomes 1.
            return this.getElement(this.position++);
        }
    }

    @Override
    public final int nextIndex() {
        return this.position;
    }

    @Override
    public final Object previous() {
        if (!this.hasPrevious()) {
            throw new NoSuchElementException();
        } else {
            // Moves back first and then reads, so next followed by previous returns the same
            // element.
            return this.getElement(--this.position);
        }
    }

    @Override
    public final int previousIndex() {
        return this.position - 1;
    }
}
