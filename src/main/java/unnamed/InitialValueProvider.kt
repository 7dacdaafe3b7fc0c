package unnamed

/** Provides the initial value it was made with. */
class InitialValueProvider(private val initial: Int) : () -> Any? {
    override fun invoke(): Any? = initial
}
