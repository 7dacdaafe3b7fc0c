package unnamed;

import java.util.Map;

/** A layout's measure result, with the members MeasuredRow forwards. */
public interface MeasureOutcome {
    Map getAlignmentLines();

    void placeChildren();

    BinaryFunction getRulers();

    UnaryFunction getPlacementScope();

    UnaryFunction getCallbacks();

    int getHeight();

    int getWidth();
}
