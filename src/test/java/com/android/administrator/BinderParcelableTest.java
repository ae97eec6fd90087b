/*
 * Writes a BinderParcelable into a Parcel, rewinds it and reads it back through CREATOR, checking
 * that the very same Binder object comes out.
 */
package com.android.administrator;

import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BinderParcelableTest {
    @Test
    public void carriesBinderThroughParcel() {
        Binder binder = new Binder();
        Parcel parcel = Parcel.obtain();
        new BinderParcelable(binder).writeToParcel(parcel, 0);
        // Rewinds to where writeToParcel began, so readStrongBinder reads that binder.
        parcel.setDataPosition(0);
        assertSame(binder, BinderParcelable.CREATOR.createFromParcel(parcel).getBinder());
    }
}
