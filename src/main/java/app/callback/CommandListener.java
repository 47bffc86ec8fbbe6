/*
 * Callback set for send start, messages with optional code, progress and end.
 */
package app.callback;

public interface CommandListener {
    void onSendStart();

    void onMessage(String message);

    void onMessageCode(String message, int code);

    void onEnd();

    void onProgress(int total, int scode);
}
