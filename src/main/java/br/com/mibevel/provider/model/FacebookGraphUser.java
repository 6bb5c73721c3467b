/*
 * An empty Parcelable: writeToParcel writes nothing and the Parcel constructor reads nothing, so
 * an instance carries no data through a Parcel.
 */
package br.com.mibevel.provider.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Facebook user passed to the sign-up screen; its presence marks an external bind.
 */
public class FacebookGraphUser implements Parcelable {

    public FacebookGraphUser() {
    }

    protected FacebookGraphUser(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * createFromParcel must read exactly what writeToParcel wrote, here nothing; newArray serves
     * Android's typed array creation.
     */
    public static final Parcelable.Creator<FacebookGraphUser> CREATOR = new Parcelable.Creator<FacebookGraphUser>() {
        @Override
        public FacebookGraphUser createFromParcel(Parcel source) {
            return new FacebookGraphUser(source);
        }

        @Override
        public FacebookGraphUser[] newArray(int size) {
            return new FacebookGraphUser[size];
        }
    };
}
