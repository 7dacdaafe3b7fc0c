package unnamed

import androidx.glance.ColorFilter
import androidx.glance.ImageProvider
import androidx.compose.runtime.Composer
import androidx.glance.GlanceModifier

// Glance Image machinery (its Emittable, applier and node setters) in the plainest form ComposeUtils compiles with.

/** A Glance node carrying a modifier. */
interface ModifiedEmittable {
    val modifier: GlanceModifier
}

object ModifierFolds {
    /** Keeps the last SemanticsElement met while folding a modifier. */
    @JvmField val FIND_SEMANTICS: (Any?, GlanceModifier.Element) -> Any? = { found, element -> element as? SemanticsElement ?: found }
}

class SemanticsConfig {
    val props = HashMap<Any?, Any?>()
}

class SemanticsElement(val configuration: SemanticsConfig) : GlanceModifier.Element

/** Sets the content description in a SemanticsConfig. */
class DescriptionSetter(val description: String, val kind: Int) : (Any?) -> Any? {
    override fun invoke(config: Any?): Any? {
        (config as SemanticsConfig).props[ComposeHelpers.CONTENT_DESCRIPTION] = listOf(description)
        return Unit
    }
}

/** The applier of Glance nodes. */
abstract class WidgetApplier(root: Any?) : androidx.compose.runtime.AbstractApplier<Any?>(root)

interface NodeFactoryRef

/** Creates the Glance image node. */
class ImageNodeFactory : NodeFactoryRef, () -> Any? {
    override fun invoke(): Any? = androidx.glance.EmittableImage()

    companion object {
        @JvmField val INSTANCE = ImageNodeFactory()
    }
}

class FactoryWrapper(val factory: Function0<*>, val kind: Int) : () -> Any? {
    override fun invoke(): Any? = factory.invoke()
}

class PropertySetter(val kind: Int)

object NodeUpdater {
    @JvmStatic fun set(composer: Composer, setter: PropertySetter, value: Any?) {}
}

class WidgetImageRestart(
    val source: ImageProvider, val contentDescription: String?, val modifier: GlanceModifier, val contentScale: Int,
    val tint: ColorFilter?, val changed: Int, val defaults: Int, val kind: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, force: Int) =
        ComposeUtils.WidgetImage(source, contentDescription, modifier, contentScale, tint, composer, changed or 1, defaults)
}

class WidgetImageContentRestart(
    val source: ImageProvider, val contentDescription: String?, val modifier: GlanceModifier, val contentScale: Int, val tint: ColorFilter?, val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, force: Int) =
        ComposeUtils.WidgetImageContent(source, contentDescription, modifier, contentScale, tint, composer, changed or 1)
}
