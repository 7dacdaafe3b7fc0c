/*
 * Read-only iterator over one of three indexed sources, chosen by kind: 0 means an IndexedSource,
 * 1 means an array, and any other value means an IndexedSequence. position counts the elements
 * returned so far, and remove always throws.
 */
package unnamed;

import java.util.Iterator;

public class MultiSourceIterator implements Iterator, ReadOnlyMarker {
    public int position;
    public final int kind;
    public final Object source;

    /**
     * Same as passing the array with kind 1.
     */
    public MultiSourceIterator(Object[] array) {
        this.kind = 1;
        this.source = array;
    }

    public MultiSourceIterator(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final boolean hasNext() {
        int kind = this.kind;
        Object source = this.source;
        switch (kind) {
            case 0:
                return this.position < ((IndexedSource) source).itemCount();
            case 1:
                return this.position < ((Object[]) source).length;
            default:
                return this.position < ((IndexedSequence) source).count();
        }
    }

    @Override
    public final Object next() {
        int kind = this.kind;
        Object obj = null;
        Object source = this.source;
        switch (kind) {
            case 0:
                // Kind 0 checks bounds first and calls the failure helper when no elements remain;
                // null is returned only if that helper comes back.
                if (hasNext()) {
                    obj = ((IndexedSource) source).get(this.position++);
                } else {
                    Failures.noMoreElements();
                }
                return obj;
            case 1:
                try {
                    // Kind 1 relies on the array bounds check; on overflow, position is stepped
                    // back so it stays equal to the array length.
                    obj = ((Object[]) source)[this.position++];
                } catch (ArrayIndexOutOfBoundsException e) {
                    this.position--;
                    Failures.noSuchElement(e.getMessage());
                }
                return obj;
            default:
                // Other kinds make no bounds check here, so reading past the end depends on
                // elementAt.
                return ((IndexedSequence) source).elementAt(this.position++);
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
