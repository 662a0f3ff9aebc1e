package core;

import android.app.Application;

import app.handwriting.HandwritingDatabase;

/**
 * Opens the app's database once at start; Figure and SettingsUtil read it through getDatabase().
 */
public class TraceApplication extends Application {
    /**
     * Null until onCreate runs, so getDatabase returns null before the Application is created.
     */
    private static HandwritingDatabase database;

    @Override
    public void onCreate() {
        super.onCreate();
        database = new HandwritingDatabase(this);
    }

    public static HandwritingDatabase getDatabase() {
        return database;
    }
}
