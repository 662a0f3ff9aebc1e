/*
 * Loads the traceable figures from the application database, filtered by the categories switched
 * on in settings. loadFigures reads four on/off settings through SettingsUtil and turns them into
 * a comma-separated list of type numbers. It hands that list to the database's getFigures and
 * returns the array it gets back. Each Figure holds integer ids for its row, type, image and
 * audio.
 */
package app.handwriting;

import android.content.Context;
import android.util.Log;

import core.TraceApplication;

import java.util.ArrayList;
import java.util.List;

public class Figure {
    private final int figureId;
    private final int type;
    private int imageResId;
    private final int audioResId;

    public Figure(int figureId, int type, int imageResId, int audioResId) {
        this.figureId = figureId;
        this.type = type;
        this.imageResId = imageResId;
        this.audioResId = audioResId;
    }

    /**
     * When every category is off, the query string is empty but not null, so the database still
     * applies its type filter rather than returning all rows.
     */
    public static Figure[] loadFigures(Context context) {
        String query = buildSettingsQuery(context);
        return TraceApplication.getDatabase().getFigures(query);
    }

    // Builds a comma-separated list of the enabled figure types (1..4)
    private static String buildSettingsQuery(Context context) {
        boolean lowercase = SettingsUtil.isSettingEnabled(context, "lowercase");
        boolean uppercase = SettingsUtil.isSettingEnabled(context, "uppercase");
        boolean numbers = SettingsUtil.isSettingEnabled(context, "numbers");
        boolean shapes = SettingsUtil.isSettingEnabled(context, "shapes");

        // The array order fixes the type numbers: lowercase is 1, uppercase 2, numbers 3 and
        // shapes 4.
        boolean[] categories = new boolean[]{lowercase, uppercase, numbers, shapes};
        List<String> enabledCategories = new ArrayList<>();
        for (int i = 0; i < categories.length; ++i) {
            if (categories[i]) {
                enabledCategories.add(String.valueOf(i + 1));
            }
        }

        StringBuilder result = new StringBuilder();
        for (int i = 0; i < enabledCategories.size(); ++i) {
            result.append(enabledCategories.get(i));
            // Example: with lowercase and numbers on, the list is [1, 3] and the result is "1, 3",
            // with no trailing separator.
            if (enabledCategories.size() > 1 && i + 1 < enabledCategories.size()) {
                result.append(", ");
            }
        }

        Log.d("Figure", "query" + result);
        return result.toString();
    }

    public int getAudioResId() {
        return audioResId;
    }

    public int getImageResId() {
        return imageResId;
    }

}
