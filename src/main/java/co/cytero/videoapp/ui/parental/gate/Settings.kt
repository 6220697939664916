/*
 * Holds five boolean flags for the parental gate and passes them between Android components as a
 * Parcelable. Each flag travels as one byte: writeToParcel writes 1 or 0, and the Parcel
 * constructor reads the bytes back in the same order. Adding or reordering a flag means changing
 * both methods together.
 */
package co.cytero.videoapp.ui.parental.gate

import android.os.Parcel
import android.os.Parcelable

/**
 * A Settings built with no arguments has every flag true except isCallbackAfterAnim, which starts
 * false.
 */
class Settings() : Parcelable {
    var isStartAnim = true
        set(startAnim) {
            field = startAnim
        }

    var isFinishAnim = true
        set(finishAnim) {
            field = finishAnim
        }

    var isCloseScreenForSkip = true
        set(closeScreenForSkip) {
            field = closeScreenForSkip
        }
    var isCloseScreenForCompleted = true
        set(closeScreenForCompleted) {
            field = closeScreenForCompleted
        }
    var isCallbackAfterAnim = false
        set(callbackAfterAnim) {
            field = callbackAfterAnim
        }

    /**
     * Any nonzero byte reads as true, so only the order of the reads has to match writeToParcel,
     * not the exact byte values.
     */
    constructor(`in`: Parcel) : this() {
        isStartAnim = `in`.readByte() != 0.toByte()
        isFinishAnim = `in`.readByte() != 0.toByte()
        isCloseScreenForSkip = `in`.readByte() != 0.toByte()
        isCloseScreenForCompleted = `in`.readByte() != 0.toByte()
        isCallbackAfterAnim = `in`.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeByte(if (isStartAnim) 1.toByte() else 0.toByte())
        parcel.writeByte(if (isFinishAnim) 1.toByte() else 0.toByte())
        parcel.writeByte(if (isCloseScreenForSkip) 1.toByte() else 0.toByte())
        parcel.writeByte(if (isCloseScreenForCompleted) 1.toByte() else 0.toByte())
        parcel.writeByte(if (isCallbackAfterAnim) 1.toByte() else 0.toByte())
    }

    override fun describeContents(): Int {
        return 0
    }
    /**
     * Android's Parcelable machinery looks this object up by the name CREATOR, so renaming it
     * breaks unparcelling; createFromParcel just delegates to the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<Settings> {
        override fun createFromParcel(parcel: Parcel): Settings {
            return Settings(parcel)
        }

        override fun newArray(size: Int): Array<Settings?> {
            return arrayOfNulls(size)
        }
    }
}
