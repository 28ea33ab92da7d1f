/*
 * Holds a single static hook that accepts a TimeChangeNotifier time listener.
 */
package app.system;

public final class TimeListenerHelper {

    public static void addTimeListener(TimeChangeNotifier.TimeListener timeChangeListener) {
    }
}
