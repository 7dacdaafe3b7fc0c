package unnamed

import androidx.compose.ui.platform.SoftwareKeyboardController

// Compose text field internals that TaskRunnable's toolbar and IME actions reach.

/** A text field: its selection actions, state, IME options and focus requester. */
class TextFieldHost(
    @JvmField val selection: Selection,
    @JvmField val fieldState: FieldState,
    @JvmField val imeOptions: ImeOptions,
    @JvmField val focusTrigger: FocusTrigger,
) {
    interface Selection {
        fun copy(cancelSelection: Boolean)
        fun cut(cancelSelection: Boolean)
        fun paste()
        fun selectAll()
    }

    class ImeOptions(@JvmField val action: Int)
}

/** Performs IME actions through the field's input session. */
class ActionRunner(@JvmField val session: Session) {
    class Session(@JvmField val input: Input)

    interface Input {
        fun performAction(action: Int)
    }
}

/** The text toolbar; nothing is shown here, so hiding does nothing. */
object ToolbarActions {
    @JvmStatic fun hide(host: TextFieldHost) {}
}

/** Compose's FocusRequester as the field uses it; nothing takes focus here, so a request does nothing. */
class FocusTrigger {
    companion object {
        @JvmStatic fun request(trigger: FocusTrigger) {}
    }
}

interface KeyboardController : SoftwareKeyboardController

/** The keyboard controller the field casts to, to show the keyboard. */
interface KeyboardControllerImpl : KeyboardController
