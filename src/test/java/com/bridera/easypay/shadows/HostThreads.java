package com.bridera.easypay.shadows;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Host-side fix: Util_Toast shows its toasts from Timer threads, and such a late show() throws once its
 * test's sandbox is gone. With no default handler in the JVM, Bugly's crash handler answers any uncaught
 * exception with System.exit, which would end the whole test run; with this one it hands it on to be logged.
 */
public class HostThreads extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                System.err.println("uncaught in " + t.getName() + ": " + e);
            }
        });
    }
}
