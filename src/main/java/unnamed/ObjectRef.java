/*
 * Mutable box around one object reference, shared and reassigned in place.
 */
package unnamed;

public final class ObjectRef {
    public Object element;
}
