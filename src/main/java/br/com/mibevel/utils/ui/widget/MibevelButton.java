/*
 * Styles an AppCompat button from the app's color theme, according to an integer type chosen in
 * XML or through setType. Construction reads the type, an optional override color and a
 * drawable-tint flag from the attributes. It remaps ROUND types to CORNER types when a boolean
 * resource asks for it, then calls update. update picks the background shape and tints it with the
 * theme's buy, primary or secondary color, or with the override. It also sets the text color and,
 * for ROUND and FLAT types, tints the compound drawables through updateDrawableColor. setColor and
 * setType change the stored state and run update again, so each call rebuilds the background.
 */
package br.com.mibevel.utils.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import br.com.mibevel.provider.model.MibevelColor;
import br.com.mibevel.provider.model.MibevelTheme;
import br.com.mibevel.provider.singleton.StoreTheme;
import br.com.mibevel.utils.ui.R;

public class MibevelButton extends AppCompatButton
{
    /**
     * These values must match the integers the MibevelButton_type XML attribute supplies. ROUND_*
     * types are remapped to CORNER_* by changeTypeByConfig.
     */
    public abstract class Type {
        public static final int ROUND_BUY = 2;
        public static final int ROUND_PRIMARY = 3;
        public static final int ROUND_SECONDARY = 4;
        public static final int ROUND_BORDERED = 5;

        public static final int FLAT_BUY = 6;
        public static final int FLAT_PRIMARY = 7;
        public static final int FLAT_SECONDARY = 8;
        public static final int FLAT_BORDERED = 9;

        public static final int CORNER_BUY = 10;
        public static final int CORNER_PRIMARY = 11;
        public static final int CORNER_SECONDARY = 12;
        public static final int CORNER_BORDERED = 13;

    }

    /**
     * Default when no type is given; the one-argument constructor keeps it without CORNER
     * remapping.
     */
    private int type = Type.ROUND_PRIMARY;

    /**
     * Override color; null means the theme color is used. CORNER types never read it, and the
     * bordered ROUND and FLAT types read it for the background only from Lollipop on.
     */
    private Integer color_2 = null;
    /**
     * When false, updateDrawableColor leaves compound drawables untouched.
     */
    private boolean tintDrawable = true;

    /**
     * The override only shows when the theme color for the current type is non-zero, because
     * update checks the theme color first.
     */
    public void setColor(int color) {
        color_2 = color;
        update();
    }

    /**
     * No attributes here, so init and changeTypeByConfig are skipped and update runs with
     * ROUND_PRIMARY as it is.
     */
    public MibevelButton(Context context) {
        super(context);
        update();
    }

    public MibevelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
        update();
    }

    public MibevelButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
        update();
    }

    /**
     * Does nothing when attrs is null, so type and color keep their defaults and no remapping
     * happens.
     */
    private void init(AttributeSet attrs) {
        if (attrs != null) {

            TypedArray a = getContext().getTheme()
                    .obtainStyledAttributes(attrs, R.styleable.MibevelButton, 0, 0);

            try {
                // An absent attribute gives ROUND_PRIMARY (3).
                type = a.getInteger(R.styleable.MibevelButton_type, Type.ROUND_PRIMARY);
                // Checked with hasValue so an absent attribute leaves color_2 null; the -1
                // fallback is therefore never returned here.
                if (a.hasValue(R.styleable.MibevelButton_color)) {
                    color_2 = a.getColor(R.styleable.MibevelButton_color, -1);
                }
                tintDrawable = a.getBoolean(R.styleable.MibevelButton_tint_drawable, true);
            } finally {
                // Recycled in finally so the TypedArray is released even when reading an attribute
                // throws.
                a.recycle();
            }

            // Runs after type is read, so a ROUND type from XML becomes its CORNER counterpart
            // when the resource flag is true.
            changeTypeByConfig();
        }
    }

    /**
     * Only the four ROUND types are remapped; FLAT and CORNER types and any other value pass
     * through unchanged. With the flag false 3 stays 3, while with it true 3 becomes 11.
     */
    private void changeTypeByConfig() {
        if(getResources().getBoolean(R.bool.MIBEVEL_BUTTON_USE_CORNER)) {
            switch (type) {
                case Type.ROUND_BUY:
                    type = Type.CORNER_BUY;
                    break;
                case Type.ROUND_PRIMARY:
                    type = Type.CORNER_PRIMARY;
                    break;
                case Type.ROUND_SECONDARY:
                    type = Type.CORNER_SECONDARY;
                    break;
                case Type.ROUND_BORDERED:
                    type = Type.CORNER_BORDERED;
                    break;
            }
        }
    }

    /**
     * Applies the style for the current type; a value that matches no case, such as 0 or 1, leaves
     * the button as it is.
     */
    private void update() {

        MibevelTheme theme;

        // The layout editor preview uses a mocked theme; at runtime the theme comes from
        // StoreTheme for this context.
        if (isInEditMode())
            theme = StoreTheme.getMockedTheme();
        else
            theme = StoreTheme.getInstance(getContext()).getMibevelTheme();

        switch (type) {
            case Type.ROUND_BUY:

                // Each case styles the button only when its theme color formats to non-zero;
                // otherwise the button keeps the background and text color it already had.
                if (theme.getBuyButtonColor().getFormattedColor() != 0) {
                    setTextColor(getResources().getColor(R.color.whiteColor));
                    updateDrawableColor(getResources().getColor(R.color.whiteColor));
                    // mutate gives this button its own drawable state, so the color filter does
                    // not spread to other users of the same resource.
                    Drawable flatRect = ContextCompat.getDrawable(getContext(), R.drawable.radius_button).mutate();

                    // SRC_IN paints the filter color over the shape's opaque pixels, so the shape
                    // keeps its outline and takes the new color.
                    if (color_2 == null)
                        flatRect.setColorFilter(theme.getBuyButtonColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);
                    else
                        flatRect.setColorFilter(color_2, PorterDuff.Mode.SRC_IN);

                    setBackground(flatRect);
                }

                break;
            case Type.ROUND_PRIMARY:

                if (theme.getButtonPrimaryColor().getFormattedColor() != 0) {
                    // Filled types use the whiteColor resource for the text and compound
                    // drawables.
                    setTextColor(getResources().getColor(R.color.whiteColor));
                    updateDrawableColor(getResources().getColor(R.color.whiteColor));
                    Drawable flatRect = ContextCompat.getDrawable(getContext(),R.drawable.radius_button).mutate();

                    if (color_2 == null)
                        flatRect.setColorFilter(theme.getButtonPrimaryColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);
                    else
                        flatRect.setColorFilter(color_2, PorterDuff.Mode.SRC_IN);

                    setBackground(flatRect);
                }

                break;
            case Type.ROUND_SECONDARY:

                if (theme.getButtonSecondaryColor().getFormattedColor() != 0) {
                    setTextColor(getResources().getColor(R.color.whiteColor));
                    updateDrawableColor(getResources().getColor(R.color.whiteColor));
                    Drawable flatRect = ContextCompat.getDrawable(getContext(), R.drawable.radius_button).mutate();

                    if (color_2 == null)
                        flatRect.setColorFilter(theme.getButtonSecondaryColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);
                    else
                        flatRect.setColorFilter(color_2, PorterDuff.Mode.SRC_IN);

                    setBackground(flatRect);
                }

                break;

            case Type.ROUND_BORDERED:

                if (theme.getButtonPrimaryColor().getFormattedColor() != 0) {
                    // Bordered types color the text and compound drawables with the button color
                    // instead of white.
                    if (color_2 == null) {
                        setTextColor(theme.getButtonPrimaryColor().getFormattedColor());
                        updateDrawableColor(theme.getButtonPrimaryColor().getFormattedColor());
                    } else {
                        setTextColor(color_2);
                        updateDrawableColor(color_2);
                    }

                    // RippleDrawable exists only from Lollipop on, so older versions get a plain
                    // tinted border.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Drawable flatRect = ContextCompat.getDrawable(getContext(), R.drawable.border_radius_button).mutate();

                        if (color_2 == null)
                            flatRect.setColorFilter(theme.getButtonPrimaryColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);
                        else
                            flatRect.setColorFilter(color_2, PorterDuff.Mode.SRC_IN);

                        // Rebuilds the ripple color from the R, G and B of the theme or override
                        // color with A set to 1, so any alpha in the override is not carried into
                        // the ripple.
                        MibevelColor color = new MibevelColor();

                        if (color_2 == null) {
                            color.setR(theme.getButtonPrimaryColor().getR());
                            color.setG(theme.getButtonPrimaryColor().getG());
                            color.setB(theme.getButtonPrimaryColor().getB());
                        } else {
                            color.setR(Color.red(color_2));
                            color.setG(Color.green(color_2));
                            color.setB(Color.blue(color_2));
                        }

                        color.setA(1);

                        // A single entry keyed on state_enabled supplies the ripple color while
                        // the button is enabled.
                        ColorStateList list = new ColorStateList(
                                new int[][]{
                                        new int[]{android.R.attr.state_enabled}, // enabled
                                },
                                new int[]{
                                        color.getFormattedColor(),
                                }
                        );

                        // flatRect is the visible content and the third drawable is the mask that
                        // bounds the ripple.
                        RippleDrawable activeRect = new RippleDrawable(list, flatRect, ContextCompat.getDrawable(getContext(), R.drawable.border_radius_button_background));
                        setBackground(activeRect);
                    } else {
                        // This branch tints with the theme primary color only, so color_2 changes
                        // the text but not the border here.
                        Drawable flatRect = ContextCompat.getDrawable(getContext(), R.drawable.border_radius_button).mutate();
                        flatRect.setColorFilter(theme.getButtonPrimaryColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);
                        setBackground(flatRect);
                    }

                }

                break;

            // FLAT types mirror the ROUND ones, with the flat_button shape in place of
            // radius_button.
            case Type.FLAT_BUY:

                if (theme.getBuyButtonColor().getFormattedColor() != 0) {
                    setTextColor(getResources().getColor(R.color.whiteColor));
                    updateDrawableColor(getResources().getColor(R.color.whiteColor));
                    Drawable flatRect = ContextCompat.getDrawable(getContext(), R.drawable.flat_button).mutate();

                    if (color_2 == null)
                        flatRect.setColorFilter(theme.getBuyButtonColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);
                    else
                        flatRect.setColorFilter(color_2, PorterDuff.Mode.SRC_IN);

                    setBackground(flatRect);
                }

                break;

            case Type.FLAT_PRIMARY:

                if (theme.getButtonPrimaryColor().getFormattedColor() != 0) {
                    setTextColor(getResources().getColor(R.color.whiteColor));
                    updateDrawableColor(getResources().getColor(R.color.whiteColor));
                    Drawable flatRect = ContextCompat.getDrawable(getContext(), R.drawable.flat_button).mutate();

                    if (color_2 == null)
                        flatRect.setColorFilter(theme.getButtonPrimaryColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);
                    else
                        flatRect.setColorFilter(color_2, PorterDuff.Mode.SRC_IN);

                    setBackground(flatRect);
                }

                break;

            case Type.FLAT_SECONDARY:

                if (theme.getButtonSecondaryColor().getFormattedColor() != 0) {
                    setTextColor(getResources().getColor(R.color.whiteColor));
                    updateDrawableColor(getResources().getColor(R.color.whiteColor));
                    Drawable flatRect = ContextCompat.getDrawable(getContext(), R.drawable.flat_button).mutate();

                    if (color_2 == null)
                        flatRect.setColorFilter(theme.getButtonSecondaryColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);
                    else
                        flatRect.setColorFilter(color_2, PorterDuff.Mode.SRC_IN);

                    setBackground(flatRect);
                }

                break;

            // Same steps as ROUND_BORDERED, using the border_flat_button shapes.
            case Type.FLAT_BORDERED:

                if (theme.getButtonPrimaryColor().getFormattedColor() != 0) {
                    if (color_2 == null) {
                        setTextColor(theme.getButtonPrimaryColor().getFormattedColor());
                        updateDrawableColor(theme.getButtonPrimaryColor().getFormattedColor());
                    } else {
                        setTextColor(color_2);
                        updateDrawableColor(color_2);
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Drawable flatRect = ContextCompat.getDrawable(getContext(), R.drawable.border_flat_button).mutate();

                        if (color_2 == null)
                            flatRect.setColorFilter(theme.getButtonPrimaryColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);
                        else
                            flatRect.setColorFilter(color_2, PorterDuff.Mode.SRC_IN);

                        MibevelColor color = new MibevelColor();

                        if (color_2 == null) {
                            color.setR(theme.getButtonPrimaryColor().getR());
                            color.setG(theme.getButtonPrimaryColor().getG());
                            color.setB(theme.getButtonPrimaryColor().getB());
                        } else {
                            color.setR(Color.red(color_2));
                            color.setG(Color.green(color_2));
                            color.setB(Color.blue(color_2));
                        }

                        color.setA(1);

                        ColorStateList list = new ColorStateList(
                                new int[][]{
                                        new int[]{android.R.attr.state_enabled}, // enabled
                                },
                                new int[]{
                                        color.getFormattedColor(),
                                }
                        );

                        RippleDrawable activeRect = new RippleDrawable(list, flatRect, ContextCompat.getDrawable(getContext(), R.drawable.border_flat_button_background));
                        setBackground(activeRect);
                    } else {
                        Drawable flatRect = ContextCompat.getDrawable(getContext(), R.drawable.border_flat_button).mutate();
                        flatRect.setColorFilter(theme.getButtonPrimaryColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);
                        setBackground(flatRect);
                    }

                }

                break;
            // CORNER types use only theme colors and never call updateDrawableColor, so color_2
            // and tintDrawable have no effect on them.
            case Type.CORNER_BUY:

                if (theme.getBuyButtonColor().getFormattedColor() != 0) {
                    setTextColor(getResources().getColor(R.color.whiteColor));
                    Drawable flatRect = ContextCompat.getDrawable(getContext(), R.drawable.flat_button_rounded_corners).mutate();
                    flatRect.setColorFilter(theme.getBuyButtonColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);
                    setBackground(flatRect);
                }

                break;
            case Type.CORNER_PRIMARY:

                if (theme.getButtonPrimaryColor().getFormattedColor() != 0) {
                    setTextColor(getResources().getColor(R.color.whiteColor));
                    Drawable flatRect = ContextCompat.getDrawable(getContext(), R.drawable.flat_button_rounded_corners).mutate();
                    flatRect.setColorFilter(theme.getButtonPrimaryColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);
                    setBackground(flatRect);
                }

                break;
            case Type.CORNER_SECONDARY:

                if (theme.getButtonSecondaryColor().getFormattedColor() != 0) {
                    setTextColor(getResources().getColor(R.color.whiteColor));
                    Drawable flatRect = ContextCompat.getDrawable(getContext(), R.drawable.flat_button_rounded_corners).mutate();
                    flatRect.setColorFilter(theme.getButtonSecondaryColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);
                    setBackground(flatRect);
                }

                break;
            case Type.CORNER_BORDERED:

                if (theme.getButtonPrimaryColor().getFormattedColor() != 0) {
                    // Text takes the theme primary color, while compound drawables keep their own
                    // color.
                    setTextColor(theme.getButtonPrimaryColor().getFormattedColor());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Drawable flatRect = ContextCompat.getDrawable(getContext(), R.drawable.border_flat_button_rounded_corners).mutate();
                        flatRect.setColorFilter(theme.getButtonPrimaryColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);

                        MibevelColor color = new MibevelColor();
                        color.setR(theme.getButtonPrimaryColor().getR());
                        color.setG(theme.getButtonPrimaryColor().getG());
                        color.setB(theme.getButtonPrimaryColor().getB());
                        color.setA(1);

                        ColorStateList list = new ColorStateList(
                                new int[][]{
                                        new int[]{android.R.attr.state_enabled}, // enabled
                                },
                                new int[]{
                                        color.getFormattedColor(),
                                }
                        );

                        // Uses the matching rounded-corner background drawable as the ripple mask.
                        RippleDrawable activeRect = new RippleDrawable(list, flatRect, ContextCompat.getDrawable(getContext(), R.drawable.border_flat_button_rounded_corners_background));
                        setBackground(activeRect);
                    } else {
                        Drawable flatRect = ContextCompat.getDrawable(getContext(), R.drawable.border_flat_button_rounded_corners).mutate();
                        flatRect.setColorFilter(theme.getButtonPrimaryColor().getFormattedColor(), PorterDuff.Mode.SRC_IN);
                        setBackground(flatRect);
                    }

                }

                break;

        }
    }

    /**
     * Returns null for an empty slot so that setCompoundDrawables leaves that side empty.
     */
    @Nullable
    private static Drawable tintDrawableIfNotNull(@Nullable Drawable drawable, @ColorInt int color) {
        if (drawable == null) return null;
        Drawable mutableDrawable = drawable.mutate();
        mutableDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return mutableDrawable;
    }

    private void updateDrawableColor(@ColorInt int color) {
        Drawable[] drawables = getCompoundDrawables();
        // getCompoundDrawables returns left, top, right and bottom; the length check guards the
        // four indexes, and the flag lets XML opt out of tinting.
        if (drawables.length < 4 || !tintDrawable) return;
        // Sets the four drawables back in the same order after tinting, so each side stays where
        // it was.
        setCompoundDrawables(tintDrawableIfNotNull(drawables[0], color),
                tintDrawableIfNotNull(drawables[1], color),
                tintDrawableIfNotNull(drawables[2], color),
                tintDrawableIfNotNull(drawables[3], color));
    }

    /**
     * Remaps a ROUND type first, so setType(2) becomes CORNER_BUY when the corner flag is set,
     * then restyles the button.
     */
    public void setType(int type){
        this.type = type;
        changeTypeByConfig();
        update();
    }
}
