/*
 * Writes a bundle, a typed item array, an int mode and a nested parcelable into a Parcel. They go
 * in as one header-wrapped block whose fields are tagged 1 to 4.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class ExtrasParcelable extends ParcelableBase {
	public static final Parcelable.Creator<ExtrasParcelable> CREATOR = new IndexedCreator(19);
	public Bundle extras;
	public ParcelItem[] items;
	public int mode;
	public PayloadInfo payload;

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		int p = ParcelWriter.beginHeader(dest, 20293);
		Bundle extras = this.extras;
		if (extras != null) {
			// Field 1 is written only when extras is non-null, so a reader must treat it as
			// optional.
			int q2 = ParcelWriter.beginHeader(dest, 1);
			dest.writeBundle(extras);
			ParcelWriter.finishHeader(dest, q2);
		}
		ParcelWriter.writeTypedArray(dest, 2, this.items, flags);
		// The int mode gets a field-3 header that declares its fixed 4-byte size.
		ParcelWriter.writeSizedHeader(dest, 3, 4);
		dest.writeInt(this.mode);
		ParcelWriter.writeParcelable(dest, 4, this.payload, flags);
		ParcelWriter.finishHeader(dest, p);
	}
}
