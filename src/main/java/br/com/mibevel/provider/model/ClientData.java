/*
 * Holds a client's profile as mapped by Gson: name, document, contact details, password, gender,
 * birth date, an ERP flag, addresses and a session token. The accessors are plain except getToken,
 * which turns a missing token into an empty string.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ClientData implements Serializable {

    @SerializedName("name")
    @Expose
    private String Name;

    @SerializedName("DocumentType")
    @Expose
    private String DocumentType;

    @SerializedName("document")
    @Expose
    private String Document;

    @SerializedName("email")
    @Expose
    private String Email;

    @SerializedName("phone")
    @Expose
    private String Phone;

    @SerializedName("password")
    @Expose
    private String Password;

    @SerializedName("gender")
    @Expose
    private String Gender;

    /**
     * The birth date is kept as a raw string, with no parsing or format check here.
     */
    @SerializedName("birthdate")
    @Expose
    private String BirthDate;
    
    @Expose
    private Boolean ERP = false;

    @SerializedName("addresses")
    @Expose
    private List<ClientAddress> addresses;

    /**
     * The JSON key is session, while the accessors call it token.
     */
    @SerializedName("session")
    @Expose
    private String token;

    public String getDocumentType() {
        return DocumentType;
    }

    public void setDocumentType(String documentType) {
        DocumentType = documentType;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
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

    public Boolean getERP() {
        return ERP;
    }

    public void setERP(Boolean ERP) {
        this.ERP = ERP;
    }

    @Override
    public String toString() {
        return "ClientData{" +
                "BirthDate='" + BirthDate + '\'' +
                ", DocumentType='" + DocumentType + '\'' +
                ", name='" + Name + '\'' +
                ", Document='" + Document + '\'' +
                ", Email='" + Email + '\'' +
                ", Phone='" + Phone + '\'' +
                ", Password='" + Password + '\'' +
                ", Gender='" + Gender + '\'' +
                '}';
    }

    /**
     * Never returns null: a null token comes back as an empty string. Gson reads the field itself,
     * not this getter, so a null token is still left out of serialized JSON by default.
     */
    public String getToken() {
        return (token == null ? "" : token);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<ClientAddress> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<ClientAddress> addresses) {
        this.addresses = addresses;
    }
}
