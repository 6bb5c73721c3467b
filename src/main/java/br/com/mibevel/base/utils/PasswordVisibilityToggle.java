/*
 * Turns an ImageView into a click switch that shows or masks an EditText's password. It swaps the
 * view between two drawables, which are loaded from resources when none are given.
 */
package br.com.mibevel.base.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import br.com.mibevel.base.R;

public class PasswordVisibilityToggle implements View.OnClickListener {

    private final Context context;
    private final EditText text;
    private final ImageView iconView;

    private Drawable iconOff;
    private Drawable iconOn;

    public PasswordVisibilityToggle(Context context, EditText text, ImageView iconView) {
        this.context = context;
        this.text = text;
        this.iconView = iconView;

        init();
    }

    public PasswordVisibilityToggle(Context context, EditText text, ImageView iconView, Drawable iconOff, Drawable iconOn) {
        this.context = context;
        this.text = text;
        this.iconView = iconView;

        this.iconOff = iconOff;
        this.iconOn = iconOn;

        init();
    }

    /**
     * Defaults are loaded only for null icons, and the view's current image is left alone until
     * the first click.
     */
    private void init(){
        if (iconOff == null)
            iconOff = context.getResources().getDrawable(R.drawable.icon_mostrar_senha_off);

        if (iconOn == null)
            iconOn = context.getResources().getDrawable(R.drawable.icon_mostrar_senha_on);

        iconView.setOnClickListener(this);
    }

    /**
     * The setters change only what later clicks compare against and set; the image on display is
     * not updated.
     */
    public void setIconOff(Drawable iconOff) {
        this.iconOff = iconOff;
    }

    public void setIconOn(Drawable iconOn) {
        this.iconOn = iconOn;

    }

    @Override
    public void onClick(View v) {
        // State is read from the view by object identity: showing iconOn means the text is
        // visible, so a click masks it. Any other drawable, including the initial one, counts as
        // masked, so the first click reveals the text unless the view already shows iconOn.
        if (iconView.getDrawable() == iconOn) {
            iconView.setImageDrawable(iconOff);

            text.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            iconView.setImageDrawable(iconOn);

            text.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }
}
