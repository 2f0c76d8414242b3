/*
 * Immutable parcelable value holding two ints, two strings and a list; the constructor copies the
 * given list and d() hands out a fresh copy, so no caller shares the stored list.
 */
package com.google.android.gms.internal;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.ArrayList;
import java.util.List;

public final class jg$a implements SafeParcelable {
    public static final qq CREATOR = new qq();
    private final String e;
    private final List c = new ArrayList();
    private final int d;
    private final String b;
    private final int a;

    jg$a(int code, String text, List list, int value, String extra) {
        this.a = code;
        this.b = text;
        // Copying keeps later changes to the caller's list out of this object; a null list throws
        // here.
        this.c.addAll(list);
        this.d = value;
        this.e = extra;
    }

    public String a() {
        return this.b;
    }

    public int b() {
        return this.d;
    }

    public String c() {
        return this.e;
    }

    public List d() {
        // A new copy on each call, so callers cannot change the held list.
        return new ArrayList(this.c);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    public int e() {
        return this.a;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        qq.a(this, parcel, i);
    }
}
