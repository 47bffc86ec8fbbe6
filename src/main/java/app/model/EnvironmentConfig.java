/*
 * Lazily builds one shared instance and opens the private "Environment" SharedPreferences from the
 * first Context given; getDatabaseName reads key "db" with a fixed fallback.
 */
package app.model;

import android.content.Context;
import android.content.SharedPreferences;

public class EnvironmentConfig {
    public static synchronized EnvironmentConfig getInstance(Context context) {
        // Synchronized, so concurrent first calls build only one instance.
        if (instance == null)
        {
            if (context == null)
            {
                System.out.println("^^^^ context is null");
            }
            else
            {
                System.out.println("^^^^ context is not null");
            }
            preferences = context.getSharedPreferences("Environment", Context.MODE_PRIVATE);
            instance = new EnvironmentConfig();
        }
        return instance;
    }
    private static EnvironmentConfig instance;
    /**
     * It is static and assigned only on the first getInstance call, so getDatabaseName needs that
     * call first; contexts passed later are ignored.
     */
    private static SharedPreferences preferences;
    public String getDatabaseName() {
        return preferences.getString("db", "iControl");
    }
}
