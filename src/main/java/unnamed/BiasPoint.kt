package unnamed

/** Compose's BiasAlignment and its one-axis forms (-1 start, 0 centre, 1 end). */
class BiasPoint(val horizontalBias: Float, val verticalBias: Float)

class HorizontalBias(val bias: Float)

class VerticalBias(val bias: Float)

/** Compose's geometry Rect. */
class FloatRect(val left: Float, val top: Float, val right: Float, val bottom: Float)
