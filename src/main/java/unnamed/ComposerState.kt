package unnamed

import androidx.compose.runtime.Composer

// Compose's Composer under the names ComposeUtils uses, with the calls it makes under other names.

typealias ComposerApi = Composer
typealias ComposerState = Composer

fun Composer.changedInt(value: Int) = changed(value)
fun Composer.changedBoolean(value: Boolean) = changed(value)
fun Composer.changedDouble(value: Double) = changed(value)
/** Whether a restartable body runs: its parameters changed or the composer is not skipping (bit 0 of [flags] marks a restart). */
fun Composer.shouldExecute(flags: Int, parametersChanged: Boolean) = parametersChanged || !skipping
fun Composer.isSkipping() = skipping
fun Composer.getDefaultsInvalid() = defaultsInvalid

/** Ends a node group or a replace group. */
fun Composer.endGroup(isNode: Boolean) = if (isNode) endNode() else endReplaceGroup()

object ComposerConstants {
    @JvmField val EMPTY: Any? = Composer.Empty
}
