/*
 * Opens a Holo-light date picker set to today's date and hands the date the user picks to a
 * listener as a Calendar.
 */
package br.com.mibevel.base.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private ChosenDateListener mListener;

    public interface ChosenDateListener {
        void selectedDate(Calendar calendar);
    }

    /**
     * Must be set before a date is picked, because onDateSet calls the listener directly.
     */
    public void setChosenDataListener(ChosenDateListener listener) {
        this.mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        return new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT, this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Starts from the current moment, so the time-of-day fields keep the present time; month
        // stays zero-based, as both DatePicker and Calendar use it.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);

        mListener.selectedDate(calendar);
    }
}
