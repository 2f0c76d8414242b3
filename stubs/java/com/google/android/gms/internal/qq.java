/*
 * Stand-in for Google Play services' parcel creator of jg$a, which no reachable registry serves:
 * writes its five values to a Parcel and reads them back in the same order.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class qq implements Parcelable.Creator<jg$a> {

    static void a(jg$a value, Parcel parcel, int flags) {
        parcel.writeInt(value.e());
        parcel.writeString(value.a());
        parcel.writeList(value.d());
        parcel.writeInt(value.b());
        parcel.writeString(value.c());
    }

    @Override
    public jg$a createFromParcel(Parcel parcel) {
        int code = parcel.readInt();
        String text = parcel.readString();
        List list = parcel.readArrayList(qq.class.getClassLoader());
        int value = parcel.readInt();
        String extra = parcel.readString();
        return new jg$a(code, text, list, value, extra);
    }

    @Override
    public jg$a[] newArray(int size) {
        return new jg$a[size];
    }
}
