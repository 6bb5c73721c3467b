/*
 * Holds a representative's profile as Gson reads it: name, email, remaining days, KPIs, current
 * cycle and clients. It implements Parcelable by hand, and writeToParcel and the Parcel
 * constructor handle the six fields in the same order. KPIs and clients go through typed lists and
 * the cycle through a nested parcelable, so RepresentativeKpi, RepresentativeClient and
 * RepresentativeCycle must be Parcelable, and the two list types must expose CREATOR.
 */
package br.com.mibevel.provider.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Representative implements Parcelable {

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("Email")
    public String email;

    @Expose
    @SerializedName("RemainingDays")
    public Integer remainingDays;

    @Expose
    @SerializedName("Kpis")
    public List<RepresentativeKpi> representativeKpis;

    @Expose
    @SerializedName("CurrentCycle")
    public RepresentativeCycle currentCycle;

    @Expose
    @SerializedName("Clients")
    public List<RepresentativeClient> clients;

    public Representative() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.email);
        // writeValue tags the value with its type, so a null Integer survives the round trip and
        // readValue returns null.
        dest.writeValue(this.remainingDays);
        // A null list is written as a marker that createTypedArrayList turns back into null.
        dest.writeTypedList(this.representativeKpis);
        dest.writeParcelable(this.currentCycle, flags);
        dest.writeTypedList(this.clients);
    }

    protected Representative(Parcel in) {
        this.name = in.readString();
        this.email = in.readString();
        // The class loader is passed because readValue resolves the stored type through it.
        this.remainingDays = (Integer) in.readValue(Integer.class.getClassLoader());
        this.representativeKpis = in.createTypedArrayList(RepresentativeKpi.CREATOR);
        // readParcelable uses the loader of RepresentativeCycle to find its CREATOR; a null cycle
        // written by writeParcelable reads back as null.
        this.currentCycle = in.readParcelable(RepresentativeCycle.class.getClassLoader());
        this.clients = in.createTypedArrayList(RepresentativeClient.CREATOR);
    }

    public static final Creator<Representative> CREATOR = new Creator<Representative>() {
        @Override
        public Representative createFromParcel(Parcel source) {
            return new Representative(source);
        }

        @Override
        public Representative[] newArray(int size) {
            return new Representative[size];
        }
    };
}
