/*
 * Parcelable record of a shared item with session id, sender, image Uri, title, description and
 * token, all nullable. writeToParcel and CREATOR must keep the same field order, because a Parcel
 * is read back by position and any reordering shifts every later value.
 */
package renlaVan.parcel

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.hihonor.cccapi.f

class SharingSession : Parcelable {
    @JvmField
    var sessionId: String? = null
    @JvmField
    var sender: f? = null
    @JvmField
    var imageUri: Uri? = null
    @JvmField
    var title: String? = null
    @JvmField
    var description: String? = null
    @JvmField
    var token: String? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(sessionId)
        dest.writeParcelable(sender, flags)
        dest.writeParcelable(imageUri, flags)
        dest.writeString(title)
        dest.writeString(description)
        dest.writeString(token)
    }

    companion object CREATOR : Parcelable.Creator<SharingSession> {
        override fun createFromParcel(parcel: Parcel): SharingSession {
            return SharingSession().apply {
                sessionId = parcel.readString()
                // Each nested parcelable is read with its own class loader so its creator can be
                // found; a null written by writeParcelable reads back as null.
                sender = parcel.readParcelable(f::class.java.classLoader)
                imageUri = parcel.readParcelable(Uri::class.java.classLoader)
                title = parcel.readString()
                description = parcel.readString()
                token = parcel.readString()
            }
        }

        override fun newArray(size: Int): Array<SharingSession?> {
            return arrayOfNulls(size)
        }
    }
}
