/*
 * A titled header view: it inflates the default title layout into itself, keeps the title text
 * view for setText, and paints the divider with the detail color of the current store theme. In
 * layout-editor preview (edit mode) it uses a mocked theme instead of the one from StoreTheme.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.MibevelTheme;
import br.com.mibevel.provider.singleton.StoreTheme;

public class MibevelTitle extends RelativeLayout {

    private Context context = null;

    private TextView titleText;
    private View divisor;

    public MibevelTitle(Context context) {
        super(context);
        this.context = context;
        this.init();
    }

    public MibevelTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.init();
    }

    /**
     * Relies on init having found titleText; both constructors run init before returning.
     */
    public void setText(String title) {
        titleText.setText(title);
    }

    @SuppressWarnings("deprecation")
    private void init() {
        inflate(context, R.layout.widget_title_default, this);
        titleText = (TextView) findViewById(R.id.titleText);
        divisor = findViewById(R.id.widgetDivider);
        MibevelTheme store = this.isInEditMode() ? StoreTheme.getMockedTheme() : StoreTheme.getInstance(getContext()).getMibevelTheme();
        divisor.setBackgroundColor(store.getDetailColor().getFormattedColor());
    }
}
