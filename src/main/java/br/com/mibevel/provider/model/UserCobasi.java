/*
 * Gson-mapped user profile with an embedded address, kept as one shared in-memory instance that
 * callers fill field by field through public fields. getInstance creates the instance and its
 * empty Address on the first call. Later calls return the same object, so every caller sees and
 * changes the same data for the life of the process.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserCobasi {

    /**
     * Static, so Gson skips it when serializing or parsing this class; the same holds for MODEL.
     */
    private static UserCobasi instance = null;
    @Expose
    @SerializedName("Birthdate")
    public String birthdate;
    @Expose
    @SerializedName("LastName")
    public String LastName;
    @Expose
    @SerializedName("FirstName")
    public String FirstName;
    @Expose
    @SerializedName("Document")
    public String CPF;
    @Expose
    @SerializedName("DocumentID")
    public String RG;
    @Expose
    @SerializedName("Gender")
    public String sex;
    @Expose
    @SerializedName("Email")
    public String email;
    @Expose
    @SerializedName("Phone")
    public String phone;
    @SerializedName("DDD")
    public String ddd;
    @Expose
    @SerializedName("Address")
    public Address address;
    @Expose
    @SerializedName("DocumentEmitter")
    public String rg_emissor;
    @Expose
    @SerializedName("Password")
    public String password;
    public static final String MODEL = "UserCobasi";

    public static UserCobasi getInstance() {
        if (instance == null) {
            instance = new UserCobasi();
            // Runs after instance is assigned, so this getInstance call returns that object
            // instead of recursing, and the address starts non-null.
            UserCobasi.getInstance().address = new Address();
        }
        return instance;
    }

    @Override
    public String toString() {
        return "UserCobasi{" +
                "FirstName='" + FirstName + '\'' +
                ", LastName='" + LastName + '\'' +
                ", CPF='" + CPF + '\'' +
                ", RG='" + RG + '\'' +
                ", rg_emissor='" + rg_emissor + '\'' +
                ", birthdate='" + birthdate + '\'' +
                ", sex='" + sex + '\'' +
                ", email='" + email + '\'' +
                ", ddd='" + ddd + '\'' +
                ", phone='" + phone + '\'' +
                ", password='" + password + '\'' +
                ", address=" + address +
                '}';
    }

    public static class Address {
        
        @Expose
        @SerializedName("PostalCode")
        public String CEP;
        @Expose
        @SerializedName("Street")
        public String address;
        /**
         * Primitive int, so a missing "Number" reads as 0.
         */
        @Expose
        @SerializedName("Number")
        public int number;
        @Expose
        @SerializedName("Complement")
        public String complement;
        @Expose
        @SerializedName("Neighborhood")
        public String neighborhood;
        @Expose
        @SerializedName("City")
        public String city;
        @Expose
        @SerializedName("State")
        public String state;

    }

}
