/*
 * Pins the rules that drawing and figure loading rely on. These are the widths a Brush accepts,
 * that every Figure row points at real image and sound resources, the settings' defaults and
 * single-row storage, and that stored settings survive reopening the database. Each test runs on a
 * new Application, whose onCreate opens the database getDatabase returns.
 */
package app.handwriting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;

import core.TraceApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules that MainScreen rests on: Brush widths, the Figure rows and the stored settings.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void brushWidthRules() {
        // Per these asserts, 51 and -1 at construction both fall back to 19 while 50 is kept; the
        // setter calls after them end at 0.
        assertEquals(19, new Brush(51, Color.RED).getStrokeWidth());
        assertEquals(19, new Brush(-1, Color.RED).getStrokeWidth());
        assertEquals(50, new Brush(50, Color.RED).getStrokeWidth());
        Brush brush = new Brush();
        brush.setStrokeWidth(60);
        brush.setStrokeWidth(10);
        assertEquals(0, brush.getStrokeWidth());
    }

    @Test
    public void everyFigureRowNamesAnImageAndASoundOfTheApp() {
        Figure[] figures = TraceApplication.getDatabase().getFigures(null);
        // getResourceTypeName throws for an id that names no resource, so any row with a bad image
        // or sound id fails here.
        assertEquals(139, figures.length);
        for (Figure figure : figures) {
            assertEquals("drawable", context.getResources().getResourceTypeName(figure.getImageResId()));
            assertEquals("raw", context.getResources().getResourceTypeName(figure.getAudioResId()));
        }
    }

    @Test
    public void settingsRules() {
        HandwritingDatabase database = TraceApplication.getDatabase();
        assertFalse(database.isSettingEnabled("volume"));
        assertFalse(database.isSettingEnabled("no such setting"));
        assertTrue(database.isSettingEnabled("sound"));

        // Writing a setting that already has a row must update it, so the count stays 1.
        database.setSetting("sound", 0);
        try (Cursor cursor = database.getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM Settings WHERE name = ?", new String[]{"sound"})) {
            cursor.moveToFirst();
            assertEquals(1, cursor.getInt(0));
        }

        for (String category : new String[]{"lowercase", "uppercase", "numbers", "shapes"}) {
            SettingsUtil.setSettingEnabled(context, category, false);
        }
        // With all four categories off there is nothing to load, and loadFigures returns null
        // rather than an empty array.
        assertNull(Figure.loadFigures(context));
    }

    @Test
    public void storedSettingsOutliveARestart() {
        SettingsUtil.setSettingEnabled(context, "shake", false);
        // Closing the shared database and opening a new one on the same context shows the value
        // comes from storage, not from memory.
        TraceApplication.getDatabase().close();
        HandwritingDatabase reopened = new HandwritingDatabase(context);
        assertFalse(reopened.isSettingEnabled("shake"));
        assertTrue(reopened.isSettingEnabled("sound"));
    }
}
