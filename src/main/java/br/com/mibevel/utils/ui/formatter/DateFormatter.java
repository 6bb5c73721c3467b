package br.com.mibevel.utils.ui.formatter;

import android.content.Context;
import android.util.Log;

import br.com.mibevel.utils.ui.R;
import br.com.mibevel.utils.ui.helper.LocaleHelper;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Formatter para data facilitando o formatação para ISO8601 e a exibiçao de data/hora.
 * As chamadas de data só mudam o {@link Type} e não precisa ter varios {@link java.text.SimpleDateFormat} e suas constantes
 */
public abstract class DateFormatter {
    /**
     * Tipos de formatação de data
     *
     * {@link #TIME_ONLY} Somente a hora, formato curto</br>
     * {@link #DATE_ONLY}  Data curta</br>
     * {@link #DATE_TIME} Data curta e hora</br>
     * {@link #DATE_at_TIME} Data curta at hora</br>
     * {@link #DATE_ONLY_PRETTY}  Data completa</br>
     * {@link #DATE_PRETTY_at_TIME} Data completa at hora</br>
     * {@link #DATE_ONLY_PRETTY_SMALL} Data longa</br>
     * {@link #DATE_PRETTY_SMALL_at_TIME} Data longa at hora</br>
     * {@link #DATE_TEXT} Texto relativo ao dia de hoje
     */
    public enum Type {
        DATE_TIME,
        DATE_at_TIME,
        DATE_ONLY,
        TIME_ONLY,
        DATE_ONLY_PRETTY,
        DATE_PRETTY_at_TIME,
        DATE_ONLY_PRETTY_SMALL,
        DATE_PRETTY_SMALL_at_TIME,
        ISO8601, DATE_TEXT
    }

    /**
     * Tipos de input permitidos ainda somente {@link #ISO8601}
     */
    public enum InputFormat {
        ISO8601
    }

    /**
     *
     * @param context
     * @param date Data que será formatada
     * @param format Tipo de saida, {@link Type}
     * @return Data formatada
     */
    public static String format(Context context, String date, Type format) {
        // A string that fails to parse becomes null and the result is an empty string.
        return DateFormatter.format(context, DateFormatter.parse(date, InputFormat.ISO8601), format);
    }

    /**
     *
     * @param context
     * @param date Data que será formatada
     * @param format Tipo de saida {@link Type}
     * @return Data formatada
     */
    public static String format(Context context, Date date, Type format) {
        // A null date gives an empty string rather than an error.
        if (date == null) {
            return "";
        }

        // A null type falls back to the long date, the same as DATE_ONLY_PRETTY_SMALL.
        if (format == null) {
            return DateFormat.getDateInstance(DateFormat.LONG, LocaleHelper.get(context)).format(date);
        }

        switch (format) {
            case DATE_ONLY_PRETTY_SMALL:
                return DateFormat.getDateInstance(DateFormat.LONG, LocaleHelper.get(context)).format(date);
            case DATE_ONLY:
                return DateFormat.getDateInstance(DateFormat.SHORT, LocaleHelper.get(context)).format(date);
            case TIME_ONLY:
                return DateFormat.getTimeInstance(DateFormat.SHORT, LocaleHelper.get(context)).format(date);
            case DATE_TIME:
                return format(context, date, Type.DATE_ONLY) + " " + format(context, date, Type.TIME_ONLY);
            case DATE_TEXT:
                return compareDateToToday(context, date);
            case DATE_at_TIME:
                // Combined types build their parts by calling this method again with the simple
                // types.
                return context.getString(R.string.something_at_something, format(context, date, Type.DATE_ONLY), format(context, date, Type.TIME_ONLY));
            case DATE_PRETTY_at_TIME:
                return context.getString(R.string.something_at_something, format(context, date, Type.DATE_ONLY_PRETTY), format(context, date, Type.TIME_ONLY));
            case DATE_PRETTY_SMALL_at_TIME:
                return context.getString(R.string.something_at_something, format(context, date, Type.DATE_ONLY_PRETTY_SMALL), format(context, date, Type.TIME_ONLY));
            case ISO8601:
                return ISODateTimeFormat.dateTime().print(date.getTime());
            // DATE_ONLY_PRETTY has no case of its own and lands here as a full date.
            default:
                return DateFormat.getDateInstance(DateFormat.FULL, LocaleHelper.get(context)).format(date);
        }
    }

    /**
     *
     * @param date Data que será processada
     * @param format Tipo de input {@link InputFormat}
     * @return Data após ser formatada
     */
    public static Date parse(String date, InputFormat format) {
        try {
            if (format == InputFormat.ISO8601) {
                // Accepts a date alone or a date with time.
                return ISODateTimeFormat.dateOptionalTimeParser().parseDateTime(date).toDate();
            }
        } catch (Exception exception) {
            Log.e(DateFormatter.class.getSimpleName(), "Falha ao realizar o parse da data \"" + date + "\"");
        }

        return null;
    }

    /**
     * Compara duas datas em DIAS
     *
     * Valor esperado
     * <code>
     * Hoje
     * Ontem
     * há X dias
     * data curta
     * </code>
     *
     * @param context Quando for lançado a date pode ser alterada para o {@link Type#DATE_ONLY}
     * @param date date Data a ser comparada
     * @return texto da exibição
     */
    private static String compareDateToToday(Context context, Date date) {
        Date compareDate = Calendar.getInstance().getTime();

        // Distance in calendar days from the date to today; a date on a later day gives a
        // negative value.
        long days = Days.daysBetween(new LocalDate(date), new LocalDate(compareDate)).getDays();

        // Dates on later days do not match any case and fall back to the short date.
        switch ((int) days) {
            case 0:
                return "Hoje";
            case 1:
                return "Ontem";
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return "Há " + ((int) days) + " dias";
            default:
                // Eight or more days ago, or a later day, falls back to the short date.
                return format(context, date, Type.DATE_ONLY);
        }
    }
}
