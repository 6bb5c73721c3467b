/*
 * Asks the user to confirm a change of sales channel and, on confirm, logs the client out.
 * performLogoff shows a loading dialog and stores false for the default-channel preference. It
 * then logs the client out, asks the cart service to remove the client from the locally held cart,
 * and clears the order-form prefs. cartReturn then closes the loading dialog. On success it shows
 * any cart messages, drops the stored cards and redirects to the splash screen; on failure it
 * shows a toast for the error code.
 */
package br.com.mibevel.base.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import br.com.mibevel.base.R;
import br.com.mibevel.base.SelectSaleChannelActivity;
import br.com.mibevel.base.cart.CartManager;
import br.com.mibevel.base.utils.ClientUtil;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.utils.RedirectEvaluator;
import br.com.mibevel.base.widget.MibevelToastNotification;
import br.com.mibevel.cartpresenter.CartCallback;
import br.com.mibevel.cartpresenter.CartService;
import br.com.mibevel.provider.model.CardController;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Redirect;
import br.com.mibevel.provider.singleton.MibevelConfig;

public class ConfirmExitSalesChannelDialog extends AlertDialog
{
	/**
	 * Created in performLogoff before the cart request, so that the callback can show cart
	 * messages or an error through it.
	 */
	private MibevelToastNotification	toast;
	/**
	 * Context given at construction; performLogoff casts it to Activity for the toast, so the
	 * dialog has to be built with an Activity.
	 */
	Context							oContext;
	
	public ConfirmExitSalesChannelDialog(Context context)
	{
		super(context);
		this.oContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The buttons are registered before super.onCreate, which builds the button views from
		// them.
		setButton(AlertDialog.BUTTON_NEGATIVE, getContext().getString(R.string.label_cancel), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dismiss();
			}
		});
		setButton(AlertDialog.BUTTON_POSITIVE, getContext().getString(R.string.label_change), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				performLogoff();
			}
		});
		
		setTitle(R.string.label_really_want_change);
		
		super.onCreate(savedInstanceState);
		
		// getButton returns the view only after super.onCreate. Setting a View listener replaces
		// the default click handling, so this listener runs instead of the one given to setButton:
		// it closes the dialog, then logs off.
		getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
				performLogoff();
			}
		});
	}
	
	private void performLogoff()
	{
		Methods.showLoadingDialog(oContext);
		// Stores false under the default-sales-channel key before the client is logged out.
		MibevelConfig.getOurInstance().getSharedPreferences(getContext()).edit().putBoolean(SelectSaleChannelActivity.SALES_CHANNEL_DEFAULT_SP, false).apply();
		ClientUtil.logoutClient(oContext);
		
		toast = MibevelToastNotification.getInstance((Activity) oContext);
		// The cart is read locally and sent to have the client removed; the order-form prefs are
		// cleared right after the call, without waiting for its result.
		CartService.getInstance(getContext()).removeClient(new CartManager(oContext).getCart(), cartReturn);
		Methods.CleanOrderFormSP(oContext);
		
	}
	
	CartCallback.CartReturn cartReturn = new CartCallback.CartReturn()
	{
		@Override
		public void returnSuccess(Cart cart)
		{
			Methods.dismissLoadingDialog();
			if (cart != null)
			{
				// Shows the cart messages only when the first one has text.
				if (cart.getMessages() != null && cart.getMessages().size() > 0 && cart.getMessages().get(0).getMessage() != null)
				{
					toast.setMessages(cart.getMessages());
					toast.show();
				}
				
				// Drops both stored credit cards before the redirect to the splash screen.
				CardController.getInstance().setCreditCard1(null);
				CardController.getInstance().setCreditCard2(null);
				
				Redirect redirect = new Redirect();
				redirect.setType(Redirect.RedirectType.SplashScreen);
				RedirectEvaluator.evaluate(oContext, redirect);
			}
			else
			{
				Toast.makeText(oContext, oContext.getString(R.string.error_message_unexpected), Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		public void returnError(MibevelError error)
		{
			Methods.dismissLoadingDialog();
			switch (error.getCode())
			{
			case -1:
				Toast.makeText(oContext, oContext.getString(R.string.error_message_unexpected), Toast.LENGTH_SHORT).show();
				break;
			case -2:
				Toast.makeText(oContext, "Sem internet!", Toast.LENGTH_SHORT).show();
				break;
			case -3:
				Toast.makeText(oContext, oContext.getString(R.string.message_generic_error_try_again), Toast.LENGTH_SHORT).show();
				break;
			// Other codes go through the custom toast, and only when the error has a message.
			default:
				if (!TextUtils.isEmpty(error.getMessage()))
				{
					toast.setMessage(error);
					toast.show();
				}
			}
		}
	};
	
}
