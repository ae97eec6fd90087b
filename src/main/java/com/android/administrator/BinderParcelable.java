/*
 * Wraps an IBinder so it can travel inside a Parcel, such as a Bundle or Intent extra. CREATOR
 * rebuilds it on the receiving side through the protected Parcel constructor. That constructor
 * must read the same fields, in the same order, that writeToParcel writes.
 */
package com.android.administrator;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class BinderParcelable implements Parcelable {
    public static final Creator<BinderParcelable> CREATOR = new Creator<BinderParcelable>() {
        @Override
        public BinderParcelable createFromParcel(Parcel in) {
            return new BinderParcelable(in);
        }
        
        @Override
        public BinderParcelable[] newArray(int size) {
            return new BinderParcelable[size];
        }
    };
    private final IBinder binder;

    public BinderParcelable(IBinder binder) {
        this.binder = binder;
    }

    public IBinder getBinder() {
        return binder;
    }

    protected BinderParcelable(Parcel in) {
        // Reads back the single strong binder written by writeToParcel, so any new field must be
        // added to both methods in matching order.
        binder = in.readStrongBinder();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 将 Binder 对象写入 Parcel
        dest.writeStrongBinder(binder);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
}
