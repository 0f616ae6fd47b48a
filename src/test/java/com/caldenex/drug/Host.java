package com.caldenex.drug;

import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.pelvevik.framework.widget.pulltorefresh.PullToRefreshListView;

import java.time.Duration;

import java.util.function.BooleanSupplier;

/** What the tests need of the host: a device in touch mode, and time for replies to arrive. */
public final class Host {

    private Host() {
    }

    /** A device that a finger started is in touch mode. */
    public static void touchMode() throws Exception {
        ((Instrumentation) Class.forName("androidx.test.platform.app.InstrumentationRegistry")
                .getMethod("getInstrumentation").invoke(null)).setInTouchMode(true);
    }

    /**
     * Read once when the class loads, before any tlsOnly call, so anyNetwork puts back the value
     * the JVM started with.
     */
    private static final String HTTP_PROXY_PORT = System.getProperty("http.proxyPort");

    /** From now on plain HTTP reaches no server, only TLS does (until anyNetwork()). */
    public static void tlsOnly() {
        // Only the plain-HTTP proxy port changes; the https.* proxy properties stay as they are.
        System.setProperty("http.proxyPort", "1");
    }

    /** Plain HTTP reaches the servers again. */
    public static void anyNetwork() {
        System.setProperty("http.proxyPort", HTTP_PROXY_PORT);
    }

    /** Runs the main looper until DONE holds, for 15 s at most; returns whether it held. */
    public static boolean runUntil(BooleanSupplier done) {
        // Each round runs what is due on the main looper and checks, then sleeps 20 ms of real
        // time so background threads can post their replies.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Turned into an unchecked exception so callers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
        return false;
    }

    /** The live threads of the app's Volley request queues. */
    public static int volleyThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Counted by the package of the thread's class, so threads of other libraries are not
            // included.
            if (thread.getClass().getName().startsWith("com.android.volley.")) {
                count++;
            }
        }
        return count;
    }

    /** Runs the main looper for MILLIS. */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        // The condition is time, so this returns after MILLIS; past 15 s, runUntil gives up first.
        runUntil(() -> System.currentTimeMillis() >= end);
    }

    /** A finger pulls the list up from its last row. */
    public static void pullUp(PullToRefreshListView view) {
        ListView rows = view.getRefreshableView();
        // The last row is selected and the looper run for a second, so the list sits at the bottom
        // before the finger goes down.
        rows.setSelection(rows.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The finger lands 5 px above the bottom edge, inside the view.
        float y = view.getHeight() - 5;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves of 30 px every 10 ms make 600 px upwards in 200 ms, released at y - 600.
        for (int i = 1; i <= 20; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y - 600, 0));
    }
}
