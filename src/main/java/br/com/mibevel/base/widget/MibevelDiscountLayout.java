/*
 * Shows a discount flag whose shape and text format come from the store theme's discount flag
 * type. init runs once per instance, picks one TextView from the inflated layout and one format
 * string, and optionally recolors the text. setDiscount then fills that label, tints its
 * background with the theme's flag color, or hides the label when the discount falls below the
 * configured minimum.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.MibevelTheme;
import br.com.mibevel.provider.singleton.StoreConfig;
import br.com.mibevel.provider.singleton.StoreTheme;

/**
 * A view to show the discount view.
 * <p/>
 * This class must be only used in the list and grid adapter.
 */
public class MibevelDiscountLayout extends RelativeLayout {

    /**
     * Format string chosen in init; setDiscount passes it a single integer, so it must hold one
     * integer placeholder.
     */
    private String discountStringFormat;
    private Context context;
    /**
     * The one label picked for the current flag type; every later call in this class writes to it.
     */
    private TextView discountLabel;

    public MibevelDiscountLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public MibevelDiscountLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        View view = inflate(context, R.layout.widget_discount_layout, this);

        // Stays 0 if reading the theme throws, and 0 is then compared against the enum ordinals
        // like any other value.
        int discountType = 0;

        // If the theme can't be read, the default flag type is used.
        try {
            final MibevelTheme theme = isInEditMode()?StoreTheme.getMockedTheme() : StoreTheme.getInstance(getContext()).getMibevelTheme();
            discountType = theme.getDiscountFlagType();
        }catch (Exception ex){
        }


        // Each branch maps a flag type, compared by enum ordinal, to a TextView id in
        // widget_discount_layout and to a format string. Any value that matches no ordinal falls
        // through to the circular flag.
        if (discountType == MibevelTheme.DiscountFlagListType.Square.ordinal()) {
            discountLabel = (TextView) view.findViewById(R.id.widget_discount_Square);
            discountStringFormat = context.getString(R.string.multiline_discount_label);

        } else if (discountType == MibevelTheme.DiscountFlagListType.DoublePointedHorizontal.ordinal()) {
            discountLabel = (TextView) view.findViewById(R.id.widget_discount_DoublePointedHorizontal);
            discountStringFormat = context.getString(R.string.singleline_discount_label_without_off);

        } else if (discountType == MibevelTheme.DiscountFlagListType.Circular.ordinal()) {
            discountLabel = (TextView) view.findViewById(R.id.widget_discount_circle);
            discountStringFormat = context.getString(R.string.multiline_discount_label);

        } else if (discountType == MibevelTheme.DiscountFlagListType.CutedHorizontal.ordinal()) {
            discountLabel = (TextView) view.findViewById(R.id.widget_discount_CutedHorizontal);
            discountStringFormat = context.getString(R.string.singleline_discount_label);

        } else if (discountType == MibevelTheme.DiscountFlagListType.SinglePointedHorizontal.ordinal()) {
            discountLabel = (TextView) view.findViewById(R.id.widget_discount_SinglePointedHorizontal);
            discountStringFormat = context.getString(R.string.singleline_discount_label_without_off);

        } else if (discountType == MibevelTheme.DiscountFlagListType.Ticket.ordinal()) {
            discountLabel = (TextView) view.findViewById(R.id.widget_discount_Ticket);
            discountStringFormat = context.getString(R.string.singleline_discount_label_only);

        } else if (discountType == MibevelTheme.DiscountFlagListType.Triangular.ordinal()) {
            discountLabel = (TextView) view.findViewById(R.id.widget_discount_Triangular);
            discountStringFormat = context.getString(R.string.singleline_discount_label_without_off);
            // Only the triangular flag is rotated, tilting its text by 45 degrees
            // counter-clockwise.
            discountLabel.setRotation(-45);

        } else {
            // default view
            discountLabel = (TextView) view.findViewById(R.id.widget_discount_circle);
            discountStringFormat = context.getString(R.string.multiline_discount_label);
        }

        // The text color is replaced only when the theme's formatted color is non-zero; otherwise
        // the layout's own color is kept.
        if (( isInEditMode()?StoreTheme.getMockedTheme() : StoreTheme.getInstance(getContext()).getMibevelTheme()).getDiscountFlagTextColor().getFormattedColor() != 0) {
            discountLabel.setTextColor(StoreTheme.getInstance(context).getMibevelTheme().getDiscountFlagTextColor().getFormattedColor());
        }

    }

    /**
     * Sets a discount number.
     * The discount label hides itself if the number provided is 0 or less, or below the configured minimum.
     *
     * @param discount The discount number to be showed.
     */
    public void setDiscount(int discount) {
        // The whole layout is made visible first, so after a rejected discount the container stays
        // visible and only the label is gone.
        setVisibility(VISIBLE);
        // Both checks must pass. With minimunDiscount set to 10, a discount of 5 hides the label,
        // while 15 is shown as String.format(discountStringFormat, 15).
        if (discount > 0 && discount >= StoreConfig.getInstance(context).getConfigurationInteger(ConfigurationEnum.minimunDiscount)) {
            discountLabel.setText(String.format(discountStringFormat, discount));
            discountLabel.setVisibility(VISIBLE);
            // The label's background is wrapped with DrawableCompat so setTint also works on older
            // platform versions; the wrapped drawable is then set back as the background.
            Drawable wrappedDrawable = DrawableCompat.wrap(discountLabel.getBackground());
            MibevelTheme mMibevelTheme = isInEditMode()?StoreTheme.getMockedTheme() : StoreTheme.getInstance(getContext()).getMibevelTheme();
            DrawableCompat.setTint(wrappedDrawable, mMibevelTheme.getDiscountFlagColor().getFormattedColor());
            // setBackground exists only from API 16; earlier versions need setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                discountLabel.setBackground(wrappedDrawable);
            } else {
                discountLabel.setBackgroundDrawable(wrappedDrawable);
            }

        } else {
            discountLabel.setVisibility(GONE);
        }
    }
}
