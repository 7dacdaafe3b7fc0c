package unnamed

import androidx.compose.runtime.State

/** Compose's State and its animated-float and mutable forms, under the names the Java callers use. */
interface ObservableValue<T> : State<T>

interface AnimatedFloat : ObservableValue<Float>

interface MutableCell<T> : androidx.compose.runtime.MutableState<T>

interface CallbackTarget
