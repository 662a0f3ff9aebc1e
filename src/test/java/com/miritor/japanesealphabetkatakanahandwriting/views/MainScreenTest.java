/*
 * Drives MainScreen through Robolectric with native graphics, so strokes are really rasterised and
 * pixels can be read back. Each test starts with an accelerometer present and the activity fully
 * set up. Helpers click views and then drain the main looper, draw a fixed stroke, read one pixel,
 * and work the colour and brush-size dialogs. Shown figures are compared by the drawable resource
 * they came from, and dialog texts by string resource.
 */
package com.miritor.japanesealphabetkatakanahandwriting.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;


import app.handwriting.Figure;
import app.handwriting.SettingsUtil;
import colorpicker.ColorPickerDialog;

import com.miritor.japanesealphabetkatakanahandwriting.R;
import com.miritor.japanesealphabetkatakanahandwriting.helpers.DrawingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;

/**
 * What MainScreen does, run as the host starts it: the Application from the manifest, then the
 * activity created, started and resumed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    private static final int FIRST = R.drawable.lowercase_01;   // image of the first Figure row
    private static final int SECOND = R.drawable.lowercase_02;
    /**
     * Image of the last Figure row, reached by going back from the first.
     */
    private static final int LAST = R.drawable.shape_01;
    /**
     * Image of the first numbers figure, the one shown once lowercase and uppercase are off.
     */
    private static final int FIRST_NUMBER = R.drawable.numbers_01;
    /**
     * Sound of the first figure; its URI must be registered with ShadowMediaPlayer before play can
     * start it.
     */
    private static final int FIRST_AUDIO = R.raw.sound_01;

    /**
     * Kept so tests can pause, resume or recreate the same activity; activity must be read from it
     * again after recreate.
     */
    private ActivityController<MainScreen> controller;
    private MainScreen activity;
    private SensorManager sensorManager;

    @Before
    public void startApp() {
        Context context = RuntimeEnvironment.getApplication();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // The device's part: an accelerometer.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // setup() runs create, start and resume and makes the window visible. The accelerometer is
        // added first so it already exists when the activity looks for it.
        controller = Robolectric.buildActivity(MainScreen.class).setup();
        activity = controller.get();
    }

    private int shownImage() {
        // Robolectric records the resource id a drawable was created from, so the shown figure is
        // identified by its image resource.
        return shadowOf(activity.figureImage.getDrawable()).getCreatedFromResId();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Click handlers may post work or show dialogs; idling the main looper runs that work
        // before the caller asserts.
        shadowOf(activity.getMainLooper()).idle();
    }

    private DrawingView drawing() {
        return activity.findViewById(R.id.front);
    }

    // A horizontal stroke along y = 100 from x = 40 to x = 200.
    private void stroke() {
        DrawingView dv = drawing();
        // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState. The move point
        // (120, 100) is the spot most tests read.
        dv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 100, 0));
        dv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, 100, 0));
        dv.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200, 100, 0));
    }

    private int pixel(int x, int y) {
        DrawingView dv = drawing();
        // A fresh ARGB_8888 bitmap starts fully transparent, so any pixel no stroke covers reads
        // as Color.TRANSPARENT.
        Bitmap bitmap = Bitmap.createBitmap(dv.getWidth(), dv.getHeight(), Bitmap.Config.ARGB_8888);
        dv.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    private void pickColor(int index) {
        click(R.id.change_color_button);
        // The picker's content holds one row whose children are the swatches in order. The sixth,
        // index 5, is Color.BLUE.
        ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        ViewGroup row = picker.findViewById(android.R.id.content);
        ((ViewGroup) row.getChildAt(0)).getChildAt(index).performClick();
        // A swatch tap both reports its colour and dismisses the picker.
        assertFalse(picker.isShowing());
    }

    private void pickBrushSize(int width) {
        click(R.id.brush_size_button);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(0x7f1100e9), shadowOf(dialog).getTitle().toString());
        SeekBar seekBar = dialog.findViewById(0x7f0800a1);
        TextView label = dialog.findViewById(R.id.brush_value_text);
        // The bar runs 0..50 and starts at the current width, while the label reads one more than
        // the progress: at 40 it shows 41.
        assertEquals(50, seekBar.getMax());
        assertEquals(activity.brush.getStrokeWidth(), seekBar.getProgress());
        assertEquals(String.valueOf(activity.brush.getStrokeWidth() + 1), label.getText().toString());
        seekBar.setProgress(width);
        assertEquals(String.valueOf(width + 1), label.getText().toString());
        // The positive button hands the progress to activity.brush; idling lets the dialog's click
        // handling finish.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void startShowsTheFirstFigureFullScreen() {
        assertEquals(FIRST, shownImage());
        // FLAG_FULLSCREEN must be among the window's flags, not necessarily the only one.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // With every category off (the settings dialog left by Back), the app starts with no
        // figure, and random and play do nothing.
        for (String category : new String[]{"lowercase", "uppercase", "numbers", "shapes"}) {
            SettingsUtil.setSettingEnabled(activity, category, false);
        }
        // A fresh activity is started so the new settings are read; it replaces the one setup
        // made.
        activity = Robolectric.buildActivity(MainScreen.class).setup().get();
        click(R.id.rand_button);
        click(R.id.play_button);
        // With no figure, the image stays empty and no player is created.
        assertNull(activity.figureImage.getDrawable());
        assertNull(activity.mediaPlayer);
    }

    @Test
    public void strokesAreDrawnInTheBrushColourAndWidth() {
        stroke();
        assertEquals(Color.RED, pixel(120, 100));
        assertEquals(Color.RED, pixel(120, 108));   // the default width is 19
        // Width 19 reaches 9.5 px either side of y = 100, covering about 90.5..109.5, so 108 is
        // inside and 112 is outside.
        assertEquals(Color.TRANSPARENT, pixel(120, 112));
    }

    @Test
    public void clearButtonWipesTheStrokes() {
        stroke();
        click(R.id.clear_button);
        // After clear the bitmap reads as transparent as a fresh one.
        assertEquals(Color.TRANSPARENT, pixel(120, 100));
    }

    @Test
    public void pickedColourIsUsedForTheNextStrokes() {
        pickColor(5);
        stroke();
        assertEquals(Color.BLUE, pixel(120, 100));
    }

    @Test
    public void brushSizeDialogSetsTheWidthOfTheNextStrokes() {
        pickBrushSize(40);
        assertEquals(40, activity.brush.getStrokeWidth());
        stroke();
        // Width 40 reaches 20 px either side of y = 100, so y = 118 is now covered where the
        // default 19 stopped short.
        assertEquals(Color.RED, pixel(120, 118));
    }

    @Test
    public void recreateKeepsFigureBrushWidthAndColour() {
        click(R.id.next_button);
        pickColor(5);
        pickBrushSize(40);
        // recreate() destroys and rebuilds the activity as on a configuration change. Figure,
        // colour and width must carry across, so the blue 40 px stroke again covers y = 118.
        controller.recreate();
        activity = controller.get();
        assertEquals(SECOND, shownImage());
        stroke();
        assertEquals(Color.BLUE, pixel(120, 118));
    }

    @Test
    public void nextAndPreviousWrapRound() {
        stroke();
        // Previous from the first figure wraps to the last and also wipes the strokes.
        click(R.id.prev_button);
        assertEquals(LAST, shownImage());
        assertEquals(Color.TRANSPARENT, pixel(120, 100));
        // Next from the last wraps back to the first.
        click(R.id.next_button);
        assertEquals(FIRST, shownImage());
        click(R.id.next_button);
        assertEquals(SECOND, shownImage());
    }

    @Test
    public void randomShowsOneOfTheFigures() {
        click(R.id.rand_button);
        int shown = shownImage();
        // Random may land on any enabled figure, so the check is membership in the loaded list
        // rather than a fixed image.
        assertTrue(Arrays.stream(Figure.loadFigures(activity)).anyMatch(f -> f.getImageResId() == shown));
    }

    @Test
    public void playButtonPlaysTheFigureSoundOnlyWhenSoundIsOn() {
        // The host's part: the media behind the sound resource.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + activity.getPackageName() + "/" + FIRST_AUDIO),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        // MediaInfo(500, 0) gives a 500 ms clip with no preparation delay, so the player is
        // already playing after the click.
        click(R.id.play_button);
        assertTrue(activity.mediaPlayer.isPlaying());

        // Categories turned off while the screen is away: on return the index fits the shorter
        // list, and play plays the figure shown.
        click(R.id.prev_button);
        // From the last figure, turning off lowercase and uppercase shrinks the list; pause and
        // resume make the screen load it again.
        SettingsUtil.setSettingEnabled(activity, "lowercase", false);
        SettingsUtil.setSettingEnabled(activity, "uppercase", false);
        controller.pause().resume();
        // The first figure left is a numbers figure, and its sound must be registered before play.
        int audio = Figure.loadFigures(activity)[0].getAudioResId();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + activity.getPackageName() + "/" + audio),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        click(R.id.play_button);
        assertEquals(FIRST_NUMBER, shownImage());
        assertTrue(activity.mediaPlayer.isPlaying());

        // The earlier player is released and dropped so the null check below reflects only the
        // last press.
        activity.releaseMediaPlayer();
        activity.mediaPlayer = null;
        SettingsUtil.setSettingEnabled(activity, "sound", false);
        click(R.id.play_button);
        // With sound off, play creates no player.
        assertNull(activity.mediaPlayer);
    }

    private View settingsRow(ListView list, int position) {
        // Asks the adapter for the row at that position, passing null so a new row view is built.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void settingsDialogStoresTicksAndReloadsTheEnabledCategories() {
        click(R.id.settings_show);
        Dialog settings = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(0x7f1100e2), shadowOf(settings).getTitle().toString());
        ListView list = settings.findViewById(R.id.settings_list);
        // Four category rows. Positions 0, 1 and 3 are unticked, leaving only position 2.
        assertEquals(4, list.getAdapter().getCount());
        for (int position : new int[]{0, 1, 3}) {
            View row = settingsRow(list, position);
            assertNotNull(((android.widget.ImageView) row.findViewById(0x7f080185)).getDrawable());
            CheckBox box = row.findViewById(0x7f080184);
            assertTrue(box.isChecked());
            // Each tick is stored at once, before OK, as the assert after the loop shows.
            box.performClick();
        }
        assertFalse(SettingsUtil.isSettingEnabled(activity, "uppercase"));
        CheckBox sound = settings.findViewById(0x7f0801af);
        sound.performClick();
        assertFalse(SettingsUtil.isSettingEnabled(activity, "sound"));
        settings.findViewById(0x7f0801a1).performClick();
        assertFalse(SettingsUtil.isSettingEnabled(activity, "shake"));

        // Next is pressed before OK, yet after OK the first numbers figure shows rather than the
        // figure one step on.
        click(R.id.next_button);
        settings.findViewById(R.id.ok_button).performClick();
        assertFalse(settings.isShowing());
        assertEquals(FIRST_NUMBER, shownImage());

        // The test keeps using settings and list, so the second press must show the same dialog
        // again. Unticking row 2 leaves no category enabled.
        click(R.id.settings_show);
        ((CheckBox) settingsRow(list, 2).findViewById(0x7f080184)).performClick();
        // OK with nothing ticked shows an alert and keeps the settings dialog open.
        settings.findViewById(R.id.ok_button).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(0x7f1100e1), shadowOf(alert).getMessage().toString());
        assertEquals(activity.getString(0x7f1100cf), alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertTrue(settings.isShowing());
    }

    @Test
    public void shakeClearsAndShowsTheFigureAgainOnlyWhenShakeIsOn() throws InterruptedException {
        // The activity itself is the sensor listener while resumed.
        assertTrue(shadowOf(sensorManager).hasListener(activity));
        Drawable before = activity.figureImage.getDrawable();
        shake();
        // A shake sets a new drawable object of the same first figure, so both identity and
        // resource id are checked.
        assertNotSame(before, activity.figureImage.getDrawable());
        assertEquals(FIRST, shownImage());

        SettingsUtil.setSettingEnabled(activity, "shake", false);
        before = activity.figureImage.getDrawable();
        shake();
        // With shake off, the very same drawable object stays.
        assertSame(before, activity.figureImage.getDrawable());

        controller.pause();
        // Pausing unregisters the listener.
        assertFalse(shadowOf(sensorManager).hasListener(activity));
    }

    // MainScreen times the events by the wall clock: they come 150 ms apart.
    private void shake() throws InterruptedException {
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // An x reading of 0, then 100, then 0 is the swing the first half of the test counts as a
        // shake.
        for (float value : new float[]{0, 100, 0}) {
            // Sleeping before each event keeps even the first one 150 ms after any earlier
            // reading.
            Thread.sleep(150);
            shadowOf(sensorManager).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[]{value, 0, 0}).build());
        }
    }

    @Test
    public void optionsMenuItemsOpenTheRateAndShareDialogs() {
        activity.OnMenuButtonClick(activity.findViewById(R.id.menu_button));
        // The popup menu only supplies an empty Menu for onCreateOptionsMenu to fill, so its items
        // can be inspected and selected.
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.menu_button)).getMenu();
        activity.onCreateOptionsMenu(menu);
        assertEquals(2, menu.size());
        // Item 0 and item 1 each open a dialog, told apart by its title string resource.
        activity.onOptionsItemSelected(menu.getItem(0));
        assertEquals(activity.getString(0x7f11001c), shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        activity.onOptionsItemSelected(menu.getItem(1));
        assertEquals(activity.getString(0x7f1100e5), shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void rateDialogOpensTheStoreOrCloses() {
        // clickMenuItem sends the item to onOptionsItemSelected as a real menu tap would.
        shadowOf(activity).clickMenuItem(R.id.rate);
        Dialog rate = ShadowDialog.getLatestDialog();
        // This button starts an ACTION_VIEW of the store details URI for the app's own package;
        // the other button closes the dialog.
        rate.findViewById(R.id.share_button_close_two).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
        rate.findViewById(R.id.share_button_close).performClick();
        assertFalse(rate.isShowing());
    }

    @Test
    public void shareDialogSendsByMessagingOrEmailAndCloses() {
        shadowOf(activity).clickMenuItem(R.id.share);
        Dialog share = ShadowDialog.getLatestDialog();
        ListView list = share.findViewById(R.id.share_list);
        // Three share rows, each with its own label and icon.
        assertEquals(3, list.getAdapter().getCount());
        View gmailRow = list.getAdapter().getView(1, null, list);
        assertEquals("Gmail", ((TextView) gmailRow.findViewById(R.id.share_text)).getText().toString());
        assertNotNull(((android.widget.ImageView) gmailRow.findViewById(0x7f080187)).getDrawable());

        // Position 0 is the messaging row: its intent targets the messaging package and carries
        // the share text as sms_body.
        list.performItemClick(null, 0, 0);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.mms", sms.getComponent().getPackageName());
        assertEquals(activity.getString(R.string.share_message_text), sms.getStringExtra("sms_body"));

        list.performItemClick(null, 1, 1);
        // The email row goes through a chooser that wraps a message/rfc822 intent with the subject
        // and text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertEquals(activity.getString(R.string.share_message_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.share_message_text), email.getStringExtra(Intent.EXTRA_TEXT));

        share.findViewById(R.id.exit_button).performClick();
        assertFalse(share.isShowing());

        // With no messaging app the alert shows, and its OK closes the app.
        shadowOf(activity.getApplication()).checkActivities(true);
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves the intent, and the activity answers that with the alert.
        list.performItemClick(null, 0, 0);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.not_working), shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        // OK on that alert finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backStopsTheSoundClearsAndCloses() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + activity.getPackageName() + "/" + FIRST_AUDIO),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        click(R.id.play_button);
        stroke();
        // One Back press must release the player, leaving it in the END state, wipe the strokes
        // and finish.
        activity.onBackPressed();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mediaPlayer).getState());
        assertEquals(Color.TRANSPARENT, pixel(120, 100));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsLoadWithConsentAndFollowPauseAndResume() {
        // The ad container's first child is the banner loaded at start; its text follows the
        // activity's pause and resume.
        TextView banner = (TextView) activity.adContainer.getChildAt(0);
        assertEquals("Ad", banner.getText().toString());
        controller.pause();
        assertEquals("Ad (paused)", banner.getText().toString());
        controller.resume();
        assertEquals("Ad", banner.getText().toString());
    }
}
