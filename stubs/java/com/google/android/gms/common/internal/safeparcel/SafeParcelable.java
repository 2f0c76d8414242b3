/*
 * Stand-in for Google Play services' SafeParcelable, which no reachable registry serves.
 */
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcelable;

public interface SafeParcelable extends Parcelable {
}
