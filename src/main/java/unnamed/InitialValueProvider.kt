package unnamed

/** Provides the initial value it was made with. */
class InitialValueProvider(private val initial: Int) : NullaryFunction {
    override fun invoke(): Any? = initial
}
