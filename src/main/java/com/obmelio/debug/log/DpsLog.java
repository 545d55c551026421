/*
 * Writes Android log lines whose tag is the category's enum name. The message goes through
 * String.format only when arguments are given, and a throwable's stack trace is appended on a new
 * line. Each public method only picks the priority and forwards to log; toast also shows the text
 * to the user.
 */
package com.obmelio.debug.log;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.obmelio.MainApplication;

/** Logging by category, with String.format-style messages. */
public final class DpsLog
{
    private DpsLog()
    {
    }

    public static void v(DpsLogCategory category, String format, Object... args)
    {
        log(Log.VERBOSE, category, null, format, args);
    }

    public static void d(DpsLogCategory category, String format, Object... args)
    {
        log(Log.DEBUG, category, null, format, args);
    }

    public static void i(DpsLogCategory category, String format, Object... args)
    {
        log(Log.INFO, category, null, format, args);
    }

    public static void w(DpsLogCategory category, String format, Object... args)
    {
        log(Log.WARN, category, null, format, args);
    }

    public static void w(DpsLogCategory category, Throwable t, String format, Object... args)
    {
        log(Log.WARN, category, t, format, args);
    }

    public static void e(DpsLogCategory category, String format, Object... args)
    {
        log(Log.ERROR, category, null, format, args);
    }

    public static void e(DpsLogCategory category, Throwable t)
    {
        // The throwable's text is passed with no arguments, so a % inside it is never read as a
        // format specifier.
        log(Log.ERROR, category, t, String.valueOf(t), new Object[0]);
    }

    public static void e(DpsLogCategory category, Throwable t, String format, Object... args)
    {
        log(Log.ERROR, category, t, format, args);
    }

    /** Logs the message and shows it to the user as a short toast on the main thread. */
    public static void toast(final DpsLogCategory category, final String message)
    {
        log(Log.INFO, category, null, message, new Object[0]);
        // Posting to the main looper lets toast be called from any thread; the log line is written
        // first, on the caller's thread.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(MainApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static void log(int priority, DpsLogCategory category, Throwable t, String format, Object[] args)
    {
        // Example: d(MODEL, "read %d pages", 4) logs "read 4 pages"; with no arguments "100%" is
        // logged as written instead of going through String.format, which would reject it.
        String message = args.length == 0 ? format : String.format(format, args);
        if (t != null)
        {
            message += '\n' + Log.getStackTraceString(t);
        }
        Log.println(priority, category.name(), message);
    }
}
