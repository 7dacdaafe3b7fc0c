package unnamed

// The measure policy, shape, colors, border and elevation a ControlContent is given.

interface MeasureRules

interface ShapeSpec

interface ColorSet

interface BorderSpec

interface ElevationSpec
