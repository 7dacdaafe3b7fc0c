package unnamed

/** A text field's state: its IME action runner, focus and keyboard, and its highlight/drag flags. */
abstract class FieldState(
    @JvmField val actionRunner: ActionRunner,
    @JvmField val keyboard: KeyboardController?,
    @JvmField val showHighlight: ObservableValue<Boolean>,
    @JvmField val dragging: ObservableValue<Boolean>,
) {
    abstract fun hasFocus(): Boolean
}
