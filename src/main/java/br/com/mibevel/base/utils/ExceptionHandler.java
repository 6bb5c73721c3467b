/*
 * Acts as a thread's uncaught-exception handler. It hides any loading dialog, prints the stack
 * trace to standard error, opens HelpActivity in a fresh task with the trace attached, and then
 * ends the process.
 */
package br.com.mibevel.base.utils;

import android.content.Context;
import android.content.Intent;

import br.com.mibevel.base.HelpActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler
{
    public static final String TAG        = "ExceptionHandler";
    public static final String TAG_TRACE  = "ExceptionHandler_TRACE";
    private final Context mContext;
    private final Class<?> mActivityClass;
    private Thread.UncaughtExceptionHandler defaultUEH;

    // constructor
    public ExceptionHandler(Context context, Class<?> c)
    {
        mContext = context;
        mActivityClass = c;
        defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception)
    {
        Methods.dismissLoadingDialog();

        StringWriter stackTrace = new StringWriter();

        exception.printStackTrace(new PrintWriter(stackTrace));
        System.err.println(stackTrace);

        Intent intent = new Intent(mContext, HelpActivity.class);
        String s = stackTrace.toString();

        // The same trace goes out twice: under TAG with a prefix, and under TAG_TRACE as is.
        intent.putExtra(TAG, "Exception is: " + stackTrace.toString());
        intent.putExtra(TAG_TRACE, s);
        // NEW_TASK lets a non-activity context start the screen; CLEAR_TASK drops the back stack
        // that crashed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        mContext.startActivity(intent);

        // Ends the process right after the start is requested, so control never returns to the
        // crashed thread.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
