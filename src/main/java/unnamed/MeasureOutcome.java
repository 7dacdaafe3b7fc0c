package unnamed;

import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** A layout's measure result, with the members MeasuredRow forwards. */
public interface MeasureOutcome {
    Map getAlignmentLines();

    void placeChildren();

    Function2<Object, Object, Object> getRulers();

    Function1<Object, Object> getPlacementScope();

    Function1<Object, Object> getCallbacks();

    int getHeight();

    int getWidth();
}
