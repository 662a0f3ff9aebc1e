/*
 * Passes settings reads and writes straight to the application database, storing true as 1 and
 * false as 0; the Context argument is never used.
 */
package app.handwriting;

import android.content.Context;

import core.TraceApplication;

public abstract class SettingsUtil {
    public static boolean isSettingEnabled(Context context, String settingName) {
        return TraceApplication.getDatabase().isSettingEnabled(settingName);
    }

    public static void setSettingEnabled(Context context, String settingName, boolean enabled) {
        TraceApplication.getDatabase().setSetting(settingName, enabled ? 1 : 0);
    }
}
