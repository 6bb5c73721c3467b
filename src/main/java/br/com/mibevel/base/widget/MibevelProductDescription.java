/*
 * Product-description block for a product page. The constructor inflates the layout, shows or
 * hides the bottom separator once, and makes the description text open WebviewActivity when
 * tapped. setDescription renders an HTML string into the text view. The two private helpers
 * measure the text's full natural height and animate its layout height between a fixed 150dp and
 * that height.
 */
package br.com.mibevel.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.base.WebviewActivity;
import br.com.mibevel.provider.model.Product;

/**
 * Lint is silenced because the only constructor takes extra arguments, so this view cannot be
 * inflated from XML and must be built in code.
 */
@SuppressLint("ViewConstructor")
public class MibevelProductDescription extends FrameLayout {

    private TextView description;
    private ImageView moreIcon;
    private TextView moreText;
    private Context context;
    private Product product;

    private View gradient;
    private View moreGroup;

    public MibevelProductDescription(@NonNull final Context context, boolean hideBottomSeparator,
                                    Product product) {
        super(context);
        this.context = context;
        this.product = product;

        View v = inflate(context, R.layout.widget_product_description, this);
        description = v.findViewById(R.id.product_description_text);

        if (hideBottomSeparator) {
            v.findViewById(R.id.product_separator).setVisibility(GONE);
        } else {
            v.findViewById(R.id.product_separator).setVisibility(VISIBLE);
        }

        // The tap passes the Product's own description under the "content" extra, not the text
        // given to setDescription, so the two can differ when the caller sets other text.
        description.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebviewActivity.class);
                intent.putExtra("content", product.getDescription());
                context.startActivity(intent);
            }
        });
    }


    public void setDescription(String rawDescription) {
        // Html.fromHtml turns tags into styled spans, so rawDescription is read as HTML.
        description.setText(Html.fromHtml(rawDescription));
    }

    private void expand() {
        // Measuring with the current width as EXACTLY and a huge AT_MOST height gives the height
        // the whole text needs, not the height it is currently clipped to.
        description.measure(View.MeasureSpec.makeMeasureSpec(description.getWidth(), View
                .MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000000, View.MeasureSpec.AT_MOST));

        final int targtetHeight = description.getMeasuredHeight();

        // 150dp converted to pixels for the current screen; at density 2 this is 300px.
        final int collapsed = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());

        moreText.setText(getResources().getString(R.string.show_less));
        moreIcon.setImageResource(R.drawable.seta_cima);

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                ViewGroup.LayoutParams layoutParams = description.getLayoutParams();
                // At interpolatedTime 0 the height is the collapsed 150dp and at 1 it is the
                // measured full height, changing linearly in between.
                int newHeight = collapsed - (int) (interpolatedTime * (collapsed - targtetHeight));
                layoutParams.height = newHeight;
                description.requestLayout();
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration(Math.max(1, (int) ((targtetHeight - collapsed) / getContext().getResources().getDisplayMetrics().density)));
        // The duration set above is the pixel difference divided by density, one dp per
        // millisecond: a 900px target and 300px collapsed at density 2 give 300ms, while text
        // shorter than 150dp gives a negative value that Math.max turns into 1ms.
        description.startAnimation(a);
    }

    private void collapse() {
        description.measure(View.MeasureSpec.makeMeasureSpec(description.getWidth(), View
                .MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000000, View.MeasureSpec.AT_MOST));

        final int targtetHeight = description.getMeasuredHeight();
        final int collapsed = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());

        moreText.setText(getResources().getString(R.string.show_more));
        moreIcon.setImageResource(R.drawable.seta_baixo);

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                ViewGroup.LayoutParams layoutParams = description.getLayoutParams();
                // Mirror of the expansion: starts at the full measured height and shrinks linearly
                // to 150dp as interpolatedTime reaches 1.
                int newHeight = targtetHeight - (int) (interpolatedTime * (targtetHeight - collapsed));
                layoutParams.height = newHeight;
                description.requestLayout();
            }
        };

        // Expansion speed of 1dp/ms
        a.setDuration(Math.max(1, (int) ((targtetHeight - collapsed) / getContext().getResources().getDisplayMetrics().density)));
        a.start();

        description.startAnimation(a);
    }
}
