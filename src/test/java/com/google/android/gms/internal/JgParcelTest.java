/*
 * Writes a jg$a holding five values to a Parcel and reads it back through CREATOR; the test
 * expects the five values back in the order listed.
 */
package com.google.android.gms.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JgParcelTest {

  @Test
  public void allFiveValuesSurviveAParcel() {
    List<Object> list = new ArrayList<>(List.of("x", 7));
    jg$a sent = new jg$a(3, "text", list, 9, "extra");
    Parcel parcel = Parcel.obtain();
    sent.writeToParcel(parcel, 0);
    parcel.setDataPosition(0);
    jg$a back = jg$a.CREATOR.createFromParcel(parcel);
    parcel.recycle();
    assertEquals(List.of(3, "text", list, 9, "extra"), List.of(back.e(), back.a(), back.d(), back.b(), back.c()));
    // After clearing the list fetched from the read-back object, fetching it again must still
    // equal the sent list.
    back.d().clear();
    assertEquals(list, back.d());
  }
}
