/*
 * Carries one tender-offer bidder row: bidder name, code, price, start and end dates and a
 * within-group index added to the inherited name and code, and makes it Parcelable.
 */
package com.obdatro.imaster.trade.tenderOffer

import android.os.Parcel
import android.os.Parcelable
import com.android.jalvirex.framework.bean.BasicStockBean

class TenderOfferBean() : BasicStockBean() {
    var tenderName:String = ""
    var tenderCode:String = ""
    var tenderPrice:String = ""
    var startDate:String = ""
    var endDate:String = ""
    var index:Int = 0
    /**
     * Reads fields in exactly the order writeToParcel writes them; a null bidder string becomes an
     * empty string, while name and code take whatever was read.
     */
    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        code = parcel.readString()
        index = parcel.readInt()
        tenderName = parcel.readString() ?: ""
        tenderCode = parcel.readString() ?: ""
        tenderPrice = parcel.readString() ?: ""
        startDate = parcel.readString() ?: ""
        endDate = parcel.readString() ?: ""
    }

    /**
     * Any field added here must be read back at the same position in the Parcel constructor, or
     * later fields get shifted values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(code)
        parcel.writeInt(index)
        parcel.writeString(tenderName)
        parcel.writeString(tenderCode)
        parcel.writeString(tenderPrice)
        parcel.writeString(startDate)
        parcel.writeString(endDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TenderOfferBean> = object : Parcelable.Creator<TenderOfferBean> {
            override fun createFromParcel(source: Parcel): TenderOfferBean {
                return TenderOfferBean(source)
            }

            override fun newArray(size: Int): Array<TenderOfferBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
