/*
 * Gson-mapped page of results: a list of entries, each with an id, name, URL, image and phone,
 * plus the current page number and the page count.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TechnicalAssistanceModel {

    @SerializedName("Result")
    @Expose
    public ArrayList<Result> Result; 
    /**
     * Primitive ints, so both read 0 when the server omits them; Result has no initializer and
     * stays null instead.
     */
    @SerializedName("CurrentPage")
    @Expose
    public int CurrentPage;
    @SerializedName("TotalPages")
    @Expose
    public int TotalPages;

    public class Result {

        @SerializedName("id")
        @Expose
        public int id;
        @SerializedName("name")
        @Expose
        public String Name;
        @SerializedName("Url")
        @Expose
        public String Url;
        @SerializedName("Image")
        @Expose
        public String Image;
        @SerializedName("Phone")
        @Expose
        public String Phone;

    }

}
