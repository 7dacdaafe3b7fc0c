/*
 * Callback interface that receives an item and an integer change type.
 */
package unnamed;

public interface ChangeCallback {
    void onChanged(Item item, int type);
}
