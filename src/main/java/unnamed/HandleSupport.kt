/*
 * Each restart class stores a composable's arguments and changed flags. When invoked, it calls the
 * same ComposeUtils function again with the new composer and ignores the force argument. The
 * semantics, content and draw blocks store their values and return Unit without doing anything,
 * and popup emits nothing.
 */
package unnamed

import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.ResolvedTextDirection
import androidx.compose.ui.window.SecureFlagPolicy
import androidx.compose.runtime.Composer

// Text-selection handle machinery (foundation's SelectionHandle internals) in the plainest form ComposeUtils compiles with.

/** Supplies the handle's position. */
interface OffsetSource

class HandlePositionProvider(val alignment: AlignmentSpec, val offsetSource: OffsetSource)

class PopupProps(val focusable: Boolean, val securePolicy: SecureFlagPolicy, val clippingEnabled: Boolean)

class HandleSpecs {
    companion object {
        @JvmField val DEFAULT = HandleSpecs()
    }
}

object PopupComposables {
    /**
     * The changed and defaults flags are accepted, but the empty body uses neither of them.
     */
    @JvmStatic fun popup(provider: HandlePositionProvider, onDismiss: Function0<*>?, props: PopupProps, content: ComposableLambdaBlock, composer: Composer, changed: Int, defaults: Int) {}
}

class HandleSemanticsBlock(val offsetSource: OffsetSource, val isStartHandle: Boolean, val isLeft: Boolean) : (Any?) -> Any? {
    override fun invoke(receiver: Any?): Any? = Unit
}

class HandleContentBlock(val colors: TextSelectionColors, val color: Long, val isLeft: Boolean, val modifier: Modifier, val offsetSource: OffsetSource) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, changed: Any?): Any? = Unit
}

class HandleDrawBlock(val visibility: Function0<*>, val isLeft: Boolean) : (Any?) -> Any? {
    override fun invoke(scope: Any?): Any? = Unit
}

/**
 * Setting bit 1 turns a stored changed value of 6 into 7; the force value the caller passes is
 * dropped.
 */
class HandlePopupRestart(val offsetSource: OffsetSource, val alignment: AlignmentSpec, val content: ComposableLambdaBlock, val changed: Int, val kind: Int) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, force: Int) = ComposeUtils.HandlePopup(offsetSource, alignment, content, composer, changed or 1)
}

/**
 * The fields follow SelectionHandle's parameter order, so invoke passes them back unchanged apart
 * from the changed flags.
 */
class SelectionHandleRestart(
    val offsetSource: OffsetSource, val isStartHandle: Boolean, val direction: ResolvedTextDirection, val handlesCrossed: Boolean,
    val color: Long, val handleSize: Float, val modifier: Modifier, val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, force: Int) =
        ComposeUtils.SelectionHandle(offsetSource, isStartHandle, direction, handlesCrossed, color, handleSize, modifier, composer, changed or 1)
}

class SelectionHandleIconRestart(val modifier: Modifier, val visibility: Function0<*>, val isLeft: Boolean, val changed: Int) : (Composer, Int) -> Unit {
    /**
     * Like the other restarts, this passes changed or 1; 0 becomes 1, and 1 stays 1.
     */
    override fun invoke(composer: Composer, force: Int) = ComposeUtils.SelectionHandleIcon(modifier, visibility, isLeft, composer, changed or 1)
}
