/*
 * Describes a representative's sales cycle, a code and a description with begin and end
 * timestamps. It is mapped from JSON by Gson and carried between Android components as a
 * Parcelable through writeToParcel, the Parcel constructor and CREATOR.
 */
package br.com.mibevel.provider.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.sql.Timestamp;

public class RepresentativeCycle implements Parcelable {
    @Expose
    @SerializedName("Cycle")
    public String cycle;

    @Expose
    @SerializedName("Description")
    public String description;

    @Expose
    @SerializedName("BeginCycle")
    public Timestamp beginCycle;

    @Expose
    @SerializedName("EndCycle")
    public Timestamp endCycle;

    public RepresentativeCycle() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The strings go first and the two timestamps follow through Java serialization. The Parcel
     * constructor reads them in this same order and casts each back to Timestamp, so both methods
     * must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cycle);
        dest.writeString(this.description);
        dest.writeSerializable(this.beginCycle);
        dest.writeSerializable(this.endCycle);
    }

    protected RepresentativeCycle(Parcel in) {
        this.cycle = in.readString();
        this.description = in.readString();
        this.beginCycle = (Timestamp) in.readSerializable();
        this.endCycle = (Timestamp) in.readSerializable();
    }

    public static final Creator<RepresentativeCycle> CREATOR = new Creator<RepresentativeCycle>() {
        @Override
        public RepresentativeCycle createFromParcel(Parcel source) {
            return new RepresentativeCycle(source);
        }

        @Override
        public RepresentativeCycle[] newArray(int size) {
            return new RepresentativeCycle[size];
        }
    };
}
