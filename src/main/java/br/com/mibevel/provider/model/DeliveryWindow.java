/*
 * Holds one delivery slot read from JSON, with its prices, tax, and start and end timestamps kept
 * as strings, and turns the timestamps into display text. Each formatting method parses StartDate,
 * formats it with its own pattern and appends the end time. If parsing fails, it logs the error
 * and returns an empty string.
 */
package br.com.mibevel.provider.model;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;

public class DeliveryWindow {

    private static final String LOG_TAG = "DeviveryWindow";
    public static final String STRING_TO_DATE = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    /**
     * Built with the default locale, so weekday and month names follow the device language. The
     * pattern ends with 'e ' so that the end time can be appended after it.
     */
    public static final String DATE_TO_STRING = "EEE',' dd 'de' MMMM '\nentre' HH:mm 'e' ";


    @SerializedName("id")
    @Expose
    private int Id;
    @SerializedName("Tax")
    @Expose
    private float Tax;
    @SerializedName("price")
    @Expose
    private float Price;
    @SerializedName("listPrice")
    @Expose
    private float ListPrice;
    @SerializedName("StartDate")
    @Expose
    private String StartDate;
    @SerializedName("EndDate")
    @Expose
    private String EndDate;

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String EndDate) {
        this.EndDate = EndDate;
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String StartDate) {
        this.StartDate = StartDate;
    }

    public float getPrice() {
        return Price;
    }

    public void setPrice(float Price) {
        this.Price = Price;
    }

    public float getListPrice() {
        return ListPrice;
    }

    public void setListPrice(float ListPrice) {
        this.ListPrice = ListPrice;
    }


    public float getTax() {
        return Tax;
    }

    public void setTax(float Tax) {
        this.Tax = Tax;
    }


    public String toHumanReadableString() {
        String EndTime;
        // Takes the first five characters after the T, so a time part of 18:30:00 gives 18:30.
        // This runs outside the try, so a null EndDate or one with no T throws instead of
        // returning an empty string.
        EndTime = EndDate.split("T")[1].substring(0, 5);
        String finalString;
        try {
            SimpleDateFormat originalDateFormat = new SimpleDateFormat(STRING_TO_DATE);
            SimpleDateFormat endDateFormat = new SimpleDateFormat(DATE_TO_STRING);
            // The quoted Z is matched as a literal, so the time is read in the default time zone.
            // A 14:00 start and an 18:30 end give the weekday, the day, de, the month, a line
            // break, then entre 14:00 e 18:30.
            finalString = endDateFormat.format(originalDateFormat.parse(StartDate));
            finalString += EndTime;
        } catch (Exception e) {
            Log.e(LOG_TAG, "Problemas formatando datas, retornando data vazia: " + e.getMessage());
            e.printStackTrace();
            finalString = "";
        }
        return finalString;
    }

    public String toAdapterParseableValue() {
        String EndTime;
        EndTime = EndDate.split("T")[1].substring(0, 5);
        String finalString;
        try {
            SimpleDateFormat originalDateFormat = new SimpleDateFormat(STRING_TO_DATE);
            // Produces a pipe-separated value such as day|short month|entre 14:00 e 18:30, so
            // splitting it on | yields three parts.
            SimpleDateFormat endDateFormat = new SimpleDateFormat("dd'|'MMM'|entre' HH:mm 'e' ");
            finalString = endDateFormat.format(originalDateFormat.parse(StartDate));
            finalString += EndTime;
        } catch (Exception e) {
            Log.e(LOG_TAG, "Problemas formatando datas, retornando data vazia: " + e.getMessage());
            e.printStackTrace();
            finalString = "";
        }
        return finalString;
    }
}
