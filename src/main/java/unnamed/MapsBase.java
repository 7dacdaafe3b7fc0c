package unnamed;

/** R8-merged holder of statics (MapUtils extends it): drawOutline. */
public class MapsBase {
    /** No-op: the outline types here carry no geometry to draw. */
    public static void drawOutline(DrawingScope scope, OutlineData outline, long color) {
    }
}
