/*
 * Declaring add, set and remove final keeps every subclass read-only, so a subclass only supplies
 * the moving and reading methods.
 */
package app.web;

import java.util.ListIterator;

/**
 * A read-only ListIterator: add, set and remove are unsupported.
 */
abstract class AbstractListIterator implements ListIterator<Object> {
    @Override
    public final void add(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void set(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
