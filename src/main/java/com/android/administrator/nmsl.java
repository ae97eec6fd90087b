package com.android.administrator;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable carrying a single IBinder, so a binder can cross process boundaries inside an Intent
 * or Bundle.
 */
public class nmsl implements Parcelable {
    public static final Creator<nmsl> CREATOR = new Creator<nmsl>() {
        @Override
        public nmsl createFromParcel(Parcel in) {
            return new nmsl(in);
        }
        
        @Override
        public nmsl[] newArray(int size) {
            return new nmsl[size];
        }
    };
    private final IBinder binder;

    public nmsl(IBinder binder) {
        this.binder = binder;
    }

    public IBinder getBinder() {
        return binder;
    }

    /**
     * Must read exactly what writeToParcel writes, in the same order.
     */
    protected nmsl(Parcel in) {
        binder = in.readStrongBinder();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 将 Binder 对象写入 Parcel
        dest.writeStrongBinder(binder);
    }

    /**
     * Zero: the contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    
}
