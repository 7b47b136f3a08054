package com.landerex.uncaughtexception;

import android.content.Context;
import android.content.Intent;

import com.landerex.parents.service.ExceptionInfoService;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Hands the stack trace of a crash to ExceptionInfoService (extra "info"), then lets the handler
 * that was installed before the first DefaultExceptionHandler end the process as usual.
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

	private final Context context;
	private final Thread.UncaughtExceptionHandler previous;

	public DefaultExceptionHandler(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
		// Skips an installed DefaultExceptionHandler and takes its previous, so a second instance
		// never chains into a loop or reports twice.
		this.previous = installed instanceof DefaultExceptionHandler
				? ((DefaultExceptionHandler) installed).previous : installed;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		// The whole trace, causes included, as one string for the extra.
		ex.printStackTrace(new PrintWriter(trace));
		try {
			Intent intent = new Intent(context, ExceptionInfoService.class);
			intent.putExtra("info", trace.toString());
			context.startService(intent);
		} catch (RuntimeException e) {
			// the crash report must not hide the crash itself
		}
		// With no earlier handler, nothing here ends the process.
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
