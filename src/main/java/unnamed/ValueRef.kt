package unnamed

/** kotlin's Ref.ObjectRef: a mutable holder; Kotlin callers name its content `element`, Java callers `value`. */
class ValueRef {
    @JvmField var value: Any? = null

    var element: Any?
        get() = value
        set(v) { value = v }
}
