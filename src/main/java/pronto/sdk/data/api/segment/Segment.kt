/*
 * Segment model that Gson fills from JSON and that can be passed as an Android Parcelable.
 */
package pronto.sdk.data.api.segment

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Segment() : Parcelable {
    @SerializedName("name")
    var name: Map<String, String>? = hashMapOf()
    @SerializedName("id")
    var id: Int = 0
    @SerializedName("subscribed")
    var subscribed: Boolean = false

    /**
     * Reads must follow writeToParcel's order, an int then a byte; name is never parceled, so it
     * stays its empty default map.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        // The flag travels as one byte, where 1 gives true and 0 gives false.
        subscribed = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeByte(if (subscribed) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Segment> {
        override fun createFromParcel(parcel: Parcel): Segment {
            return Segment(parcel)
        }

        override fun newArray(size: Int): Array<Segment?> {
            return arrayOfNulls(size)
        }
    }
}
