package unnamed

/** A corner shape token and the group of shapes PercentageDefaults reads. */
class CornerShape
class ShapeGroup

/** The shape tokens. */
object ShapeConstants {
    @JvmField val firstToken = CornerShape()
    @JvmField val secondToken = CornerShape()
    @JvmField val thirdToken = CornerShape()
    @JvmField val fourthToken = CornerShape()
    @JvmField val fifthToken = CornerShape()
    @JvmField val sixthToken = CornerShape()
    @JvmField val seventhToken = CornerShape()
    @JvmField val eighthToken = CornerShape()
    @JvmField val groupToken = ShapeGroup()
}

/** kotlin's require failure. */
object PreconditionErrors {
    @JvmStatic fun reportIllegalArgument(message: String): Nothing = throw IllegalArgumentException(message)
}
