/*
 * Parcelable holder for a type, a version and a byte array, written to a Parcel as two ints
 * followed by the array.
 */
package renlaVan.parcel

import android.os.Parcel
import android.os.Parcelable

class AccessProfile(
    @JvmField
    val type: Int = 0,
    @JvmField
    val version: Int = 0,
    @JvmField
    val proprietaryAccessProfile: ByteArray = byteArrayOf(0)
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeInt(version)
        parcel.writeByteArray(proprietaryAccessProfile)
    }
}
