/*
 * Runs a handwriting practice screen: an image of the current figure sits under a DrawingView
 * where the user traces it, and buttons step, randomise, clear, recolour, resize the brush and
 * play the figure's sound. Figure.loadFigures builds the figure array from the category settings,
 * and every move through it goes through refreshFigure, which wraps figureIndex into range. The
 * accelerometer listener is registered in onResume and removed in onPause, and it redraws the
 * figure on a shake. Settings, rate and share dialogs come from showDialog/onCreateDialog, and
 * their buttons route back into the same onClick switch.
 */
package com.miritor.japanesealphabetkatakanahandwriting.views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ads.AdManager;
import colorpicker.ColorPickerDialog;
import consent.ConsentInfo;
import app.handwriting.Brush;
import app.handwriting.Figure;
import app.handwriting.SettingsUtil;

import com.miritor.japanesealphabetkatakanahandwriting.R;
import com.miritor.japanesealphabetkatakanahandwriting.helpers.DrawingView;

import java.util.Random;

@SuppressLint("SetJavaScriptEnabled")
public class MainScreen extends AppCompatActivity implements View.OnClickListener, SensorEventListener {
    /**
     * Holds the stroke width and colour that onSaveInstanceState stores and onCreate restores, and
     * that initViews pushes into the DrawingView.
     */
    Brush brush;
    MediaPlayer mediaPlayer = null;
    /**
     * Each entry is both a SettingsUtil key and a settings row, and its order must match
     * CategoryAdapter's icons array.
     */
    private final String[] categories = {"lowercase", "uppercase", "numbers", "shapes"};
    Button next, prev;
    ImageView settings, clear, color, rand, sound, brushSize;
    ImageView backgroundImage;
    private DrawingView drawingView;
    private Paint paint;
    /**
     * Previous accelerometer axes, compared with the next reading to detect a shake.
     */
    private float mLastX, mLastY, mLastZ;
    /**
     * Starting at -1 makes the first reading's time gap huge, so the first reading only records
     * the axes and never counts as a shake.
     */
    private long lastUpdate = -1;
    private Figure[] figures = null;
    ImageView figureImage;
    /**
     * Index into figures; refreshFigure wraps it, and onCreate clamps a restored value.
     */
    private int figureIndex = 0;
    boolean flag = true;

    private RelativeLayout rootLayout = null;
    FrameLayout adContainer;
    private AdManager adManager;

    /**
     * Ids passed to showDialog; onCreateDialog switches on the same values to build each dialog.
     */
    private final int SETTINGS_DIALOG_ID = 1;
    private final int rateDialogId = 2;
    private final int shareDialogId = 3;


    /**
     * Opens the options menu, whose items lead to the rate or share dialog.
     */
    public void OnMenuButtonClick(View view) {
        openOptionsMenu();
    }

    /**
     * Releases any playing sound and clears strokes and images before finishing;
     * overridePendingTransition(0, 0) closes the screen without an animation.
     */
    @Override
    public void onBackPressed() {
        releaseMediaPlayer();
        drawingView.clearCanvas();
        clearDrawing();
        this.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Single click handler for the main buttons and for buttons inside the settings, rate and
     * share dialogs, all dispatched by view id.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.settings_show:
                this.showDialog(SETTINGS_DIALOG_ID);
                break;
            case R.id.ok_button:
                // Category checkboxes save their state as soon as they are clicked, so OK only
                // checks the stored settings; with none enabled the alert appears and the settings
                // dialog stays open.
                if (!SettingsUtil.isSettingEnabled(this, "uppercase") && !SettingsUtil.isSettingEnabled(this, "lowercase") && !SettingsUtil.isSettingEnabled(this, "shapes") && !SettingsUtil.isSettingEnabled(this, "numbers")) {
                    AlertDialog.Builder dialogAlert = new AlertDialog.Builder(this);
                    dialogAlert.setMessage(R.string.no_category_alert).setCancelable(false).setPositiveButton(R.string.alert_ok, null);
                    AlertDialog alert = dialogAlert.create();
                    alert.show();
                    break;
                } else {
                    // Rebuilds the figure list from the new category choices and starts again at
                    // the first figure, since the old index may not fit the new list.
                    figures = Figure.loadFigures(this);
                    figureIndex = 0;
                    drawingView.clearCanvas();
                    clearDrawing();
                    refreshFigure();
                    this.dismissDialog(SETTINGS_DIALOG_ID);
                    break;
                }
            case R.id.change_color_button:
                // The picker opens on the current paint colour, and the chosen colour is applied
                // to both the drawing view and the paint.
                new ColorPickerDialog(this, paint.getColor(), new ColorPickerDialog.OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int color) {
                        // Masking with 0xFFFFFF drops the alpha byte, so 0xFF3366CC becomes
                        // "#3366CC".
                        drawingView.setColor(String.format("#%06X", 0xFFFFFF & color));
                        paint.setColor(color);
                    }
                }).show();
                break;
            // The index may step past either end here; refreshFigure wraps it, so next on the last
            // figure shows the first one.
            case R.id.next_button:
                drawingView.clearCanvas();
                figureIndex++;
                refreshFigure();
                break;
            case R.id.clear_button:
                drawingView.clearCanvas();
                break;
            case R.id.prev_button:
                drawingView.clearCanvas();
                figureIndex--;
                refreshFigure();
                break;
            case R.id.rand_button:
                drawingView.clearCanvas();
                // nextInt needs a positive bound: with no category enabled, nothing is picked.
                if (figures != null)
                    figureIndex = new Random().nextInt(figures.length);
                refreshFigure();
                break;
            case R.id.play_button:
                // Sound only plays when figures exist and the sound setting is on; otherwise the
                // click does nothing.
                if (figures != null && SettingsUtil.isSettingEnabled(this, "sound"))
                    try {
                        // Any earlier player is released first, so two sounds never overlap and
                        // the old player is not leaked.
                        releaseMediaPlayer();
                        mediaPlayer = MediaPlayer.create(this, figures[figureIndex].getAudioResId());
                        mediaPlayer.start();
                        // The player frees itself when playback ends, so a finished sound holds no
                        // media resources.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {

                                mp.stop();
                                mp.release();
                            }
                        });
                    } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
                        Log.d("TAG", "onClick: " + e.getMessage());

                    }
                break;
            // Closes the share dialog.
            case R.id.exit_button:
                dismissDialog(shareDialogId);
                break;
            // "No thanks" in the rate dialog closes that dialog.
            case R.id.share_button_close:
                dismissDialog(rateDialogId);
                break;
            case R.id.share_button_close_two:
                // The rate button opens the store link from resources with a generic browsable
                // view intent.
                Intent goToMarket = new Intent();
                goToMarket.setAction(Intent.ACTION_VIEW);
                goToMarket.addCategory(Intent.CATEGORY_BROWSABLE);
                // When no app can handle this link, the failure is only logged.
                goToMarket.setData(Uri.parse(getString(R.string.google_play_market_link)));
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Log.d("TAG", "onClick: " + e.getMessage());
                }
                break;
            case R.id.brush_size_button:
                showBrushSizeDialog();
                break;
        }
    }

    /**
     * Figures are loaded before the saved index is restored, so the index can be checked against
     * the current list before initViews uses it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the screen to portrait, either way up, and hides the status bar before the layout
        // is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main_screen);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        figures = Figure.loadFigures(this);

        if (savedInstanceState != null) {
            figureIndex = savedInstanceState.getInt("figureId");
            flag = savedInstanceState.getBoolean("flag", true);
            // The "pencilId" key holds the stroke width, matching what onSaveInstanceState writes.
            brush = new Brush(savedInstanceState.getInt("pencilId"), savedInstanceState.getInt("pencilColor"));
        } else {
            figureIndex = 0;
            brush = new Brush();
        }
        // The restored index can point past the end if the enabled categories, and so the figure
        // count, changed since the state was saved. It is clamped to 0, as it is when no category
        // is enabled and there are no figures, before initViews indexes into the array.
        if (figures == null || figureIndex < 0 || figureIndex >= figures.length)
            figureIndex = 0;
        initViews();
    }

    /**
     * showDialog calls this only the first time an id is shown and reuses that dialog afterwards,
     * so each dialog's views and listeners are built once.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case SETTINGS_DIALOG_ID:
                Dialog settingsDialog = new Dialog(this);
                View settingsLayout = buildSettingsView();
                settingsDialog.setContentView(settingsLayout);
                settingsDialog.setTitle(R.string.settings_title);
                return settingsDialog;
            case rateDialogId:
                Dialog rateDialog = new Dialog(this);
                rateDialog.setContentView(R.layout.ask_user_layout);
                rateDialog.setTitle(R.string.rate_title);
                View rateButton = rateDialog.findViewById(R.id.share_button_close_two);
                rateButton.setOnClickListener(this);
                View noThanks = rateDialog.findViewById(R.id.share_button_close);
                noThanks.setOnClickListener(this);
                return rateDialog;
            case shareDialogId:
                Dialog shareDialog = new Dialog(this);
                shareDialog.setContentView(R.layout.share_layout);
                shareDialog.setTitle(R.string.share_title);
                ListView shareList = shareDialog.findViewById(R.id.share_list);
                // The order here fixes both the icon chosen in ShareOptionsAdapter and the action
                // chosen in shareItemListener.
                String[] shareOptions = {"Messaging", "Gmail", "Email"};
                ShareOptionsAdapter adapter = new ShareOptionsAdapter(this, R.layout.share_category_item, shareOptions);
                shareList.setAdapter(adapter);
                shareList.setOnItemClickListener(shareItemListener);
                View noThanksShare = shareDialog.findViewById(R.id.exit_button);
                noThanksShare.setOnClickListener(this);
                return shareDialog;
            default:
                return null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.options_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the rate item is told apart; any other menu item opens the share dialog.
        this.showDialog(item.getItemId() == R.id.rate ? rateDialogId : shareDialogId);
        return true;
    }

    /**
     * The canvas is cleared, then the figures view tree has drawable callbacks detached and its
     * children removed, and the root background is dropped so its image can be freed.
     */
    @Override
    public void onDestroy() {
        drawingView.clearCanvas();
        super.onDestroy();
        recycleView(findViewById(R.id.figures));
        rootLayout.setBackgroundResource(0);
    }

    /**
     * Undoes what onResume sets up: the sound is released, the accelerometer listener removed and
     * ads paused. adManager is null when ads were never allowed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        releaseMediaPlayer();
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);
        if (adManager != null) {
            adManager.pause();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    /**
     * Runs on each return to the screen; the accelerometer is registered at game rate, so shake
     * detection only works while the screen is in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The figures are reloaded on every resume so that category changes made while the
        // activity was away take effect. refreshFigure wraps figureIndex into the new list.
        figures = Figure.loadFigures(this);
        refreshFigure();
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        if (adManager != null) {
            adManager.resume();
        }
    }

    /**
     * Keys here must match those read in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putInt("figureId", figureIndex);
        savedInstanceState.putInt("pencilId", brush.getStrokeWidth());
        savedInstanceState.putInt("pencilColor", brush.getColor());
        savedInstanceState.putBoolean("flag", flag);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Detects a shake from the change in the sum of the three accelerometer axes between samples.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            if (event.values.length >= 3) {
                long curTime = System.currentTimeMillis();
                // Samples closer than 110 ms apart are skipped, which also keeps diffTime well
                // above zero in the division below.
                if ((curTime - lastUpdate) > 110) {
                    long diffTime = (curTime - lastUpdate);
                    lastUpdate = curTime;
                    float x = event.values[0];
                    float y = event.values[1];
                    float z = event.values[2];

                    // change of the summed acceleration per millisecond, scaled up
                    float speed = Math.abs(x + y + z - mLastX - mLastY - mLastZ) / diffTime * 10000;

                    // For example, a summed change of 12 over 120 ms gives 12 / 120 * 10000 =
                    // 1000, above 900, so a shake counts when the shake setting is on.
                    if (speed > 900 && SettingsUtil.isSettingEnabled(this, "shake")) {
                        clearDrawing();
                        refreshFigure();
                    }
                    // The axes are stored only for samples that pass the time check, so the next
                    // comparison is made against the last accepted sample.
                    mLastX = x;
                    mLastY = y;
                    mLastZ = z;
                }
            }
        }
    }

    /**
     * Removes the figure image and the drawing view's background resource; it does not erase
     * strokes, which clearCanvas does.
     */
    public void clearDrawing() {
        figureImage.setImageResource(0);
        drawingView.setBackgroundResource(0);
    }

    /**
     * Creates the ad manager and loads ads into adContainer; only called once consent allows ads.
     */
    public void initAds() {
        adManager = new AdManager();
        adContainer = findViewById(R.id.adContainer);
        adManager.load(this, adContainer);

    }

    /**
     * stop can throw when the player is not started or prepared, for example after the completion
     * listener has already released it. The inner catch lets release still run, and the outer
     * catch covers release itself.
     */
    public void releaseMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                } catch (Exception e) {
                    Log.d("TAG", "releaseMediaPlayer: " + e.getMessage());
                }
                mediaPlayer.release();
            }
        } catch (Exception e) {
            Log.d("TAG", "releaseMediaPlayer: " + e.getMessage());
        }
    }

    /**
     * Needs brush and figures set beforehand, as onCreate does. It binds the buttons to onClick,
     * shows the current figure and sets up the drawing view.
     */
    public void initViews() {
        rootLayout = findViewById(R.id.root_layout);

        backgroundImage = findViewById(R.id.background_image);

        // Paint comes from the brush and is later read by the colour picker for its starting
        // colour.
        paint = brush.getPaint();

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        settings = findViewById(R.id.settings_show);

        next = findViewById(R.id.next_button);

        prev = findViewById(R.id.prev_button);

        color = findViewById(R.id.change_color_button);

        rand = findViewById(R.id.rand_button);

        sound = findViewById(R.id.play_button);

        clear = findViewById(R.id.clear_button);

        brushSize = findViewById(R.id.brush_size_button);

        settings.setOnClickListener(this);
        next.setOnClickListener(this);
        prev.setOnClickListener(this);
        color.setOnClickListener(this);
        rand.setOnClickListener(this);
        sound.setOnClickListener(this);
        clear.setOnClickListener(this);
        brushSize.setOnClickListener(this);

        figureImage = findViewById(R.id.figure_picture);

        // No figure is shown while no category is enabled.
        if (figures != null && figures.length > figureIndex && figures[figureIndex] != null) {
            figureImage.setImageResource(figures[figureIndex].getImageResId());
        }

        drawingView = findViewById(R.id.front);
        drawingView.setBrushSize(brush.getStrokeWidth());
        // Like the picker callback, the brush colour is sent as a six-digit hex string without
        // alpha.
        drawingView.setColor(String.format("#%06X", 0xFFFFFF & brush.getColor()));

        // Ads are set up only when the consent state permits them; otherwise adManager stays null.
        boolean consent = ConsentInfo.getInstance(this).canShowAds();
        if (consent) {
            initAds();
        }
    }

    /**
     * The seek bar's progress is the stroke width, while the label shows progress + 1, so a width
     * of 4 reads "5".
     */
    public void showBrushSizeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.brush_size_title);
        View view = this.getLayoutInflater().inflate(R.layout.brush_size_dialog, null);

        final TextView valueText = view.findViewById(R.id.brush_value_text);
        final SeekBar seekBar = view.findViewById(R.id.brush_size_seekbar);

        String seekBarText = String.valueOf(brush.getStrokeWidth() + 1);

        valueText.setText(seekBarText);
        seekBar.setProgress(brush.getStrokeWidth());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                String num = String.valueOf(progress + 1);
                valueText.setText(num);
            }
        });
        // Only OK applies the new size, to both the drawing view and the brush, so moving the
        // slider alone changes nothing.
        builder.setPositiveButton("OK", (dialog, which) -> {
            drawingView.setBrushSize(seekBar.getProgress());
            brush.setStrokeWidth(seekBar.getProgress());
            dialog.cancel();
        });
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.show();

        // Set after show, so a tap outside the dialog closes it without applying the size.
        dialog.setCanceledOnTouchOutside(true);


    }

    /**
     * Brings figureIndex back into range by wrapping, then shows that figure. With 46 figures, 46
     * becomes 0 and -1 becomes 45. Does nothing when figures is null.
     */
    private void refreshFigure() {
        if (figures == null)
            return;

        if (figureIndex >= figures.length)
            figureIndex = 0;
        if (figureIndex < 0)
            figureIndex = figures.length - 1;

        figureImage.setImageResource(0);
        figureImage.setImageResource(figures[figureIndex].getImageResId());
        flag = true;
    }

    /**
     * Builds the settings content once, for onCreateDialog. The sound and shake boxes save their
     * state on every change; the category rows save through CategoryCheckListener.
     */
    private View buildSettingsView() {

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.settings, null);
        ListView settingsList = layout.findViewById(R.id.settings_list);
        Button okButton = layout.findViewById(R.id.ok_button);
        CheckBox soundCheckBox = layout.findViewById(R.id.sound_checkbox);
        CheckBox shakeCheckBox = layout.findViewById(R.id.shake_checkbox);
        soundCheckBox.setChecked(SettingsUtil.isSettingEnabled(this, "sound"));

        shakeCheckBox.setChecked(SettingsUtil.isSettingEnabled(this, "shake"));

        // One listener serves both checkboxes, choosing the setting key from the view id.
        CompoundButton.OnCheckedChangeListener listener = (buttonView, isChecked) -> {
            switch (buttonView.getId())    // get the id for the CheckBox

            {
                case R.id.sound_checkbox:   // sound CheckBox
                    SettingsUtil.setSettingEnabled(this, "sound", isChecked);
                    break;
                case R.id.shake_checkbox:   // shake CheckBox
                    SettingsUtil.setSettingEnabled(this, "shake", isChecked);
                    break;
            }
        };

        soundCheckBox.setOnCheckedChangeListener(listener);

        shakeCheckBox.setOnCheckedChangeListener(listener);

        // Rows come from categories, so their order sets the setting key and icon of each row.
        ArrayAdapter<String> adapter = new CategoryAdapter(this, android.R.layout.simple_list_item_1, categories);

        settingsList.setAdapter(adapter);
        // OK goes to onClick, which checks that at least one category is enabled.
        okButton.setOnClickListener(this);
        return layout;

    }

    /**
     * Sends subject and body through a chooser; the "message/rfc822" type limits the chooser to
     * email apps. Any failure is only logged.
     */
    private void sendEmail(String subject, String message) {
        try {
            Intent sendIntent = new Intent("android.intent.action.SEND");
            sendIntent.putExtra("android.intent.extra.TEXT", message);
            sendIntent.putExtra("android.intent.extra.SUBJECT", subject);
            sendIntent.setType("message/rfc822");
            startActivity(Intent.createChooser(sendIntent, "Title"));
        } catch (Exception e) {
            Log.d("TAG", "releaseMediaPlayer: " + e.getMessage());
        }
    }

    /**
     * Targets one fixed messaging component by name, so the intent fails on devices without that
     * app.
     */
    private void sendSms(String sms) {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setAction("com.android.mms");
        sendIntent.setComponent(new ComponentName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity"));
        sendIntent.putExtra("sms_body", sms);
        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            AlertDialog.Builder dialogAlert = new AlertDialog.Builder(this);
            // When messaging is not available, confirming the alert finishes the whole activity,
            // not just the dialog.
            dialogAlert.setMessage(R.string.not_working).setCancelable(false).setPositiveButton("OK", (dialog, id) -> {
                 finish();
            });
            AlertDialog alert = dialogAlert.create();
            alert.show();
        }
    }

    /**
     * The position maps to shareOptions order: 0 is Messaging, and 1 and 2 both send by email
     * through the chooser.
     */
    private final AdapterView.OnItemClickListener shareItemListener = (adapterView, view, position, id) -> {
        if (position == 0) {
            MainScreen.this.sendSms(getString(R.string.share_message_text));
        } else if (position == 1) {
            MainScreen.this.sendEmail(getString(R.string.share_message_subject), getString(R.string.share_message_text));
        } else if (position == 2) {
            MainScreen.this.sendEmail(getString(R.string.share_message_subject), getString(R.string.share_message_text));
        }
    };

    /**
     * Share dialog rows: each option's icon and label come from the same position.
     */
    private class ShareOptionsAdapter extends ArrayAdapter<String> {

        private final LayoutInflater inflater = (LayoutInflater) MainScreen.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        private final int[] icons = {R.drawable.facebook_icon, R.drawable.gmail_icon, R.drawable.email_icon};

        public ShareOptionsAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and only a missing one is inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.share_category_item, null);
            }

            ImageView shareIcon = convertView.findViewById(R.id.share_icon);
            shareIcon.setImageResource(icons[position]);
            TextView shareText = convertView.findViewById(R.id.share_text);
            shareText.setText(getItem(position));
            return convertView;

        }
    }

    /**
     * Settings rows with one icon and one checkbox per category, read fresh from SettingsUtil on
     * every getView.
     */
    private class CategoryAdapter extends ArrayAdapter<String> {

        private final int[] icons = {R.drawable.male_icon, R.drawable.female_icon, R.drawable.numbers_icon, R.drawable.shape_icon};

        public CategoryAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) MainScreen.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A new row is inflated on every call, so each checkbox gets its own listener and
            // current state.
            convertView = inflater.inflate(R.layout.settings_category_item, null);

            ImageView catIcon = convertView.findViewById(R.id.category_icon);

            CheckBox catCheckbox = convertView.findViewById(R.id.category_checkbox);

            catCheckbox.setChecked(SettingsUtil.isSettingEnabled(MainScreen.this, categories[position]));

            catIcon.setImageResource(icons[position]);

            // Click rather than checked-change is used, so only the user's taps, not the
            // setChecked above, write the setting.
            catCheckbox.setOnClickListener(new CategoryCheckListener(categories[position], catCheckbox));

            return convertView;

        }
    }

    /**
     * Walks the tree depth first, detaching each background drawable's callback and then removing
     * the group's children.
     */
    private void recycleView(View view) {
        if (view.getBackground() != null) {
            // Detaching the callback stops the drawable from keeping its view alive.
            view.getBackground().setCallback(null);

        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                recycleView(((ViewGroup) view).getChildAt(i));
            }

            ((ViewGroup) view).removeAllViews();

        }

        // Runs once for every view visited in the tree, not only once at the end.
        System.gc();
    }

    /**
     * Saves one category's enabled state from its row checkbox.
     */
    private class CategoryCheckListener implements View.OnClickListener {

        private final String settingName;
        private final CheckBox checkBox;


        public CategoryCheckListener(String settingName, CheckBox checkBox) {
            this.settingName = settingName;
            this.checkBox = checkBox;
        }

        @Override
        public void onClick(View v) {
            Log.d("MainScreen", "Checkboxclik" + checkBox.isChecked());
            // By the time onClick runs the box has already toggled, so isChecked is the new state.
            SettingsUtil.setSettingEnabled(MainScreen.this, settingName, checkBox.isChecked());
        }
    }
}
