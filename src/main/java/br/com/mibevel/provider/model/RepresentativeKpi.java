/*
 * Holds one named KPI with a target value and an achieved amount, read from JSON by Gson and
 * passed between Android components as a Parcelable.
 */
package br.com.mibevel.provider.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RepresentativeKpi implements Parcelable {
    @Expose
    @SerializedName("name")
    public String name;

    /**
     * Boxed Integer, so a missing JSON value stays null instead of becoming 0.
     */
    @Expose
    @SerializedName("Value")
    public Integer value;

    @Expose
    @SerializedName("Achieved")
    public Integer achieved;

    public RepresentativeKpi() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        // writeValue tags each value with its type, so a null Integer survives the round trip,
        // which writeInt could not carry. The constructor reads name, value and achieved in this
        // same order.
        dest.writeValue(this.value);
        dest.writeValue(this.achieved);
    }

    protected RepresentativeKpi(Parcel in) {
        this.name = in.readString();
        this.value = (Integer) in.readValue(Integer.class.getClassLoader());
        this.achieved = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<RepresentativeKpi> CREATOR = new Creator<RepresentativeKpi>() {
        @Override
        public RepresentativeKpi createFromParcel(Parcel source) {
            return new RepresentativeKpi(source);
        }

        @Override
        public RepresentativeKpi[] newArray(int size) {
            return new RepresentativeKpi[size];
        }
    };
}
