/*
 * Carries the data for registering a client. Gson maps each field to a lowercase JSON key, some of
 * them renamed, such as FirstName to name and Token to session. The class implements Parcelable by
 * hand: writeToParcel writes eight strings and then the address as JSON, and the Parcel
 * constructor reads them back in the same order, so any new field must go into both at the same
 * position. CREATOR is the static entry point Android uses to rebuild instances.
 */
package br.com.mibevel.provider.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterClientBody implements Parcelable{

    @Expose
    @SerializedName("name")
    private String FirstName;

    @Expose
    @SerializedName("document")
    private String Document;

    @Expose
    @SerializedName("email")
    private String Email;

    @Expose
    @SerializedName("phone")
    private String Phone ;

    /**
     * Serialized under the key session, so the JSON carries no token key.
     */
    @Expose
    @SerializedName("session")
    private String Token;

    @Expose
    @SerializedName("password")
    private String Password;

    @Expose
    @SerializedName("gender")
    private String Gender;

    @Expose
    @SerializedName("birthdate")
    private String BirthDate;

    /**
     * Address is serialised to JSON and is written to the parcel as a JSON string after the
     * other fields.
     */
    @Expose
    @SerializedName("address")
    private ClientAddress Address;

    public RegisterClientBody() {

    }

    /**
     * Reads in exactly the order writeToParcel writes; swapping any two reads would, for example,
     * put the email into Document.
     */
    protected RegisterClientBody(Parcel source) {
        FirstName = source.readString();
        Document = source.readString();
        Email = source.readString();
        Phone = source.readString();
        Token = source.readString();
        Password = source.readString();
        Gender = source.readString();
        BirthDate = source.readString();
        // Gson turns the JSON text back into a ClientAddress. A null address was written as the
        // text null, which reads back as null.
        Address = new Gson().fromJson(source.readString(), ClientAddress.class);
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getDocument() {
        return Document;
    }

    public void setDocument(String document) {
        Document = document;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getBirthDate() {
        return BirthDate;
    }

    public void setBirthDate(String birthDate) {
        BirthDate = birthDate;
    }

    public ClientAddress getAddress() {
        return Address;
    }

    public void setAddress(ClientAddress address) {
        Address = address;
    }


    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(FirstName);
        dest.writeString(Document);
        dest.writeString(Email);
        dest.writeString(Phone);
        dest.writeString(Token);
        dest.writeString(Password);
        dest.writeString(Gender);
        dest.writeString(BirthDate);
        // A plain new Gson() ignores @Expose, so every non-transient field of ClientAddress is
        // written whatever its annotations say.
        dest.writeString(new Gson().toJson(Address));
    }

    /**
     * Android finds this static field by name to rebuild instances; newArray supplies typed arrays
     * of this class.
     */
    public static final Parcelable.Creator<RegisterClientBody> CREATOR = new Parcelable.Creator<RegisterClientBody>() {
        @Override
        public RegisterClientBody createFromParcel(Parcel source) {
            return new RegisterClientBody(source);
        }

        @Override
        public RegisterClientBody[] newArray(int size) {
            return new RegisterClientBody[size];
        }
    };
}
