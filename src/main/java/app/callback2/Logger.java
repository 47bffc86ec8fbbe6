/*
 * Logging contract with info and error calls taking an id, URL and payload.
 */
package app.callback2;

public interface Logger {
	public void info(int QuYuID, String zhuShouUrl, Object obj);
	public void error(int QuYuID, String zhuShouUrl, Object string);
}
