/*
 * Zero-argument action for a text field host, with kind choosing the action. Kinds 0 and 4 call
 * ToolbarActions.hide and return Unit. Kinds 1, 2, 3 and 5 copy, cut, paste or select all through
 * the selection and return true. Kind 6 sends the host's IME action to the input session, and any
 * other kind deals with focus or the keyboard.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TaskRunnable implements Function0<Object> {
    public final int kind;
    public final TextFieldHost owner;

    public TaskRunnable(TextFieldHost owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        TextFieldHost owner = this.owner;
        switch (this.kind) {
            case 0:
                ToolbarActions.hide(owner);
                return unit;
            case 1:
                owner.selection.copy(true);
                return Boolean.TRUE;
            case 2:
                owner.selection.cut(true);
                return Boolean.TRUE;
            case 3:
                owner.selection.paste();
                return Boolean.TRUE;
            case 4:
                ToolbarActions.hide(owner);
                return unit;
            case 5:
                owner.selection.selectAll();
                return Boolean.TRUE;
            case 6:
                // The action code is read from the options each time this runs, not when the
                // object is built.
                ActionRunner runner = owner.fieldState.actionRunner;
                int action = owner.imeOptions.action;
                runner.session.input.performAction(action);
                return Boolean.TRUE;
            default:
                FieldState state = owner.fieldState;
                FocusTrigger trigger = owner.focusTrigger;
                // Ask for focus first; once focused, bring up the keyboard.
                if (!state.hasFocus()) {
                    FocusTrigger.request(trigger);
                } else {
                    KeyboardController keyboard = state.keyboard;
                    if (keyboard != null) {
                        ((KeyboardControllerImpl) keyboard).show();
                    }
                }
                return Boolean.TRUE;
        }
    }
}
