/*
 * All public methods funnel into log. It checks the global switch, takes a tag from the caller's
 * class when none is given, drops ignored tags, formats the text, adds caller frames and a stack
 * trace, and writes to Logcat. The caller is found by walking a fresh stack trace past DPLog's own
 * frames. The switch and the ignored-tag set are static, shared by every thread, and may change
 * while other threads log.
 */
package co.cytero.core.util;

import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Logcat front end. The method letter is the level (v, d, i, w, e); a trailing t takes an explicit
 * tag, otherwise the tag is made from the calling class. Messages are String.format patterns; when
 * the last argument is a Throwable its stack trace is logged as well. The trace variants append the
 * given number of caller frames to the message.
 */
public class DPLog {
    private static final String TAG_PREFIX = "DP.";

    /**
     * volatile, so a switch made on one thread is seen by loggers on other threads.
     */
    private static volatile boolean sEnabled = true;
    /**
     * A concurrent set, so tags can be added while other threads check it.
     */
    private static final Set<String> sIgnoredTags = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    /**
     * Drops every later message logged with exactly this tag.
     */
    public static void ignoreTag(String tag) {
        sIgnoredTags.add(tag);
    }

    /**
     * For a caller class Player this gives "DP.Player", the same tag that log builds when none is
     * given.
     */
    public static String createTag(String name) {
        return TAG_PREFIX + name;
    }

    /**
     * Class name and identity hash, which tells instances apart without calling their toString.
     */
    public static String asString(Object object) {
        if (object == null) {
            return "null";
        }
        // Anonymous classes have an empty simple name, so they show as "@" followed by the hash.
        return object.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(object));
    }

    /**
     * Logs the calling method, to mark that execution passed there.
     */
    public static void checkpoint() {
        if (sEnabled) {
            // sEnabled is checked before the call because building the argument already walks the
            // stack. log also skips every DPLog frame, so it finds the same caller.
            log(Log.DEBUG, null, null, 0, methodName(callerFrame()), null);
        }
    }

    public static void checkpoint(String tag) {
        if (sEnabled) {
            log(Log.DEBUG, tag, null, 0, methodName(callerFrame()), null);
        }
    }

    public static void v(String format, Object... args) {
        log(Log.VERBOSE, null, null, 0, format, args);
    }

    public static void vt(String tag, String format, Object... args) {
        log(Log.VERBOSE, tag, null, 0, format, args);
    }

    /**
     * depth is the number of caller frames appended; 0 or less adds none.
     */
    public static void vtrace(String tag, int depth, String format, Object... args) {
        log(Log.VERBOSE, tag, null, depth, format, args);
    }

    public static void d(String format, Object... args) {
        log(Log.DEBUG, null, null, 0, format, args);
    }

    public static void dt(String tag, String format, Object... args) {
        log(Log.DEBUG, tag, null, 0, format, args);
    }

    public static void dtrace(int depth, String format, Object... args) {
        log(Log.DEBUG, null, null, depth, format, args);
    }

    public static void dtrace(String tag, int depth, String format, Object... args) {
        log(Log.DEBUG, tag, null, depth, format, args);
    }

    public static void i(String format, Object... args) {
        log(Log.INFO, null, null, 0, format, args);
    }

    public static void it(String tag, String format, Object... args) {
        log(Log.INFO, tag, null, 0, format, args);
    }

    public static void itrace(String tag, int depth, String format, Object... args) {
        log(Log.INFO, tag, null, depth, format, args);
    }

    public static void w(String format, Object... args) {
        log(Log.WARN, null, null, 0, format, args);
    }

    public static void w(Throwable throwable) {
        log(Log.WARN, null, throwable, 0, null, null);
    }

    public static void wt(String tag, String format, Object... args) {
        log(Log.WARN, tag, null, 0, format, args);
    }

    public static void wt(String tag, Throwable throwable) {
        log(Log.WARN, tag, throwable, 0, null, null);
    }

    public static void e(String format, Object... args) {
        log(Log.ERROR, null, null, 0, format, args);
    }

    public static void e(Throwable throwable) {
        log(Log.ERROR, null, throwable, 0, null, null);
    }

    public static void e(Throwable throwable, String format, Object... args) {
        log(Log.ERROR, null, throwable, 0, format, args);
    }

    public static void et(String tag, String format, Object... args) {
        log(Log.ERROR, tag, null, 0, format, args);
    }

    public static void et(String tag, Throwable throwable) {
        log(Log.ERROR, tag, throwable, 0, null, null);
    }

    public static void et(String tag, Throwable throwable, String format, Object... args) {
        log(Log.ERROR, tag, throwable, 0, format, args);
    }

    /**
     * A "what a terrible failure" report, sent through Log.wtf.
     */
    public static void wtf(String format, Object... args) {
        log(Log.ASSERT, null, null, 0, format, args);
    }

    private static void log(int priority, String tag, Throwable throwable, int depth, String format, Object[] args) {
        if (!sEnabled) {
            return;
        }
        // The stack walk happens only when no tag is given; a lambda in class Foo also gets
        // "DP.Foo".
        if (tag == null) {
            tag = createTag(className(callerFrame()));
        }
        // Ignoring an automatic tag such as "DP.Foo" silences every untagged call made from Foo.
        if (sIgnoredTags.contains(tag)) {
            return;
        }
        // Lets d("failed %s", id, e) log e's trace: String.format ignores the extra argument, and
        // the Throwable is picked up here. An explicit throwable wins.
        if (throwable == null && args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            throwable = (Throwable) args[args.length - 1];
        }

        StringBuilder message = new StringBuilder();
        if (format != null) {
            message.append(format(format, args));
        } else if (throwable != null) {
            message.append(throwable);
        }
        if (depth > 0) {
            appendTrace(message, depth);
        }
        if (throwable != null) {
            message.append('\n').append(Log.getStackTraceString(throwable));
        }

        // ASSERT goes to Log.wtf; every other level is written with its own priority.
        if (priority == Log.ASSERT) {
            Log.wtf(tag, message.toString());
        } else {
            Log.println(priority, tag, message.toString());
        }
    }

    private static String format(String format, Object[] args) {
        // Without arguments the text is not formatted, so "100%" prints as is instead of failing.
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            // Locale.US keeps number formats the same on every device, so 1.5 never becomes 1,5.
            return String.format(Locale.US, format, args);
        } catch (IllegalFormatException e) {
            // A pattern that does not match its arguments still gets logged, with the raw values.
            return format + " " + Arrays.toString(args);
        }
    }

    /**
     * Frames from callerIndex on are the caller and its callers. With depth 2, from A.run called
     * by B.start, it appends lines for A.run and B.start. Fewer frames left means fewer lines.
     */
    private static void appendTrace(StringBuilder message, int depth) {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        int start = callerIndex(stack);
        for (int i = start; i < stack.length && i < start + depth; i++) {
            message.append("\n    at ").append(stack[i]);
        }
    }

    /**
     * First frame outside this class, that is the code that called DPLog.
     */
    private static StackTraceElement callerFrame() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        int index = callerIndex(stack);
        // A stack made only of DPLog frames gives null, which className and methodName turn into
        // fallback names.
        return index < stack.length ? stack[index] : null;
    }

    /**
     * Index 0 is the DPLog method that built the Throwable, so the walk skips DPLog frames until
     * the first foreign one; if there is none it returns stack.length.
     */
    private static int callerIndex(StackTraceElement[] stack) {
        int i = 0;
        while (i < stack.length && DPLog.class.getName().equals(stack[i].getClassName())) {
            i++;
        }
        return i;
    }

    /**
     * Simple name of the outermost class, so lambdas and inner classes log under their owner.
     */
    private static String className(StackTraceElement frame) {
        if (frame == null) {
            return "DPLog";
        }
        String name = frame.getClassName();
        // For "a.b.Player$Listener$1" the last dot leaves "Player$Listener$1", and cutting at the
        // first $ gives "Player".
        name = name.substring(name.lastIndexOf('.') + 1);
        int inner = name.indexOf('$');
        return inner > 0 ? name.substring(0, inner) : name;
    }

    private static String methodName(StackTraceElement frame) {
        if (frame == null) {
            return "checkpoint";
        }
        return className(frame) + "." + frame.getMethodName() + "() line " + frame.getLineNumber();
    }
}
