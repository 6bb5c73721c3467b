/*
 * Wraps the FacebookData held under the JSON key data. It passes that object through a Parcel by
 * nesting its Parcelable form, so both classes travel together in Bundles and Intents.
 */
package br.com.mibevel.provider.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FacebookPicture implements Parcelable {

    @SerializedName("data")
    @Expose
    private FacebookData facebookData;

    public FacebookData getFacebookData() {
        return facebookData;
    }

    public void setFacebookData(FacebookData facebookData) {
        this.facebookData = facebookData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the data and also handles a null
        // facebookData; the Parcel constructor reads it back with readParcelable.
        dest.writeParcelable(this.facebookData, flags);
    }

    public FacebookPicture() {
    }

    protected FacebookPicture(Parcel in) {
        // Passes FacebookData's class loader so that the nested class can be found when the Parcel
        // is read.
        this.facebookData = in.readParcelable(FacebookData.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "FacebookPicture{" +
                "facebookData=" + facebookData +
                '}';
    }

    public static final Parcelable.Creator<FacebookPicture> CREATOR = new Parcelable.Creator<FacebookPicture>() {
        @Override
        public FacebookPicture createFromParcel(Parcel source) {
            return new FacebookPicture(source);
        }

        @Override
        public FacebookPicture[] newArray(int size) {
            return new FacebookPicture[size];
        }
    };
}
