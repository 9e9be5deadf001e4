/*
 * Shows the player's profile screen, with name, chip count, win and loss statistics and a round
 * profile picture, and lets the player rename themselves or replace the picture. onCreate binds
 * and sizes the views, reads the optional opener key and fills the statistics from
 * PrefrenceManager. onResume refreshes the name, chips and picture each time the screen comes back
 * to the front. A new picture passes through a chain of activity results: the gallery (request 1)
 * or the camera (request 2) fills cropFile, then CropImage (request 3) returns a path that is
 * stored and shown. When storage or camera permissions are missing, the flow goes through a
 * message dialog and a Dexter request before the picture chooser dialog opens.
 */
package com.jaldavex.buraco;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.utils.CommonData;
import com.utils.Fonts;
import com.utils.Keys;
import com.utils.Logger;
import com.utils.PrefrenceManager;
import com.utils.SoundManager;

import de.hdodenhof.circleimageview.CircleImageView;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The activity is its own View.OnClickListener, so the close, edit-picture and edit-name buttons
 * share one onClick, which tells them apart by comparing view references.
 */
public class Profile extends BaseActivity implements View.OnClickListener {

    /**
     * Static handler created in onCreate and set back to null in finish. Its callback returns
     * false for every message, so nothing in this class reacts to messages sent to it.
     */
    public static Handler uiHandler;
    Fonts fontHelper;
    SoundManager soundPlayer;

    TextView titleText, usernameText, chipsText,
            gamesWonText, gamesLostText, gamesPlayedText, biggestHandText;
    ImageView chipsImage;
    CircleImageView userImage;
    Button closeButton, editPicButton, editNameButton;
    EditText nameEditText;
    LinearLayout profileDataLayout;
    /**
     * Shared singleton used for all sizing. Each layout block calls computeSize with a design size
     * and then reads screenWidth and screenHeight, so each read must come after the computeSize
     * call meant for it.
     */
    CommonData screenScale = CommonData.getInstance();
    /**
     * Value of the Keys.fromKey extra, compared ignoring case in showStats.
     */
    String openedFrom;
    Context context;
    /**
     * Kept so that building a new message dialog can first dismiss one still on screen.
     */
    Dialog messageDialog;
    /**
     * Time of the last accepted tap in elapsedRealtime milliseconds, used by onClick to drop taps
     * that come within 500 ms.
     */
    private long lastClickTime = 0;
    boolean fromGallery = false;
    /**
     * Integer scaling against a 1280-wide design. With baseWidth 1920, size 26 gives 1920*26/1280
     * = 39. With baseWidth 720 it gives 18720/1280 = 14.625, which truncates to 14.
     */
    private int scaleByWidth(int size) {
        return screenScale.baseWidth * size / 1280;
    }

    /**
     * Gives a tapped view a short shrink-and-restore press effect around its centre and plays the
     * click sound when that effect starts.
     */
    private void animatePress(final View view) {
        final ScaleAnimation scalbtn = new ScaleAnimation(1.0f, 0.95f, 1.0f, 0.95f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        if (view.getAnimation() != null) {
            view.clearAnimation();
        }

        // One reverse repeat of a 50 ms shrink makes a 100 ms press, from 100% down to 95% and
        // back. The 100 ms delays in the dialog close handlers match this length.
        scalbtn.setRepeatCount(1);
        scalbtn.setRepeatMode(Animation.REVERSE);
        scalbtn.setDuration(50);
        // The start is posted to the current thread's looper, so it runs after this method
        // returns. That is why the listener set just below is already attached when
        // onAnimationStart fires.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                view.startAnimation(scalbtn);
            }
        });

        scalbtn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The click sound is tied to the animation start, so it plays once per press, when
                // the posted run begins.
                SoundManager.playButtonClick();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * bindViews must run before layoutViews, because layoutViews, applyTypefaces and
     * setClickListeners all use the bound view fields.
     */
    private void initHelpers() {
        fontHelper = new Fonts(this);
        soundPlayer = SoundManager.getInstance(this);
        context = this;
        bindViews();
        layoutViews();
    }

    private void initHandler() {
        // Returning false passes each message on to Handler.handleMessage, which does nothing
        // here.
        uiHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                return false;
            }
        });
    }

    /**
     * Builds each statistic as an HTML fragment made of a label, a line break, then the count as
     * formatCompact returns it in colour #ebce1f, and renders it with Html.fromHtml.
     */
    private void showStats() {
        try {
            String gameWon = "Games Won" + "<br>" + "<font color=#ebce1f>" + screenScale.formatCompact(PrefrenceManager.getUserWonGame()) + "</font>";
            String gamePlayed = "Games Played" + "<br>" + "<font color=#ebce1f>" + screenScale.formatCompact(PrefrenceManager.getUserTotalPlayedGame()) + "</font>";
            String gameLost = "Games Lost" + "<br>" + "<font color=#ebce1f>" + screenScale.formatCompact(PrefrenceManager.getUserLostGame()) + "</font>";
            gamesWonText.setText(Html.fromHtml(gameWon));
            gamesPlayedText.setText(Html.fromHtml(gamePlayed));
            gamesLostText.setText(Html.fromHtml(gameLost));
            String biggestHand = "Biggest hand Won" + "<br>" + "<font color=#ebce1f>" + screenScale.formatCompact(PrefrenceManager.getUserBiggestHandWonGame()) + "</font>";
            biggestHandText.setText(Html.fromHtml(biggestHand));
            usernameText.setText(PrefrenceManager.getUserName());
            chipsText.setText(screenScale.formatCompact(PrefrenceManager.getChips()));
            // When the screen was opened with the profile key, the edit buttons are hidden, so the
            // profile can only be viewed. If openedFrom is null this call throws and the catch
            // prints it. Because this check comes last, every text is already set and the edit
            // buttons stay visible.
            if (openedFrom.equalsIgnoreCase(Keys.profileKey)) {
                editNameButton.setVisibility(View.GONE);
                editPicButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view field from the profile layout. It has to run after setContentView, or
     * each lookup returns null.
     */
    private void bindViews() {
        profileDataLayout = findViewById(R.id.lnr_profile_data);
        titleText = findViewById(R.id.txt_title);
        chipsText = findViewById(R.id.txt_chips);
        usernameText = findViewById(R.id.txt_username);
        gamesWonText = findViewById(R.id.txt_gameWon);
        gamesLostText = findViewById(R.id.txt_gameLost);
        gamesPlayedText = findViewById(R.id.txt_gameplayed);
        biggestHandText = findViewById(R.id.txt_biggesthandwon);
        chipsImage = findViewById(R.id.img_chips);
        userImage = findViewById(R.id.img_user);
        closeButton = findViewById(R.id.btn_close);
        editPicButton = findViewById(R.id.btn_edit_pic);
        editNameButton = findViewById(R.id.btn_edit_name);
        nameEditText = findViewById(R.id.edt_user_name);
    }

    /**
     * Turns design-space sizes into pixels for this screen. Each computeSize call sets the pair
     * that the following blocks read, so moving a block past a different computeSize call changes
     * its size. Click listeners are attached only at the very end.
     */
    private void layoutViews() {
        applyTypefaces();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.main_frm1).getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP;

        // 85x85 design size for the close button, pinned to the top right with scaled 10-unit
        // margins.
        screenScale.computeSize(85, 85);
        FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) findViewById(R.id.btn_close).getLayoutParams();
        closeParams.width = screenScale.screenWidth;
        closeParams.height = screenScale.screenHeight;
        closeParams.gravity = Gravity.RIGHT | Gravity.TOP;
        closeParams.topMargin = screenScale.scaleWidth(10);
        closeParams.rightMargin = screenScale.scaleMargin(10);

        FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams) findViewById(R.id.txt_title).getLayoutParams();
        titleParams.width = LayoutParams.MATCH_PARENT;
        titleParams.height = LayoutParams.WRAP_CONTENT;
        titleParams.gravity = Gravity.TOP;

        FrameLayout.LayoutParams profileDataParams = (FrameLayout.LayoutParams) findViewById(R.id.lnr_profile_data).getLayoutParams();
        profileDataParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        profileDataParams.topMargin = screenScale.scaleWidth(200);

        // The name row takes only the height of a 1280x60 design box, and its width stays as the
        // layout file sets it. The edit field inside it then gets 250x60.
        screenScale.computeSize(1280, 60);
        LinearLayout.LayoutParams nameRowParams = (LinearLayout.LayoutParams) findViewById(R.id.frm_name).getLayoutParams();
        nameRowParams.height = screenScale.screenHeight;
        screenScale.computeSize(250, 60);
        FrameLayout.LayoutParams nameEditParams = (FrameLayout.LayoutParams) findViewById(R.id.edt_user_name).getLayoutParams();
        nameEditParams.width = screenScale.screenWidth;
        nameEditParams.height = screenScale.screenHeight;

        screenScale.computeSize(40, 40);
        LinearLayout.LayoutParams editNameParams = (LinearLayout.LayoutParams) findViewById(R.id.btn_edit_name).getLayoutParams();
        editNameParams.width = screenScale.screenWidth;
        editNameParams.height = screenScale.screenHeight;

        // One 226x73 size serves the won, played and lost boxes. Played gets a left margin and
        // lost a right margin, which spaces the three apart. The biggest-hand box wraps its
        // content instead.
        screenScale.computeSize(226, 73);

        LinearLayout.LayoutParams gamesWonParams = (LinearLayout.LayoutParams) gamesWonText.getLayoutParams();
        gamesWonParams.width = screenScale.screenWidth;
        gamesWonParams.height = screenScale.screenHeight;
        gamesWonParams.topMargin = screenScale.scaleWidth(20);

        LinearLayout.LayoutParams gamesPlayedParams = (LinearLayout.LayoutParams) gamesPlayedText.getLayoutParams();
        gamesPlayedParams.width = screenScale.screenWidth;
        gamesPlayedParams.height = screenScale.screenHeight;
        gamesPlayedParams.topMargin = screenScale.scaleWidth(20);
        gamesPlayedParams.leftMargin = screenScale.scaleMargin(20);

        LinearLayout.LayoutParams gamesLostParams = (LinearLayout.LayoutParams) gamesLostText.getLayoutParams();
        gamesLostParams.width = screenScale.screenWidth;
        gamesLostParams.height = screenScale.screenHeight;
        gamesLostParams.rightMargin = screenScale.scaleMargin(20);
        gamesLostParams.topMargin = screenScale.scaleWidth(20);

        LinearLayout.LayoutParams biggestHandParams = (LinearLayout.LayoutParams) biggestHandText.getLayoutParams();
        biggestHandParams.width = LayoutParams.WRAP_CONTENT;
        biggestHandParams.height = LayoutParams.WRAP_CONTENT;
        biggestHandParams.topMargin = screenScale.scaleWidth(20);

        // The 330x330 frame holds the 300x300 picture and the 60x60 edit-picture button, which is
        // offset by its bottom and right margins.
        screenScale.computeSize(330, 330);
        LinearLayout.LayoutParams frameProfileParams = (LinearLayout.LayoutParams) findViewById(R.id.frm_profile).getLayoutParams();
        frameProfileParams.width = screenScale.screenWidth;
        frameProfileParams.height = screenScale.screenHeight;

        screenScale.computeSize(300, 300);
        FrameLayout.LayoutParams userParams = (FrameLayout.LayoutParams) findViewById(R.id.img_user).getLayoutParams();
        userParams.width = screenScale.screenWidth;
        userParams.height = screenScale.screenHeight;
        screenScale.computeSize(60, 60);

        FrameLayout.LayoutParams editUserParam = (FrameLayout.LayoutParams) findViewById(R.id.btn_edit_pic).getLayoutParams();
        editUserParam.width = screenScale.screenWidth;
        editUserParam.height = screenScale.screenHeight;
        editUserParam.bottomMargin = screenScale.scaleWidth(20);
        editUserParam.rightMargin = screenScale.scaleMargin(10);

        LinearLayout.LayoutParams linChipsParams = (LinearLayout.LayoutParams) findViewById(R.id.lin_chips).getLayoutParams();
        linChipsParams.topMargin = screenScale.scaleWidth(10);

        screenScale.computeSize(30, 30);
        LinearLayout.LayoutParams imageChipsParams = (LinearLayout.LayoutParams) findViewById(R.id.img_chips).getLayoutParams();
        imageChipsParams.width = screenScale.screenWidth;
        imageChipsParams.height = screenScale.screenHeight;

        LinearLayout.LayoutParams textChip = (LinearLayout.LayoutParams) findViewById(R.id.txt_chips).getLayoutParams();
        textChip.leftMargin = screenScale.scaleMargin(10);

        // 638x4 design size for the thin lin_img strip, with scaled margins above and below.
        screenScale.computeSize(638, 4);
        LinearLayout.LayoutParams imageLineParams = (LinearLayout.LayoutParams) findViewById(R.id.lin_img).getLayoutParams();
        imageLineParams.width = screenScale.screenWidth;
        imageLineParams.height = screenScale.screenHeight;
        imageLineParams.bottomMargin = screenScale.scaleWidth(20);
        imageLineParams.topMargin = screenScale.scaleWidth(10);
        // Listeners are attached here, so any path that skips layoutViews leaves the three buttons
        // without handlers.
        setClickListeners();
    }

    private void setClickListeners() {
        closeButton.setOnClickListener(this);
        editPicButton.setOnClickListener(this);
        editNameButton.setOnClickListener(this);
    }

    /**
     * Sizes are set in raw pixels (COMPLEX_UNIT_PX) from scaleText, so the system font-scale
     * setting does not enlarge them. The title uses bodyFont and every other text uses titleFont.
     */
    private void applyTypefaces() {
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScale.scaleText(40));
        titleText.setTypeface(Fonts.bodyFont);

        usernameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScale.scaleText(30));
        usernameText.setTypeface(Fonts.titleFont);

        chipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScale.scaleText(24));
        chipsText.setTypeface(Fonts.titleFont);

        gamesWonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScale.scaleText(26));
        gamesWonText.setTypeface(Fonts.titleFont);

        gamesLostText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScale.scaleText(26));
        gamesLostText.setTypeface(Fonts.titleFont);

        gamesPlayedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScale.scaleText(26));
        gamesPlayedText.setTypeface(Fonts.titleFont);

        biggestHandText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScale.scaleText(26));
        biggestHandText.setTypeface(Fonts.titleFont);

        nameEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScale.scaleText(24));
        nameEditText.setTypeface(Fonts.titleFont);
    }

    /**
     * Clears the static handler so it no longer points at this finished activity's callback, and
     * swaps in the popup-close exit animation. overridePendingTransition has to follow finish to
     * affect this exit.
     */
    @Override
    public void finish() {
        super.finish();
        uiHandler = null;
        overridePendingTransition(R.anim.none, R.anim.popup_close);
    }

    /**
     * Handles the steps of the picture chain by request code: 1 for the gallery, 2 for the camera,
     * 3 for the crop. Any result other than RESULT_OK, such as a cancelled picker or crop, ends
     * here and leaves the stored picture unchanged. Request 101 from the settings page matches no
     * case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Logger.reset();
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Gallery result: the picked content URI is copied byte for byte into cropFile, so the
            // cropper always works on a local file. Both streams close at the end of the
            // try-with-resources block, before cropPhoto launches, so the file is fully written
            // first. A null stream skips the copy, but cropPhoto still runs.
            case 1:
                try {
                    if (data != null && data.getData() != null) {
                        try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                             FileOutputStream fileOutputStream = new FileOutputStream(cropFile)) {
                            if (inputStream != null) {
                                copyStream(inputStream, fileOutputStream);
                            }
                        }
                        cropPhoto();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Camera result: the camera app wrote straight into cropFile through EXTRA_OUTPUT, so
            // no copy is needed before cropping.
            case 2: {
                cropPhoto();
                break;
            }

            // Crop result: the cropper returns the saved file path in the image-path extra. A null
            // path ends handling without touching the preferences.
            case 3: {
                String path = data.getStringExtra("image-path");
                if (path == null) {
                    return;
                }
                // Each accepted crop stores its path and sets the avatar index to -1. onResume
                // later reads the same stored path to redraw the picture.
                PrefrenceManager.setUserPicture(path);
                PrefrenceManager.setAvatarIndex(-1);
                try {
                    // The stored path is decoded and shown at a fixed 256x256 without filtering.
                    // If decoding returns null, the me drawable is shown instead.
                    Bitmap bitmap = BitmapFactory.decodeFile(PrefrenceManager.getUserPicture());
                    if (bitmap != null) {
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 256, 256, false);
                        userImage.setImageBitmap(scaledBitmap);
                    } else {
                        userImage.setImageResource(R.drawable.me);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Temporary files chosen in onCreate. Camera capture, gallery copy and cropping all read and
     * write cropFile.
     */
    private File photoFile;
    private File cropFile;

    @Override
    public void onClick(View v) {

        // ignore repeated taps within 500 ms
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 500) {
            return;
        }
        // Only accepted taps update the stamp. Taps at 1000 and 1300 ms are 300 apart, so the
        // second is dropped. A third tap at 1600 is measured from 1000 and passes.
        lastClickTime = SystemClock.elapsedRealtime();

        // finish runs right away, without waiting for the 100 ms press animation queued just
        // before.
        if (v == closeButton) {
            animatePress(v);
            finish();


        } else if (v == editPicButton) {
            animatePress(v);
            // Below JELLY_BEAN this tap does nothing. All three permissions must already be held
            // to open the picture dialog. Otherwise a type-12 message dialog explains and offers
            // Allow, which leads to requestPermissions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    showAvatarDialog();
                } else {
                    showMessageDialog(Profile.this, "Give Permission", "Please Allow Permission to Changed Profile image...", 12);

                }
            }
        } else if (v == editNameButton) {
            animatePress(v);
            // Edit mode is keyed on the edit field's visibility. The first tap shows the field
            // filled with the stored name and switches the icon to a check; the next tap tries to
            // save.
            if (nameEditText.getVisibility() == View.GONE) {
                nameEditText.setVisibility(View.VISIBLE);
                usernameText.setVisibility(View.GONE);
                nameEditText.setText(PrefrenceManager.getUserName());
                editNameButton.setBackgroundResource(R.drawable.icn_check);
            } else {
                // The blank check trims, but the saved text is not trimmed. Since the watcher
                // strips leading whitespace as the player types, an entry of '  Ana ' is saved as
                // 'Ana ', trailing space included.
                if (nameEditText.getText().toString().trim().isEmpty()) {
                    nameEditText.setError("Please enter name");
                } else {
                    nameEditText.setVisibility(View.GONE);
                    editNameButton.setBackgroundResource(R.drawable.btn_edit);
                    usernameText.setVisibility(View.VISIBLE);
                    PrefrenceManager.setUserName(nameEditText.getText().toString());
                    usernameText.setText(PrefrenceManager.getUserName());
                }
            }
        }
    }

    /**
     * Order matters here: initHelpers binds and sizes the views, then openedFrom is read, and only
     * then does showStats fill the texts and check openedFrom.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.popup, R.anim.none);
        setContentView(R.layout.profile);
        initHelpers();
        initHandler();
        // Without the extra, openedFrom stays null.
        if (getIntent().hasExtra(Keys.fromKey)) {
            openedFrom = getIntent().getStringExtra(Keys.fromKey);
        }
        showStats();

        // The temporary picture files go to the root of external storage when it is mounted, and
        // to the app's private files directory otherwise.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            photoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
            cropFile = new File(Environment.getExternalStorageDirectory(), "temp_photo1.jpg");
        } else {
            photoFile = new File(getFilesDir(), "temp_photo.jpg");
            cropFile = new File(getFilesDir(), "temp_photo1.jpg");
        }

        // IME_ACTION_DONE makes the keyboard's action key send the Done action, which the editor
        // listener below handles.
        nameEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        TextWatcher watcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The pattern ^\s+ matches only leading whitespace, so ' x' becomes 'x' while
                // inner and trailing spaces stay. Text without leading spaces passes through
                // unchanged, and the lengths match.
                String initialText = nameEditText.getText().toString();
                String noLeadingSpaceText = initialText.replaceAll("^\\s+", "");
                if (initialText.length() != noLeadingSpaceText.length()) {
                    //If the leading spaces have been removed, put the new string back into the EditText
                    //but we must first remove the old text change listener or we'll get a stack overflow.
                    nameEditText.removeTextChangedListener(this);
                    nameEditText.setText(noLeadingSpaceText);
                    nameEditText.addTextChangedListener(this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        nameEditText.addTextChangedListener(watcher);

        // Done on the keyboard commits the name with the same blank check and steps as the confirm
        // branch of onClick, so a change to one must be made in the other as well.
        nameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    if (nameEditText.getText().toString().trim().isEmpty()) {
                        nameEditText.setError("Please enter name");
                    } else {
                        nameEditText.setVisibility(View.GONE);
                        editNameButton.setBackgroundResource(R.drawable.btn_edit);
                        usernameText.setVisibility(View.VISIBLE);
                        PrefrenceManager.setUserName(nameEditText.getText().toString());
                        usernameText.setText(PrefrenceManager.getUserName());
                    }
                }
                // Returning false leaves the action unconsumed, so the default Done handling, such
                // as hiding the keyboard, still runs.
                return false;
            }
        });
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read, so a
     * short last chunk is not padded. It closes neither stream; the caller's try-with-resources
     * does that.
     */
    private void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Runs on every return to this screen, so a picture chosen in the Avatar screen or saved from
     * a crop is redrawn here.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // A non-positive size in the shared scale object sends the player to Login. If Login is
        // already in the task, the activities above it are closed. This method keeps running after
        // startActivity.
        if (screenScale.screenHeight <= 0 || screenScale.screenWidth <= 0) {
            Intent intent = new Intent(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        // Name and chips are refreshed on each resume, so changes made while another screen was on
        // top appear on return.
        usernameText.setText(PrefrenceManager.getUserName());
        chipsText.setText(screenScale.formatCompact(PrefrenceManager.getChips()));

        // A non-empty stored path is shown if the file still exists. A stale path is cleared and
        // the resource from getProfilePic is used instead. A decode that returns null leaves the
        // current image in place.
        if (!PrefrenceManager.getUserPicture().equals("")) {
            String path = PrefrenceManager.getUserPicture();
            File imgFile = new File(path);
            if (imgFile.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at full 32-bit ARGB_8888 colour before the 256x256 scale.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = null;
                try (FileInputStream in = new FileInputStream(imgFile)) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                    if (bitmap != null) {
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 256, 256, false);
                        userImage.setImageBitmap(scaledBitmap);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                PrefrenceManager.setUserPicture("");
                userImage.setImageResource(PrefrenceManager.getProfilePic());
            }

        } else {
            userImage.setImageResource(PrefrenceManager.getProfilePic());
        }

        // The shared scale object is pointed at this activity on each resume, so code reading
        // screenScale.context or activity gets the screen now in front.
        screenScale.context = this;
        screenScale.activity = this;
    }

    /**
     * Kept so that reopening the picture dialog first dismisses an earlier copy.
     */
    private Dialog avatarDialog;

    private void requestPermissions() {
        // Requests storage and camera permissions together. onSameThread makes Dexter call the
        // listener on the calling thread, here the UI thread, so dialogs can be built directly in
        // the callbacks.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
            // The two checks are independent. All granted opens the picture dialog, and any
            // permanent denial offers the settings dialog. A plain denial does neither, and the
            // player must tap edit-picture again.
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // check if all permissions are granted
                if (report.areAllPermissionsGranted()) {
                    showAvatarDialog();
                }

                // check for permanent denial of any permission
                if (report.isAnyPermissionPermanentlyDenied()) {
                    // show alert dialog navigating to Settings
                    showPermissionDialog();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // The request continues without a rationale screen, so the system prompt is shown
                // straight away.
                token.continuePermissionRequest();
            }
        }).
                withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        // Any Dexter error only raises a short toast, and no dialog opens.
                        Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                })
                .onSameThread()
                .check();
    }

    /**
     * Shown after a permanent denial, when the system prompt no longer appears. The positive
     * button closes this dialog and opens the app's settings page; Cancel only closes it.
     */
    private void showPermissionDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openAppSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();


    }

    // navigating user to app settings
    private void openAppSettings() {
        // The package URI targets this app's own details page. Request code 101 has no case in
        // onActivityResult, so returning from settings changes nothing until edit-picture is
        // tapped again.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * Dismisses any earlier copy first, so only one picture dialog is on screen. It then builds
     * the three-choice dialog (Avatar, Gallery, Camera) from the shared alert layout, sized
     * through the same computeSize pattern.
     */
    private void showAvatarDialog() {
        if (avatarDialog != null) {
            if (avatarDialog.isShowing()) {
                avatarDialog.dismiss();
            }
            avatarDialog = null;
        }
        avatarDialog = new Dialog(Profile.this, R.style.Theme_Transparent4);
        avatarDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        avatarDialog.setContentView(R.layout.alert);
        Button closeBtn = (Button) avatarDialog.findViewById(R.id.btn_close);
        // 582x257 design size for the dialog frame, followed by 85x85 for its close button and
        // 570x2 for the divider.
        screenScale.computeSize(582, 257);

        FrameLayout.LayoutParams mainParams = (FrameLayout.LayoutParams) avatarDialog.findViewById(R.id.main_frame_dialog).getLayoutParams();
        mainParams.width = screenScale.screenWidth;
        mainParams.height = screenScale.screenHeight;
        mainParams.topMargin = screenScale.scaleWidth(20);
        mainParams.rightMargin = screenScale.scaleMargin(20);

        TextView title = (TextView) avatarDialog.findViewById(R.id.tvTitle);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScale.scaleText(34));
        title.setTypeface(Fonts.bodyFont);
        title.setText(String.format("%s", "Profile Picture"));

        screenScale.computeSize(85, 85);
        FrameLayout.LayoutParams closeBtnParams = (FrameLayout.LayoutParams) closeBtn.getLayoutParams();
        closeBtnParams.height = screenScale.screenHeight;
        closeBtnParams.width = screenScale.screenWidth;

        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
        titleParams.topMargin = screenScale.scaleWidth(15);

        screenScale.computeSize(570, 2);
        RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) avatarDialog.findViewById(R.id.line).getLayoutParams();
        lineParams.width = screenScale.screenWidth;
        lineParams.height = screenScale.screenHeight;

        TextView tv = (TextView) avatarDialog.findViewById(R.id.tvMessage);
        tv.setTypeface(Fonts.titleFont);
        // Message and choice buttons use scaleByWidth rather than scaleText. With a baseWidth of
        // 1280, the design sizes 26 and 24 stay unchanged.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByWidth(26));
        tv.setText(String.format("%s", "Select your Avatar!"));

        Button button1 = (Button) avatarDialog.findViewById(R.id.button1);
        button1.setTypeface(Fonts.titleFont);
        button1.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByWidth(24));
        button1.setText("Avatar");

        Button button2 = (Button) avatarDialog.findViewById(R.id.button2);
        button2.setTypeface(Fonts.titleFont);
        button2.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByWidth(24));
        button2.setText("Gallery");
        Button button3 = (Button) avatarDialog.findViewById(R.id.button3);
        button3.setTypeface(Fonts.titleFont);
        button3.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByWidth(24));

        button3.setText("Camera");
        button3.setVisibility(View.VISIBLE);
        // 156x55 is the design size shared by all three choice buttons.
        screenScale.computeSize(156, 55);
        LinearLayout.LayoutParams button1Params = (LinearLayout.LayoutParams) button1.getLayoutParams();
        button1Params.height = screenScale.screenHeight;
        button1Params.width = screenScale.screenWidth;

        LinearLayout.LayoutParams button2Params = (LinearLayout.LayoutParams) button2.getLayoutParams();
        button2Params.height = screenScale.screenHeight;
        button2Params.width = screenScale.screenWidth;
        button2Params.leftMargin = button2Params.rightMargin = screenScale.scaleMargin(20);

        LinearLayout.LayoutParams button3Params = (LinearLayout.LayoutParams) button3.getLayoutParams();
        button3Params.height = screenScale.screenHeight;
        button3Params.width = screenScale.screenWidth;
        // Button 3 gets a zero left margin, while button 2 carries margins on both sides to space
        // the row.
        button3Params.leftMargin = screenScale.scaleMargin(0);

        RelativeLayout.LayoutParams buttons = (RelativeLayout.LayoutParams) avatarDialog.findViewById(R.id.llButtons).getLayoutParams();
        buttons.bottomMargin = screenScale.scaleWidth(30);

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playButtonClick();
                avatarDialog.dismiss();
                // Avatar opens the Avatar screen, and onResume redraws the picture from the
                // preferences when this screen returns.
                startActivity(new Intent(context, Avatar.class));
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SoundManager.playButtonClick();
                    fromGallery = true;
                    // Without read and write storage permission, hasStoragePermissions starts the
                    // Dexter request and the gallery is not opened. If the player grants
                    // everything, Dexter's callback opens the picture dialog again and they choose
                    // once more. The dialog closes in either case.
                    if (hasStoragePermissions()) {
                        pickPhoto();
                    }

                    avatarDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playButtonClick();
                try {

                    // Camera follows the same permission path. The camera permission is not
                    // checked here, but it is part of the Dexter request started on failure.
                    fromGallery = false;
                    if (hasStoragePermissions()) {
                        takePhoto();
                    }
                    avatarDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animatePress(v);
                // The 100 ms delay lets the press animation finish before the dialog disappears.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        avatarDialog.dismiss();
                    }
                }, 100);

            }
        });
        // Skipped when the activity is finishing, because showing a dialog on that window can
        // fail. The window is kept not focusable while it is shown, given the activity's system UI
        // visibility flags, and then made focusable, so the dialog keeps the activity's bar state.
        if (!isFinishing()) {
            if (avatarDialog.getWindow() != null) {
                avatarDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            avatarDialog.show();
            int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
            avatarDialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            avatarDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Starts CropImage on cropFile, passing the same file as both path extras with scaling allowed
     * and a 6:6 aspect, so the crop is square and overwrites its input. The result comes back as
     * request 3. Exceptions are printed, and the chain stops there.
     */
    private void cropPhoto() {
        try {
            Intent in = new Intent(getApplicationContext(), CropImage.class);
            in.putExtra("image-path", cropFile.getPath());
            in.putExtra("image-path1", cropFile.getPath());
            in.putExtra("scale", true);
            in.putExtra("aspectX", 6);
            in.putExtra("aspectY", 6);
            startActivityForResult(in, 3);
            overridePendingTransition(R.anim.from_righttoleft, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On Android N and later the file is shared through the FileProvider authority, because
     * handing a file URI to another app throws FileUriExposedException there. Older versions use
     * Uri.fromFile. The camera writes into cropFile and answers as request 2.
     */
    private void takePhoto() {
        String state = Environment.getExternalStorageState();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri photoUri = null;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoUri = FileProvider.getUriForFile(this, "com.jaldavex.buraco.provider", cropFile);
            } else {
                photoUri = Uri.fromFile(cropFile);
            }
        }
        try {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pickPhoto() {
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent = Intent.createChooser(intent, "Select Picture");

            startActivityForResult(intent, 1);
            Logger.reset();
        } catch (Exception e) {
            Logger.reset();
            e.printStackTrace();
        }
    }

    /**
     * Builds a non-cancelable message dialog on the shared alert layout with a single OK button;
     * type 12 turns it into a two-button Allow/Close permission prompt. The context is cast to
     * Activity near the end, so callers must pass an Activity. Any exception while building is
     * caught and printed.
     */
    public void showMessageDialog(Context context, String titletxt, String messagetxt, final int type) {
        try {
            if (messageDialog != null) {
                if (messageDialog.isShowing()) {
                    messageDialog.dismiss();
                }
                messageDialog = null;
            }
            messageDialog = new Dialog(context, R.style.Theme_Transparent4);
            messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            messageDialog.setCancelable(false);

            messageDialog.setContentView(R.layout.alert);

            screenScale.computeSize(600, 270);

            FrameLayout.LayoutParams alertMainParams = (FrameLayout.LayoutParams) messageDialog.findViewById(R.id.main_frame_dialog).getLayoutParams();
            alertMainParams.width = screenScale.screenWidth;
            alertMainParams.height = screenScale.screenHeight;

            TextView titleTextView = (TextView) messageDialog.findViewById(R.id.tvTitle);
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScale.scaleText(34));
            titleTextView.setTypeface(Fonts.bodyFont);
            titleTextView.setText(String.format("%s", titletxt));

            RelativeLayout.LayoutParams titlemainParams = (RelativeLayout.LayoutParams) titleTextView.getLayoutParams();
            titlemainParams.topMargin = screenScale.scaleWidth(10);

            screenScale.computeSize(570, 2);
            RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) messageDialog.findViewById(R.id.line).getLayoutParams();
            lineParams.width = screenScale.screenWidth;
            lineParams.height = screenScale.screenHeight;

            TextView descriptionTextView = (TextView) messageDialog.findViewById(R.id.tvMessage);
            descriptionTextView.setTypeface(Fonts.titleFont);
            descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScale.scaleText(26));
            descriptionTextView.setText(String.format("%s", messagetxt));

            RelativeLayout.LayoutParams mainParams = (RelativeLayout.LayoutParams) descriptionTextView.getLayoutParams();
            mainParams.leftMargin = mainParams.rightMargin = screenScale.scaleMargin(25);

            Button button1 = (Button) messageDialog.findViewById(R.id.button1);
            button1.setTypeface(Fonts.titleFont);
            button1.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScale.scaleText(24));
            button1.setText("OK");

            Button button2 = (Button) messageDialog.findViewById(R.id.button2);
            button2.setTypeface(Fonts.titleFont);
            button2.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenScale.scaleText(24));
            button2.setVisibility(View.GONE);

            Button closeBtn = (Button) messageDialog.findViewById(R.id.btn_close);
            closeBtn.setVisibility(View.GONE);

            screenScale.computeSize(156, 55);
            // button0Params and button1Params below are the same LayoutParams object of button1,
            // so for type 12 the 210x70 size replaces the 156x55 one.
            LinearLayout.LayoutParams button0Params = (LinearLayout.LayoutParams) button1.getLayoutParams();
            button0Params.height = screenScale.screenHeight;
            button0Params.width = screenScale.screenWidth;

            RelativeLayout.LayoutParams buttons = (RelativeLayout.LayoutParams) messageDialog.findViewById(R.id.llButtons).getLayoutParams();
            buttons.bottomMargin = screenScale.scaleWidth(30);
            // Type 12 is the value onClick passes for the missing-permission prompt. Any other
            // type keeps the OK-only form.
            if (type == 12) {

                screenScale.computeSize(210, 70);
                LinearLayout.LayoutParams button1Params = (LinearLayout.LayoutParams) button1.getLayoutParams();
                button1Params.height = screenScale.screenHeight;
                button1Params.width = screenScale.screenWidth;


                LinearLayout.LayoutParams button2Params = (LinearLayout.LayoutParams) button2.getLayoutParams();
                button2Params.height = screenScale.screenHeight;
                button2Params.width = screenScale.screenWidth;
                button2Params.leftMargin = screenScale.scaleMargin(20);
                button1.setText("Allow");
                button2.setText("Close");
                button2.setVisibility(View.VISIBLE);
            }

            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Allow waits 100 ms for the press animation and dismisses; for type 12 it
                    // then starts the Dexter request. For other types it only dismisses.
                    animatePress(v);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            messageDialog.dismiss();
                            if (type == 12) {
                                requestPermissions();
                            }
                        }
                    }, 100);

                }
            });
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animatePress(v);
                    // Close dismisses at once, ending the prompt without asking for permissions.
                    messageDialog.dismiss();

                }
            });
            if (!((Activity) context).isFinishing()) {

                if (messageDialog.getWindow() != null) {
                    messageDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
                messageDialog.show();
                int uiOptions = ((Activity) context).getWindow().getDecorView().getSystemUiVisibility();
                messageDialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
                messageDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true only when both storage permissions are held. Otherwise it starts the full
     * Dexter request, camera included, and returns false, so the caller skips its action and the
     * picture dialog reopens from Dexter's callback if everything is granted.
     */
    public boolean hasStoragePermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            Log.v("Profile", "Permission is granted");
            return true;
        }
        requestPermissions();
        return false;
    }

}
