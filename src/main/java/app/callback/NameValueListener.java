/*
 * Callback receiving one name and one value, both as strings.
 */
package app.callback;

public interface NameValueListener {
    void onNameValue(String name, String value);
}
