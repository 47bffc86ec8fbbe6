package app.callback;

public interface CommandListener {
    void onStart();

    void onMessage(String message);

    void onMessageCode(String message, int code);

    void onEnd();

    void onProgress(int total, int scode);
}
