/*
 * Builds a styled alert dialog from a fixed layout holding an icon, a coloured title, an optional
 * description, ok and cancel buttons and a text field. The constructor sizes the window, looks up
 * most views once into final fields, makes ok dismiss and routes the keyboard done action to ok,
 * then applies the type. A type picks both the icon and the colour shared by icon and title.
 * Setters change the shared views afterwards, and a listener set on ok replaces the default
 * dismiss.
 */
package br.com.mibevel.utils.ui.dialog;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatDialog;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.mibevel.utils.ui.R;
import br.com.mibevel.utils.ui.widget.MibevelEditText;

/**
 * Dialog customizado
 */
public class MibevelDialog extends AppCompatDialog {
    private final ImageView icon;
    private final TextView title;
    private final TextView description;
    private final TextView buttonOk;
    private final TextView buttonCancel;

    public MibevelDialog(Context context) {
        // Without a type the dialog starts as SUCCESS.
        this(context, Type.SUCCESS);
    }

    public MibevelDialog(Context context, Type type) {
        super(context);

        setContentView(R.layout.dialog_mibevel);
        // When there is no window the sizing is skipped and the width comes from the dialog's own
        // defaults.
        if (getWindow() != null) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            // Width is four fifths of the display width in integer pixels: 1080 px gives 1080 * 4
            // / 5 = 864. Multiplying before dividing avoids truncating 1080 / 5 first.
            getWindow().setLayout((int) (((size.x)) * 4 / 5), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        icon = (ImageView) findViewById(R.id.custom_dialog_icon);
        title = (TextView) findViewById(R.id.custom_dialog_title);
        description = (TextView) findViewById(R.id.custom_dialog_description);
        buttonOk = (TextView) findViewById(R.id.custom_dialog_ok_button);
        buttonCancel = (TextView) findViewById(R.id.custom_dialog_cancel_button);
        MibevelEditText editText = (MibevelEditText) findViewById(R.id.custom_dialog_edit_text);

        // Default ok action only closes the dialog; setOnOkClickListener overwrites this listener,
        // so a replacement must call dismiss itself to close.
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Done on the keyboard clicks ok, so whatever ok listener is set at that moment runs.
        // Other actions return false and keep their default handling.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    buttonOk.performClick();
                    return true;
                }
                return false;
            }
        });


        // Runs last because it writes into the icon and title fields assigned above.
        setType(type);
    }

    private void setType(@DrawableRes int drawable, @ColorRes int color) {
        // mutate gives this drawable its own state, so the colour filter does not tint other users
        // of the same resource.
        Drawable drawableIcon = getContext().getResources().getDrawable(drawable).mutate();

        // SRC_IN keeps the icon's shape and paints it entirely in the given colour.
        drawableIcon.setColorFilter(getContext().getResources().getColor(color), PorterDuff.Mode.SRC_IN);

        icon.setImageDrawable(drawableIcon);

        title.setTextColor(getContext().getResources().getColor(color));
    }

    /**
     * Altera o {@link br.com.mibevel.utils.ui.dialog.MibevelDialog.Type}
     * <p>
     * O {@link br.com.mibevel.utils.ui.dialog.MibevelDialog.Type} é responsavel por exibi o icone de alerta e definir a cor do título
     * </p>
     *
     * @param type
     */
    public void setType(Type type) {
        // A null type is treated as SUCCESS; each of the four values maps to one icon and colour
        // pair.
        if (type == null || type == Type.SUCCESS) {
            setType(R.drawable.ic_check_box, R.color.success_dialog);
        } else if (type == Type.ERROR) {
            setType(R.drawable.ic_icone_erro_alert, R.color.error_dialog);
        } else if (type == Type.INFORMATION) {
            setType(R.drawable.ic_info, R.color.info_dialog);
        } else if (type == Type.WARNING) {
            setType(R.drawable.ic_warning, R.color.warn_dialog);
        }
    }

    public void setIconVisibility(boolean visible) {
        icon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    @Override
    public void setTitle(@StringRes int resId) {
        this.title.setText(resId);
    }

    public void setDescription(String description) {
        // A null description hides the view and also clears its text; any other value, even empty,
        // shows it.
        if (description == null) {
            this.description.setVisibility(View.GONE);
        } else {
            this.description.setVisibility(View.VISIBLE);
        }
        this.description.setText(description);
    }

    public void setDescription(CharSequence description) {
        if (description == null) {
            this.description.setVisibility(View.GONE);
        } else {
            this.description.setVisibility(View.VISIBLE);
        }
        this.description.setText(description);
    }

    public void setDescription(@StringRes int resId) {
        // The resource version always makes the description visible.
        this.description.setVisibility(View.VISIBLE);
        this.description.setText(resId);
    }

    public void setOnOkClickListener(View.OnClickListener listenerOk) {
        // Replaces the default dismiss listener set in the constructor.
        this.buttonOk.setOnClickListener(listenerOk);
    }

    public void setOkText(CharSequence text) {
        buttonOk.setText(text);
    }

    public void setOkText(@StringRes int resId) {
        buttonOk.setText(resId);
    }

    public void setOnCancelClickListener(View.OnClickListener listenerCancel) {
        // Passing null both hides cancel and clears its listener; any listener shows it.
        if (listenerCancel == null) {
            this.buttonCancel.setVisibility(View.GONE);
        } else {
            this.buttonCancel.setVisibility(View.VISIBLE);
        }
        this.buttonCancel.setOnClickListener(listenerCancel);
    }

    public void setCancelText(CharSequence text) {
        buttonCancel.setText(text);
    }

    public void setCancelText(@StringRes int resId) {
        buttonCancel.setText(resId);
    }

    public void setEditTextVisibility(boolean visible) {
        // The layout is looked up on each call, and nothing happens if it is absent.
        View layout = findViewById(R.id.custom_dialog_edit_text_layout);

        if (layout != null) {
            layout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public MibevelEditText getEditText() {
        // Looked up on each call; the result is null if the layout lacks this view.
        return (MibevelEditText) findViewById(R.id.custom_dialog_edit_text);
    }

    public void setEditTextHint(CharSequence hint) {
        // The hint is set on the surrounding input layout, not on the text field itself.
        TextInputLayout layout = (TextInputLayout) findViewById(R.id.custom_dialog_edit_text_layout);

        if (layout == null) {
            return;
        }

        layout.setHint(hint);
    }

    public void setEditTextHint(@StringRes int hint) {
        // Resolves the string, then uses the same path as the text version.
        setEditTextHint(getContext().getString(hint));
    }

    public enum Type {
        SUCCESS,
        ERROR,
        INFORMATION,
        WARNING
    }
}
