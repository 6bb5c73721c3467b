/*
 * Holds a representative's client record, mapped from JSON by Gson and passed between Android
 * components as a Parcelable. The client's credit figures sit in the nested CreditInfo.
 * writeToParcel flattens the fields in a fixed order, the Parcel constructor reads them back in
 * that same order, and CREATOR is the entry point Android uses to rebuild an instance; CreditInfo
 * repeats this pattern for its own fields.
 */
package br.com.mibevel.provider.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.sql.Timestamp;

/**
 * Fields are public and mutable. The JSON key "name" is lowercase while the other keys start with
 * a capital, and Gson matches keys case-sensitively.
 */
public class RepresentativeClient implements Parcelable {
    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("Document")
    public String document;

    @Expose
    @SerializedName("CorporateName")
    public String corporateName;

    @Expose
    @SerializedName("Email")
    public String email;

    @Expose
    @SerializedName("Phone")
    public String phone;

    @Expose
    @SerializedName("BusinessPhone")
    public String businessPhone;

    @Expose
    @SerializedName("SalesChannel")
    public String salesChannel;

    @Expose
    @SerializedName("CreditInfo")
    public CreditInfo creditInfo;

    public RepresentativeClient() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the read contract: seven strings, then creditInfo. The Parcel constructor
     * reads them in this same sequence, so adding, removing or reordering a field must change both
     * places or every later field shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.document);
        dest.writeString(this.corporateName);
        dest.writeString(this.email);
        dest.writeString(this.phone);
        dest.writeString(this.businessPhone);
        dest.writeString(this.salesChannel);
        // Written as a nested Parcelable, which records its class so the reader can find
        // CreditInfo.CREATOR.
        dest.writeParcelable(this.creditInfo, flags);
    }

    protected RepresentativeClient(Parcel in) {
        this.name = in.readString();
        this.document = in.readString();
        this.corporateName = in.readString();
        this.email = in.readString();
        this.phone = in.readString();
        this.businessPhone = in.readString();
        this.salesChannel = in.readString();
        // readParcelable needs a class loader to find CreditInfo.CREATOR, so CreditInfo's own
        // loader is passed.
        this.creditInfo = in.readParcelable(CreditInfo.class.getClassLoader());
    }

    public static final Creator<RepresentativeClient> CREATOR = new Creator<RepresentativeClient>() {
        @Override
        public RepresentativeClient createFromParcel(Parcel source) {
            return new RepresentativeClient(source);
        }

        @Override
        public RepresentativeClient[] newArray(int size) {
            return new RepresentativeClient[size];
        }
    };

    /**
     * Credit figures for one client: limit, available balance and balance as floats, plus the time
     * of the last update.
     */
    public static class CreditInfo implements Parcelable{

        @Expose
        @SerializedName("CreditLimit")
        public float creditLimit;

        @Expose
        @SerializedName("AvailableBalance")
        public float availableBalance;

        @Expose
        @SerializedName("Balance")
        public float balance;

        @Expose
        @SerializedName("LastUpdate")
        public Timestamp lastUpdate;

        public CreditInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeFloat(this.creditLimit);
            dest.writeFloat(this.availableBalance);
            dest.writeFloat(this.balance);
            // The Timestamp is written with Java serialization and cast back from readSerializable
            // in the constructor. The order float, float, float, Timestamp must match on both
            // sides.
            dest.writeSerializable(this.lastUpdate);
        }

        protected CreditInfo(Parcel in) {
            this.creditLimit = in.readFloat();
            this.availableBalance = in.readFloat();
            this.balance = in.readFloat();
            this.lastUpdate = (Timestamp) in.readSerializable();
        }

        public static final Creator<CreditInfo> CREATOR = new Creator<CreditInfo>() {
            @Override
            public CreditInfo createFromParcel(Parcel source) {
                return new CreditInfo(source);
            }

            @Override
            public CreditInfo[] newArray(int size) {
                return new CreditInfo[size];
            }
        };
    }
}
