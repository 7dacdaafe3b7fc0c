/*
 * Immutable holder of a node together with its depth, its viewport bounds in window coordinates
 * and its layout coordinates; toString lists all four fields.
 */
package unnamed;

public final class ScrollCaptureCandidate {
    public final AccessNode node;
    public final int depth;
    public final PixelRect viewportBoundsInWindow;
    public final NodeCoordinates coordinates;

    public ScrollCaptureCandidate(AccessNode node, int depth, PixelRect viewportBoundsInWindow,
            NodeCoordinates coordinates) {
        this.node = node;
        this.depth = depth;
        this.viewportBoundsInWindow = viewportBoundsInWindow;
        this.coordinates = coordinates;
    }

    public String toString() {
        return "ScrollCaptureCandidate(node=" + this.node
                + ", depth=" + this.depth
                + ", viewportBoundsInWindow=" + this.viewportBoundsInWindow
                + ", coordinates=" + this.coordinates
                + ")";
    }
}
