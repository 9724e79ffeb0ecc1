/*
 * Logs under the given class's simple name as the Log tag; instances come only from create.
 */
package com.fenmetro.huesdk.utils;

import android.util.Log;

import java.util.Locale;

/** Debug logging through android.util.Log, with String.format arguments. */
public class Logger {

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger create(Class<?> type) {
        return new Logger(type.getSimpleName());
    }

    public void debug(String format, Object... args) {
        // With no arguments the text goes out unformatted, so a stray % in it can't make
        // String.format throw.
        Log.d(tag, args.length == 0 ? format : String.format(Locale.US, format, args));
    }

    public void error(String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
