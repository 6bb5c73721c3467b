/*
 * Gives service observers a default error path: hide the activity's loading dialog if there is
 * one, then show the error as a short toast. Only onError is defined here, so subclasses still
 * supply the rest of ServiceObserver.
 */
package br.com.mibevel.base.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.utils.ServiceObserver;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

/**
 * Return class with standard error handling
 */

public abstract class ErrorHandledReturn<T> extends ServiceObserver<T>
{
    /**
     * Application context, so the toast can still be shown after the activity has gone.
     */
    protected final Context context;
    /**
     * Weak so that a pending request does not keep a finished activity alive; null when built from
     * a plain Context.
     */
    protected final WeakReference<Activity> activity;

    public ErrorHandledReturn(Context context, Class<T> clazz)
    {
        super(clazz);
        this.context = context.getApplicationContext();
        this.activity = null;
    }

    public ErrorHandledReturn(Context context, Type type)
    {
        super(type);
        this.context = context.getApplicationContext();
        this.activity = null;
    }

    public ErrorHandledReturn(Activity activity, Class<T> clazz)
    {
        super(clazz);
        this.context = activity.getApplicationContext();
        this.activity = new WeakReference<>(activity);
    }

    public ErrorHandledReturn(Activity activity, Type type)
    {
        super(type);
        this.context = activity.getApplicationContext();
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void onError(MibevelError error)
    {
        // Two checks are needed: Context-built instances have no reference, and the activity may
        // already have been collected.
        if (this.activity != null)
        {
            Activity refedActivity = this.activity.get();

            if (refedActivity != null)
            {
                ToolbarActivityHelper.dissmissLoadingDialog(refedActivity);
            }
        }

        Toast.makeText(context, MibevelErrorMessage.getMessage(context, error), Toast.LENGTH_SHORT).show();
    }
}
