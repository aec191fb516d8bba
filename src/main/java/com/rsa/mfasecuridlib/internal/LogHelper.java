/*
 * Formats log lines as [SECURIDLIB.class.method] message and forwards them to one static ILogger;
 * for example class A, method run and message hi give [SECURIDLIB.A.run] hi. Every log method
 * copies logger into a local once and does nothing when it is null, so output stays off until a
 * logger is assigned. All overloads end in the five-argument buildMessage, which can also add
 * extra detail and an exception stack trace as further lines.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.utility.ILogger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public class LogHelper {
	private final static String PREFIX = "SECURIDLIB."; //$NON-NLS-1$
	private final static String DOT = "."; //$NON-NLS-1$
	private final static String SPACE = " "; //$NON-NLS-1$
	private final static String BEFORE_TIME = "[";//$NON-NLS-1$
	private final static String AFTER_TIME = "]";//$NON-NLS-1$
	private final static String END_LINE = "\n"; //$NON-NLS-1$
	/**
	 * Null disables all output; it may be replaced at any time, which is why each method copies it
	 * to a local before the null check and the call.
	 */
	public static ILogger logger;

	public static String buildMessage(String clazz, String message) {
		// With an empty method the bracket holds only the prefix and the class, e.g.
		// [SECURIDLIB.A] hi.
		return buildMessage(clazz, "", message, "", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
	public static void logError(String clazz, String message) {
		ILogger current = logger;
		if (current != null) current.logError(buildMessage(clazz, message));
	}
	public static void logInfo(String clazz, String message) {
		ILogger current = logger;
		if (current != null) current.logInfo(buildMessage(clazz, message));
	}
	public static void logVerbose(String clazz, String message) {
		ILogger current = logger;
		if (current != null) current.logVerbose(buildMessage(clazz, message));
	}
	public static void logWarn(String clazz, String message) {
		ILogger current = logger;
		if (current != null) current.logWarn(buildMessage(clazz, message));
	}

	public static String buildMessage(String clazz, String method, String message) {
		return buildMessage(clazz, method, message, "", null); //$NON-NLS-1$
	}
	public static void logError(String clazz, String method, String message) {
		ILogger current = logger;
		if (current != null) current.logError(buildMessage(clazz, method, message));
	}
	public static void logInfo(String clazz, String method, String message) {
		ILogger current = logger;
		if (current != null) current.logInfo(buildMessage(clazz, method, message));
	}
	public static void logVerbose(String clazz, String method, String message) {
		ILogger current = logger;
		if (current != null) current.logVerbose(buildMessage(clazz, method, message));
	}
	public static void logWarn(String clazz, String method, String message) {
		ILogger current = logger;
		if (current != null) current.logWarn(buildMessage(clazz, method, message));
	}

	/**
	 * The shorter overloads pass an empty additional string, which is not null, so at the LOW
	 * level they still end the message with a newline.
	 */
	public static String buildMessage(String clazz, String method, String message, String additional, Throwable exception) {
		StringBuilder sb = new StringBuilder();
		sb.append(BEFORE_TIME);
		sb.append(PREFIX);
		sb.append(clazz);
		// A null or empty method also drops the dot, so no trailing dot appears inside the
		// bracket.
		if (method != null && method.length() > 0) {
			sb.append(DOT);
			sb.append(method);
		}
		sb.append(AFTER_TIME);
		sb.append(SPACE);
		sb.append(message);

		// additional details are only written at the low security level
		if (additional != null) {
			// The logger is read again here, so with no logger the extra detail is left out even
			// though the message is still built.
			ILogger current = logger;
			if (current != null && current.getSecurityLevel() == ILogger.SecurityLevel.LOW) {
				sb.append(END_LINE);
				sb.append(additional);
			}
		}

		if (exception != null) {
			sb.append(END_LINE);

			// stack traces of unknown-host failures are left out
			boolean filter = false;
			Throwable e = exception;
			// The whole cause chain is searched, so an UnknownHostException wrapped inside another
			// exception also suppresses the trace.
			while (e != null) {
				if (e instanceof UnknownHostException) {
					filter = true;
					break;
				}
				e = e.getCause();
			}

			String extractedStack = "";
			if (!filter) {
				StringWriter writer = new StringWriter();
				PrintWriter printWriter = new PrintWriter(writer);
				exception.printStackTrace(printWriter);
				printWriter.flush();
				extractedStack = writer.toString();
			}

			// When the filter applies, only the newline appended above follows the message.
			sb.append(extractedStack);
		}

		return sb.toString();
	}
	public static void logError(String tag, String method, String message, Throwable t) {
		ILogger current = logger;
		if (current != null) current.logError(buildMessage(tag, method, message, "", t)); //$NON-NLS-1$
	}

	/**
	 * Same as the four-argument form with an empty method name.
	 */
	public static void logError(String tag, String message, Throwable t) {
		ILogger current = logger;
		if (current != null) current.logError(buildMessage(tag, "", message, "", t)); //$NON-NLS-1$
	}

	public static void logVerbose(String clazz, String method, String message, String additional) {
		ILogger current = logger;
		if (current != null) current.logVerbose(buildMessage(clazz, method, message, additional, null));
	}
}
