package app.system;

/**
 * Receives the text of a finished task and its code: 0 when it succeeded, -1 when it failed.
 */
public interface ResultCallback {
    void back(String result, int code);
}
