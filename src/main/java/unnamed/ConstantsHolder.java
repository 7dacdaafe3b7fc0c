/*
 * Holds one integer constant, set to zero during static initialization.
 */
package unnamed;

public abstract class ConstantsHolder {
    public static final int ZERO;

    static {
        ZERO = 0;
        ExtensionTable table = ExtensionTable.EMPTY;
    }
}
