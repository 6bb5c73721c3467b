/*
 * Builds one name/value row of a product's specifications by inflating widget_specification into
 * this LinearLayout and filling its two text views from an OrderSpecification.
 */
package br.com.mibevel.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.OrderSpecification;

/**
 * One specification of the product page: its name and its value. Built only from code.
 */
@SuppressLint("ViewConstructor")
public class MibevelSpecification extends LinearLayout {

    public MibevelSpecification(Context context, OrderSpecification specification, boolean hideSeparator) {
        super(context);

        // With this as the root, inflate attaches the layout's views here and returns this, so the
        // lookups below search this row's own tree.
        View view = inflate(context, R.layout.widget_specification, this);
        // GONE also frees the separator's space, unlike INVISIBLE.
        view.findViewById(R.id.product_separator).setVisibility(hideSeparator ? GONE : VISIBLE);

        ((TextView) view.findViewById(R.id.widget_specification_title)).setText(specification.getName());
        ((TextView) view.findViewById(R.id.widget_specification_value)).setText(Html.fromHtml(String.valueOf(specification.getValue())));
    }
}
