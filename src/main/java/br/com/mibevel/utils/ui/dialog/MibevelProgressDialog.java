package br.com.mibevel.utils.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.widget.TextView;

import br.com.mibevel.utils.ui.R;

/**
 * Progress dialog customizado
 */
public class MibevelProgressDialog extends ProgressDialog {

    private String text;

    /**
     * Método estático utilizado para criar uma instância de {@link MibevelProgressDialog}
     *
     * @param context
     * @return Dialog
     */
    public static ProgressDialog ctor(Context context) {
        // Factory form: spinner without progress value and cannot be closed with back or an
        // outside touch.
        MibevelProgressDialog pd = new MibevelProgressDialog(context);
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        return pd;
    }

    public MibevelProgressDialog(Context context) {
        super(context, R.style.MibevelDialog);
    }

    /**
     * The theme argument is ignored; the MibevelDialog style is always used.
     */
    public MibevelProgressDialog(Context context, String message, int theme) {
        super(context, R.style.MibevelDialog);
        text = message;
    }

    /**
     * Construtor
     *
     * @param context
     * @param message
     */
    public MibevelProgressDialog(Context context, String message) {
        super(context, R.style.MibevelDialog);
        text = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views exist only after this, so text set earlier is kept in the field and applied here.
        setContentView(R.layout.mibevel_dialog);

        TextView textProgressDialog = (TextView) findViewById(R.id.textProgressDialog);
        if (text != null) {
            textProgressDialog.setText(text);
        }
    }

    /**
     * Altera o texto que é exibino no dialog
     *
     * @param text
     */
    public void setText(String text) {
        this.text = text;
        // Before onCreate the view is missing; the text is stored and shown when the dialog is
        // created.
        if (findViewById(R.id.textProgressDialog) != null) {
            ((TextView) findViewById(R.id.textProgressDialog)).setText(text);
        }
    }

    /**
     * Altera o texto que é exibino no dialog
     *
     * @param message
     */
    public void setText(@StringRes int message) {
        // Stored as a resolved string so onCreate can apply it later.
        this.text = this.getContext().getResources().getString(message);
        if (findViewById(R.id.textProgressDialog) != null) {
            ((TextView) findViewById(R.id.textProgressDialog)).setText(message);
        }
    }

    /**
     * Altera o texto que será exibido e já exibi o Dialog
     *
     * @param text
     */
    public void show(String text) {
        // Text must be stored before show(), because the first show() triggers onCreate, which
        // reads it.
        this.text = text;
        show();
    }

    /**
     * Altera o texto que será exibido e já exibe o dialog
     *
     * @param message
     */
    public void show(@StringRes int message) {
        this.text = getContext().getResources().getString(message);
        show();
    }

}
