/*
 * Holds the texts, link, type, id and selection flag of one passenger extra-info option, and can
 * cross process or component boundaries as a Parcelable. writeToParcel and the private Parcel
 * constructor must handle the fields in the same order, six strings and then one byte, or the
 * values land in the wrong fields.
 */
package com.dalrotia.merci.app.search.model

import android.os.Parcel
import android.os.Parcelable

class PaxExtraInfo : Parcelable {
    var stringName: String? = null
    var infoMsgString: String? = null
    var moreInfoMsgString: String? = null
    var moreInfoURL: String? = null
    var type: String? = null
    var id: String? = null
    var isSelected: Boolean = false

    constructor() {}

    /**
     * isSelected keeps its default of false here.
     */
    constructor(stringName: String, infoMsgString: String, moreInfoMsgString: String, moreInfoURL: String, type: String, id: String) {

        this.stringName = stringName
        this.infoMsgString = infoMsgString
        this.moreInfoMsgString = moreInfoMsgString
        this.moreInfoURL = moreInfoURL
        this.type = type
        this.id = id
    }

    /**
     * The field order here mirrors writeToParcel exactly.
     */
    private constructor(parcel: Parcel) {
        stringName = parcel.readString()
        infoMsgString = parcel.readString()
        moreInfoMsgString = parcel.readString()
        moreInfoURL = parcel.readString()
        type = parcel.readString()
        id = parcel.readString()
        // Any nonzero byte reads as true, while writeToParcel only ever writes 1 or 0.
        isSelected = parcel.readByte() != 0.toByte()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(stringName)
        parcel.writeString(infoMsgString)
        parcel.writeString(moreInfoMsgString)
        parcel.writeString(moreInfoURL)
        parcel.writeString(type)
        parcel.writeString(id)
        parcel.writeByte(if (isSelected) 1.toByte() else 0.toByte())
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaxExtraInfo> = object : Parcelable.Creator<PaxExtraInfo> {
            override fun createFromParcel(`in`: Parcel): PaxExtraInfo {
                return PaxExtraInfo(`in`)
            }

            override fun newArray(size: Int): Array<PaxExtraInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
