/*
 * Alert dialog whose body is the dialog_crash layout, keeping the context it was built with in
 * each of its three constructors.
 */
package br.com.mibevel.base.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;

import br.com.mibevel.base.R;
import br.com.mibevel.base.widget.MibevelButton;

public class CrashDialog extends AlertDialog {
	
	private Context context = null;
	private MibevelButton btn_ok = null;
	private MibevelButton btn_feedback = null;
	
	public CrashDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	public CrashDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}
	
	public CrashDialog(Context context, @StyleRes int theme) {
	    super(context, theme);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    // The view is set before super.onCreate because AlertDialog builds its content there.
	    View layout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_crash, null);
        setView(layout);
		
		super.onCreate(savedInstanceState);		
	}
}
