/*
 * Gson data object for a bug report: message, subject, store and email, held under capitalized
 * JSON keys.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BugReport {

    /**
     * Constructor
     */
    public BugReport() {

    }

    @Expose
    @SerializedName("Message")
    private String Message;

    @Expose
    @SerializedName("Subject")
    private String Subject;

    @Expose
    @SerializedName("Store")
    private String Store;

    @Expose
    @SerializedName("Email")
    private String Email;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        this.Message = message;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        this.Subject = subject;
    }

    public String getStore() {
        return Store;
    }

    public void setStore(String store) {
        this.Store = store;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    @Override
    public String toString() {
        // Prints only Subject, Message and Email; Store is not included, so a logged report does
        // not show it.
        return "BugReport{" +
                "Subject='" + Subject + '\'' +
                ", Message='" + Message + '\'' +
                ", Email='" + Email + '\'' +
                '}';
    }

}
