package unnamed

/** Play services' signature check data: a signing certificate's bytes, equal by content. */
open class CertData(@JvmField val bytes: ByteArray) {
    override fun equals(other: Any?) = other is CertData && bytes.contentEquals(other.bytes)
    override fun hashCode() = bytes.contentHashCode()
}

class CertBytes(bytes: ByteArray) : CertData(bytes)

/** The certificates recognised as Google's (none are kept here). */
object KnownCertificates {
    @JvmField val ALL = arrayOf<CertData>()
}
