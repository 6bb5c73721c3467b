/*
 * Confirms that the user wants to exit and then logs the client out. On OK the dialog closes and
 * performLogoff runs the home module's logoff action. It then drops the client data, clears the
 * order-form prefs and restarts the app at the home screen on a cleared task. A counter of
 * attempts limits performLogoff to three runs, after which it only shows an error toast.
 */
package br.com.mibevel.base.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import br.com.mibevel.base.HomeActivity;
import br.com.mibevel.base.R;
import br.com.mibevel.base.utils.ClientUtil;
import br.com.mibevel.base.utils.Methods;
import br.com.mibevel.base.utils.MibevelErrorMessage;
import br.com.mibevel.base.utils.RedirectEvaluator;
import br.com.mibevel.cartpresenter.CartCallback;
import br.com.mibevel.controller.Controller;
import br.com.mibevel.controller.enumeration.ModuleName;
import br.com.mibevel.provider.model.CardController;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Redirect;
import br.com.mibevel.utils.base.CartUtils;
import br.com.mibevel.utils.ui.MibevelBaseActivity;

public class ConfirmLogoffDialog extends br.com.mibevel.utils.ui.dialog.MibevelDialog
{
	/**
	 * Null when the dialog was built from a context that is not an Activity.
	 */
	@Nullable
	private final Activity	activity;
	/**
	 * Counts logoff attempts on this dialog and is never reset.
	 */
	private       int       tries	= 0;
	
	public ConfirmLogoffDialog(Context context)
	{
		super(context, br.com.mibevel.utils.ui.dialog.MibevelDialog.Type.INFORMATION);
		
		if (context instanceof Activity)
		{
			this.activity = (Activity) context;
		}
		else
		{
			this.activity = null;
		}
		
		setTitle(R.string.label_really_want_exit);
		setOkText(R.string.label_exit);
		setCancelText(R.string.label_cancel);
		
		setOnCancelClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ConfirmLogoffDialog.this.dismiss();
			}
		});
		
		setOnOkClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ConfirmLogoffDialog.this.dismiss();
				performLogoff();
			}
		});
	}
	
	@Nullable
	private Activity getActivity()
	{
		return activity;
	}
	
	private void performLogoff()
	{
		if (tries >= 3)
		{
			MibevelBaseActivity.dissmissLoadingDialog(getActivity());
			
			Toast.makeText(getContext(), getContext().getString(R.string.error_message_unexpected), Toast.LENGTH_SHORT).show();
		}
		else
		{
			// On the first run tries goes from 0 to 1 and the plain loading dialog appears; on the
			// second run tries becomes 2 and the message is built with 2 and 3. After the third
			// run tries is 3, so the next call takes the error branch.
			if (tries++ == 0)
			{
				MibevelBaseActivity.showLoadingDialog(getActivity());
			}
			else
			{
				MibevelBaseActivity.showLoadingDialog(getActivity(), getContext().getResources().getString(R.string.label_progress_dialog_wait_try, tries, 3));
			}
			
			// Runs the home module's logoff action through the controller before the local client
			// data is dropped.
			Controller.callAction(getContext(), ModuleName.B2B_HOME, "defaultLogoffAction", null);
			
			ClientUtil.logoutClient(getContext());
			
			MibevelBaseActivity.dissmissLoadingDialog(getActivity());
			
			Methods.CleanOrderFormSP(getContext());
			
			// Clears the back stack and starts a new task at the home screen, through the activity
			// field, which is set only when the dialog was built from an Activity.
			Intent intent = new Intent(getActivity(), HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			getActivity().startActivity(intent);
		}
	}
	
	/**
	 * Cart callback: on success saves the returned cart, drops both stored cards and redirects to
	 * the splash screen; on error shows the mapped error message.
	 */
	private CartCallback.CartReturn cartReturn = new CartCallback.CartReturn()
	{
		@Override
		public void returnSuccess(@NonNull Cart cart)
		{
			MibevelBaseActivity.dissmissLoadingDialog(ConfirmLogoffDialog.this.getActivity());
			
			CartUtils.save(getContext(), cart);
			
			CardController.getInstance().setCreditCard1(null);
			CardController.getInstance().setCreditCard2(null);
			
			Redirect redirect = new Redirect();
			redirect.setType(Redirect.RedirectType.SplashScreen);
			RedirectEvaluator.evaluate(getContext(), redirect);
		}
		
		@Override
		public void returnError(@NonNull MibevelError error)
		{
			MibevelBaseActivity.dissmissLoadingDialog(ConfirmLogoffDialog.this.getActivity());
			
			Toast.makeText(getContext(), MibevelErrorMessage.getMessage(getContext(), error), Toast.LENGTH_SHORT).show();
		}
	};
	
}
