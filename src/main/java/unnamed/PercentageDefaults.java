/*
 * Exposes eight corner shapes and one shape group as constants copied from ShapeConstants when the
 * class initializes, in an order that differs from those tokens' names. The static block then
 * checks a fixed percentage of 100 against [0, 100] and reports an illegal argument only when it
 * falls outside that range.
 */
package unnamed;

public abstract class PercentageDefaults {

    public static final CornerShape firstShape;
    public static final CornerShape secondShape;
    public static final CornerShape thirdShape;
    public static final CornerShape fourthShape;
    public static final CornerShape fifthShape;
    public static final CornerShape sixthShape;
    public static final CornerShape seventhShape;
    public static final CornerShape eighthShape;
    public static final ShapeGroup shapeGroup;

    static {
        firstShape = ShapeConstants.fourthToken;
        secondShape = ShapeConstants.eighthToken;
        thirdShape = ShapeConstants.seventhToken;
        fourthShape = ShapeConstants.fifthToken;
        fifthShape = ShapeConstants.sixthToken;
        sixthShape = ShapeConstants.secondToken;
        seventhShape = ShapeConstants.thirdToken;
        eighthShape = ShapeConstants.firstToken;
        shapeGroup = ShapeConstants.groupToken;
        // Validates the fixed corner percentage.
        if (100.0F < 0.0F || 100.0F > 100.0F) {
            PreconditionErrors.reportIllegalArgument("The percent should be in the range of [0, 100]");
        }
    }
}
