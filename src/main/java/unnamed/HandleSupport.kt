package unnamed

import androidx.compose.runtime.Composer

// Text-selection handle machinery (foundation's SelectionHandle internals) in the plainest form ComposeUtils compiles with.

/** Supplies the handle's position. */
interface OffsetSource

class HandlePositionProvider(val alignment: AlignmentSpec, val offsetSource: OffsetSource)

class PopupProps(val focusable: Boolean, val securePolicy: SecurePolicy, val clippingEnabled: Boolean)

class HandleSpecs {
    companion object {
        @JvmField val DEFAULT = HandleSpecs()
    }
}

object PopupComposables {
    @JvmStatic fun popup(provider: HandlePositionProvider, onDismiss: Lambda0?, props: PopupProps, content: ComposableLambdaBlock, composer: Composer, changed: Int, defaults: Int) {}
}

class HandleSemanticsBlock(val offsetSource: OffsetSource, val isStartHandle: Boolean, val isLeft: Boolean) : Lambda1 {
    override fun invoke(receiver: Any?): Any? = Unit
}

class HandleContentBlock(val colors: SelectionColors, val color: Long, val isLeft: Boolean, val modifier: UiModifier, val offsetSource: OffsetSource) : Lambda2 {
    override fun invoke(composer: Any?, changed: Any?): Any? = Unit
}

class HandleDrawBlock(val visibility: Lambda0, val isLeft: Boolean) : Lambda1 {
    override fun invoke(scope: Any?): Any? = Unit
}

class HandlePopupRestart(val offsetSource: OffsetSource, val alignment: AlignmentSpec, val content: ComposableLambdaBlock, val changed: Int, val kind: Int) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, force: Int) = ComposeUtils.HandlePopup(offsetSource, alignment, content, composer, changed or 1)
}

class SelectionHandleRestart(
    val offsetSource: OffsetSource, val isStartHandle: Boolean, val direction: TextDirection, val handlesCrossed: Boolean,
    val color: Long, val handleSize: Float, val modifier: UiModifier, val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, force: Int) =
        ComposeUtils.SelectionHandle(offsetSource, isStartHandle, direction, handlesCrossed, color, handleSize, modifier, composer, changed or 1)
}

class SelectionHandleIconRestart(val modifier: UiModifier, val visibility: Lambda0, val isLeft: Boolean, val changed: Int) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, force: Int) = ComposeUtils.SelectionHandleIcon(modifier, visibility, isLeft, composer, changed or 1)
}
