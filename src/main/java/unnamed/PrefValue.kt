package unnamed

/**
 * DataStore's preferences proto Value: one typed value; valueCase() is the proto field number
 * of the value set (1 boolean, 2 float, 3 int, 4 long, 5 string, 6 string set, 7 double, 8 bytes), 0 if none.
 */
class PrefValue {
    private var case = 0
    private var value: Any? = null

    fun valueCase() = case

    private fun put(case: Int, value: Any) {
        this.case = case
        this.value = value
    }

    var booleanValue: Boolean get() = value as Boolean; set(v) = put(1, v)
    var floatValue: Float get() = value as Float; set(v) = put(2, v)
    var intValue: Int get() = value as Int; set(v) = put(3, v)
    var longValue: Long get() = value as Long; set(v) = put(4, v)
    var stringValue: String get() = value as String; set(v) = put(5, v)
    var stringSetValue: StringSetProto get() = value as StringSetProto; set(v) = put(6, v)
    var doubleValue: Double get() = value as Double; set(v) = put(7, v)
    var bytesValue: ByteStringData get() = value as ByteStringData; set(v) = put(8, v)

    companion object {
        private val DEFAULT = PrefValue()

        @JvmStatic fun defaultInstance() = DEFAULT

        @JvmStatic fun newBuilder() = MessageBuilder(PrefValue())
    }
}
