/*
 * Shows a fixed gift card description layout as a dialog whose OK button dismisses it; the
 * constructor does all the setup, and the window, when present, is stretched to full width with
 * its height wrapping the content.
 */
package br.com.mibevel.base.dialog;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.WindowManager;

import br.com.mibevel.base.R;

public class GiftCardDescriptionDialog extends AppCompatDialog {

    public GiftCardDescriptionDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_gift_card_description);
        findViewById(R.id.gift_card_description_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (getWindow() != null) {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
