package unnamed

import androidx.compose.runtime.Composer

// Calls ComposeUtils makes on Compose's Composer under other names.

fun Composer.changedInt(value: Int) = changed(value)
fun Composer.changedBoolean(value: Boolean) = changed(value)
fun Composer.changedDouble(value: Double) = changed(value)
/** Whether a restartable body runs: its parameters changed or the composer is not skipping (bit 0 of [flags] marks a restart). */
fun Composer.shouldExecute(flags: Int, parametersChanged: Boolean) = parametersChanged || !skipping
fun Composer.isSkipping() = skipping
fun Composer.getDefaultsInvalid() = defaultsInvalid

/** Ends a node group or a replace group. */
fun Composer.endGroup(isNode: Boolean) = if (isNode) endNode() else endReplaceGroup()
