/*
 * Gson data object for a delivery window with start and end timestamps and two price fields, plus
 * two formatters that build display text. Each formatter cuts the end time's HH:mm straight from
 * EndDate, parses StartDate with STRING_TO_DATE, and formats it with its own pattern.
 */
package br.com.mibevel.provider.model;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Classe de AvailableDeviveryWindow
 */
public class AvailableDeviveryWindow {

    @Expose
    @SerializedName("DPrice")
    private Integer DPrice;

    @Expose
    @SerializedName("EndDate")
    private String EndDate;

    @Expose
    @SerializedName("StartDate")
    private String StartDate;

    @Expose
    @SerializedName("price")
    private String Price;

    public AvailableDeviveryWindow() {
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public Integer getDPrice() {
        return DPrice;
    }

    public void setDPrice(Integer DPrice) {
        this.DPrice = DPrice;
    }

    public String toHumanReadableString(){
        String formattedDate = "";
        // This runs outside the try, so a null EndDate, or one without "T", throws to the caller
        // instead of giving an empty string. An end of the form ...T18:30:00Z yields 18:30.
        String entreE = EndDate.split("T")[1].substring(0, 5);

        try {
            SimpleDateFormat form = new SimpleDateFormat(STRING_TO_DATE);
            // 'Z' is matched as a literal, so the time is parsed in the device's default zone and
            // formatted in that same zone, keeping the hours as written.
            Date date = form.parse(StartDate);

            // Same pattern as DATE_TO_STRING, with day and month names in the default locale. A
            // start at 14:00 ending at 18:30 gives "<day>, <dd> de <month>", then a newline, then
            // "entre 14:00 e 18:30".
            form = new SimpleDateFormat("EEE',' dd 'de' MMMM '\nentre' HH:mm 'e' ");
            formattedDate = form.format(date) + entreE;
        } catch (Exception exception) {

            Log.e(LOG_TAG, "Problemas formatando datas, retornando data vazia: " + exception.getMessage());
            exception.printStackTrace();
        }

        return formattedDate;
    }

    public String toAdapterParseableValue(){
        String formattedDate = "";
        String entreE = EndDate.split("T")[1].substring(0, 5);

        try {
            SimpleDateFormat form = new SimpleDateFormat(STRING_TO_DATE);
            Date date = form.parse(StartDate);

            // Pipe-separated form such as "dd|MMM|entre 14:00 e 18:30", with the month abbreviated
            // in the default locale.
            form = new SimpleDateFormat("dd'|'MMM'|entre' HH:mm 'e' ");
            formattedDate = form.format(date) + entreE;
        } catch (Exception exception) {

            Log.e(LOG_TAG, "Problemas formatando datas, retornando data vazia: " + exception.getMessage());
            exception.printStackTrace();
        }

        return formattedDate;
    }

    private static final String LOG_TAG = "AvailableDeviveryWindow";
    public static final String STRING_TO_DATE = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    public static final String DATE_TO_STRING = "EEE',' dd 'de' MMMM '\nentre' HH:mm 'e' ";
}
