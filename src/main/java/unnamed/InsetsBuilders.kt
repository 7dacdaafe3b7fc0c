package unnamed

import androidx.core.graphics.Insets

/**
 * Builds a [WindowInsetsCompat] type by type (core's WindowInsetsCompat.BuilderImpl): the insets
 * set per type bit go to the implementation's setTypeInsets when built.
 */
abstract class InsetsBuilder(private val insets: WindowInsetsCompat) {
    private val typeInsets = arrayOfNulls<Insets>(10)

    fun setInsets(typeMask: Int, insets: Insets) {
        typeInsets[Integer.numberOfTrailingZeros(typeMask)] = insets
    }

    fun build(): WindowInsetsCompat {
        insets.impl.setTypeInsets(typeInsets)
        return insets
    }
}

// One builder per API level, as WindowInsetsImpl and InsetsAnimationListener pick them.
class InsetsBuilderApi36 @JvmOverloads constructor(insets: WindowInsetsCompat = WindowInsetsCompat()) : InsetsBuilder(insets)
class InsetsBuilderApi35 @JvmOverloads constructor(insets: WindowInsetsCompat = WindowInsetsCompat()) : InsetsBuilder(insets)
class InsetsBuilderApi34 @JvmOverloads constructor(insets: WindowInsetsCompat = WindowInsetsCompat()) : InsetsBuilder(insets)
class InsetsBuilderApi31 @JvmOverloads constructor(insets: WindowInsetsCompat = WindowInsetsCompat()) : InsetsBuilder(insets)
class InsetsBuilderApi30 @JvmOverloads constructor(insets: WindowInsetsCompat = WindowInsetsCompat()) : InsetsBuilder(insets)
class InsetsBuilderApi29 @JvmOverloads constructor(insets: WindowInsetsCompat = WindowInsetsCompat()) : InsetsBuilder(insets)
class InsetsBuilderLegacy @JvmOverloads constructor(insets: WindowInsetsCompat = WindowInsetsCompat()) : InsetsBuilder(insets)
