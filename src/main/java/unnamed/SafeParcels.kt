package unnamed

import android.os.Parcel
import android.os.Parcelable

/** Base of the safe-parcel classes (play services' AbstractSafeParcelable). */
abstract class ParcelableBase : Parcelable {
    override fun describeContents() = 0
}

/** The parcelable parts an [ExtrasParcelable] holds. */
interface ParcelItem : Parcelable
interface PayloadInfo : Parcelable

/**
 * Writes safe-parcel fields (play services' SafeParcelWriter): each field is an int header
 * (field id in the low 16 bits, size in the high 16 bits or 0xffff and a size int) and its data.
 */
object ParcelWriter {
    /** Writes the header of field [id] with a size to fill in; returns where the data starts. */
    @JvmStatic fun beginHeader(dest: Parcel, id: Int): Int {
        dest.writeInt(id or -0x10000)
        dest.writeInt(0)
        return dest.dataPosition()
    }

    /** Fills in the size of the field whose data started at [start]. */
    @JvmStatic fun finishHeader(dest: Parcel, start: Int) {
        val end = dest.dataPosition()
        dest.setDataPosition(start - 4)
        dest.writeInt(end - start)
        dest.setDataPosition(end)
    }

    @JvmStatic fun writeSizedHeader(dest: Parcel, id: Int, size: Int) = dest.writeInt(id or (size shl 16))

    @JvmStatic fun <T : Parcelable> writeTypedArray(dest: Parcel, id: Int, items: Array<T>?, flags: Int) {
        if (items == null) return
        val start = beginHeader(dest, id)
        dest.writeTypedArray(items, flags)
        finishHeader(dest, start)
    }

    @JvmStatic fun writeParcelable(dest: Parcel, id: Int, value: Parcelable?, flags: Int) {
        if (value == null) return
        val start = beginHeader(dest, id)
        value.writeToParcel(dest, flags)
        finishHeader(dest, start)
    }
}

/** Creator of [ExtrasParcelable] (number [index] of the merged safe-parcel creators). */
class IndexedCreator(private val index: Int) : Parcelable.Creator<ExtrasParcelable> {
    // Its parts have no creators here, so an ExtrasParcelable is only ever written.
    override fun createFromParcel(source: Parcel): ExtrasParcelable =
        throw UnsupportedOperationException("creator $index cannot read an ExtrasParcelable")

    override fun newArray(size: Int) = arrayOfNulls<ExtrasParcelable>(size)
}
