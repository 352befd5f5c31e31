/*
 * Runs one memory-match round on a grid of face-down image cards, sized and timed from the level
 * in the "LevelGame" intent extra. A tap shows a card's face; a second tap on a different card
 * schedules a check 800 ms later, posted to UpdateCardsHandler, which keeps matched pairs face up
 * or turns both cards back. firstCard and secondCard are shared between the click listener, the
 * timer thread and the handler under the static lock. Finding every pair adds the remaining
 * seconds to the level's stored total and opens the congratulation dialog, after the interstitial
 * when one is loaded. The countdown running out opens the game-over dialog, and both dialogs can
 * start a fresh board.
 */
package com.galnono.memory.brain.training;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.galnono.memory.brain.training.dialogs.RatingDialog;
import com.galnono.memory.brain.training.models.Card;
import com.galnono.memory.brain.training.utils.BannerAdsUtils;
import com.galnono.memory.brain.training.utils.Constants;
import com.galnono.memory.brain.training.utils.UtilsMethod;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class EasyGameActivity extends Activity implements View.OnClickListener {
    private UtilsMethod utilsMethod;
    private SharedPreferences sharedPreferences;
    private Card firstCard, secondCard;
    /**
     * Set by newGame from NumberRow and NumberCol; the shuffle, the button ids and the win check
     * all depend on these counts.
     */
    private static int ROW_COUNT = -1, COL_COUNT = -1;
    private ImageView imgSound;
    private MediaPlayer mp;
    private Drawable backImage;
    private UpdateCardsHandler handler;
    /**
     * Guards firstCard and secondCard, which are read and written by UI clicks and by the delayed
     * check.
     */
    private static Object lock = new Object();
    private ArrayList<Integer> images;
    private ButtonListener buttonListener;
    private TableLayout tableLayout;
    /**
     * Indexed [column][row]; each cell holds a pair index from 0 to size/2 - 1, and that index
     * selects the card's face from images.
     */
    private int[][] cards;
    /**
     * Number of pairs matched in the current board; the round is won when it reaches ROW_COUNT *
     * COL_COUNT / 2.
     */
    private int count = 0;
    /**
     * Milliseconds left at the most recent tick; the round's score is this value divided by 1000.
     */
    private long scoreGame;
    private CountDownTimer countDownTimer;
    private InterstitialAd mInterstitialAd;
    private Context context;
    private int NumberCol, NumberRow, TimeGame, SizeImageGame, paddingImage, LevelGame;
    private String nameLevel;
    private Dialog dialog, dialogGameOver;
    private TextView tvTimer, tvScore, tvScoreDialog, tvTimeDialog, tvCancel, tvContinues, tvCancelGameOver, tvTryAgain;
    private AdView adView;
    private RatingDialog ratingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_hard_game_activity);
        // setupComponent builds the board, timer and both game dialogs; createDialogRate must also
        // run before any back press, because onBackPressed may show ratingDialog.
        setupComponent();
        createDialogRate();
    }

    private void setupComponent() {
        sharedPreferences = getSharedPreferences(Constants.PRE_MEMORYGAME, Context.MODE_PRIVATE);
        // A missing extra gives 0, so the easy settings are used.
        LevelGame = getIntent().getIntExtra("LevelGame", 0);
        adView = findViewById(R.id.adView);
        utilsMethod = new UtilsMethod(this);
        imgSound = findViewById(R.id.imgSound);
        imgSound.setOnClickListener(this);
        tvTimer = findViewById(R.id.tvTimer);
        tvScore = findViewById(R.id.tvScore);
        backImage = getResources().getDrawable(R.drawable.qs2);
        handler = new UpdateCardsHandler();
        buttonListener = new ButtonListener();
        tableLayout = findViewById(R.id.tableLayoutMain);
        // newGame builds each replacement TableLayout with this context.
        context = tableLayout.getContext();

        int emojiSelect = sharedPreferences.getInt(Constants.EMOJI_SELECT, 0);
        // turnCard indexes this list with pair indexes, so it needs at least size / 2 entries for
        // the chosen level.
        images = utilsMethod.getEmoji(emojiSelect);

        // Level 0, for example, gives a 3 by 4 grid: 12 cards, 6 pairs and 90 seconds on the
        // clock.
        switch (LevelGame) {
            case 0:
                TimeGame = 90000;
                SizeImageGame = 103;
                NumberCol = 3;
                NumberRow = 4;
                paddingImage = 6;
                tvScore.setText("Total Score: " + sharedPreferences.getInt(Constants.EASY_SCORE, 0));
                nameLevel = Constants.EASY_SCORE;
                break;
            case 1:
                TimeGame = 100000;
                SizeImageGame = 75;
                NumberCol = 4;
                NumberRow = 5;
                paddingImage = 3;
                nameLevel = Constants.NOMAL_SCORE;
                tvScore.setText("Total Score: " + sharedPreferences.getInt(Constants.NOMAL_SCORE, 0));
                break;
            case 2:
                TimeGame = 120000;
                SizeImageGame = 70;
                NumberCol = 5;
                NumberRow = 6;
                paddingImage = 3;
                nameLevel = Constants.HARD_SCORE;
                tvScore.setText("Total Score: " + sharedPreferences.getInt(Constants.HARD_SCORE, 0));
                break;
            case 3:
                TimeGame = 120000;
                SizeImageGame = 60;
                NumberCol = 6;
                NumberRow = 7;
                paddingImage = 3;
                nameLevel = Constants.EXTRA_SCORE;
                tvScore.setText("Total Score: " + sharedPreferences.getInt(Constants.EXTRA_SCORE, 0));
                break;
        }

        // Must follow the switch, since the board uses NumberCol, NumberRow, SizeImageGame and
        // paddingImage.
        newGame(NumberCol, NumberRow);

        BannerAdsUtils bannerAdsUtils = new BannerAdsUtils(this);

        // Ticks once per second and keeps the remaining time in scoreGame so checkCards can score
        // a win.
        countDownTimer = new CountDownTimer(TimeGame, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                scoreGame = millisUntilFinished;
                // For example, 75400 ms left is 75 whole seconds, shown as "01:15".
                tvTimer.setText(String.format("%02d:%02d", millisUntilFinished / 1000 / 60,
                        millisUntilFinished / 1000 % 60));
            }

            @Override
            public void onFinish() {
                // dialogGameOver is built just after the timer starts; onFinish fires only after
                // the whole countdown, by which time the dialog exists.
                dialogGameOver.show();
                if (sharedPreferences.getBoolean(Constants.SOUND, true))
                    playFailSound();
            }
        }.start();

        setUpDialog();
        setUpDialogGameOver();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.id_full));

        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // checkCards shows the interstitial in place of the congratulation dialog when one is
        // loaded, so closing the ad opens that dialog and requests the next ad.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                dialog.show();
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                super.onAdClosed();
            }
        });

        // The sound flag defaults to on when it has never been saved.
        if (sharedPreferences.getBoolean(Constants.SOUND, true))
            imgSound.setImageResource(R.drawable.speaker);
        else
            imgSound.setImageResource(R.drawable.mute);
    }

    /**
     * Builds the non-cancelable win dialog; checkCards fills tvScoreDialog and tvTimeDialog before
     * the player sees them.
     */
    private void setUpDialog() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_congratulation);
        tvScoreDialog = dialog.findViewById(R.id.tvScore);
        tvTimeDialog = dialog.findViewById(R.id.tvTime);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        tvCancel = dialog.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvContinues = dialog.findViewById(R.id.tvContinues);
        tvContinues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deals a new board; cancelling and then starting the timer restarts the countdown
                // from the full TimeGame.
                newGame(NumberCol, NumberRow);
                countDownTimer.cancel();
                countDownTimer.start();
                dialog.cancel();
            }
        });
    }

    /**
     * Builds the non-cancelable game-over dialog shown by the timer's onFinish.
     */
    private void setUpDialogGameOver() {
        dialogGameOver = new Dialog(this);
        dialogGameOver.setContentView(R.layout.dialog_game_over);
        dialogGameOver.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogGameOver.setCancelable(false);
        tvCancelGameOver = dialogGameOver.findViewById(R.id.tvCancelGameOver);
        tvCancelGameOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed either shows the rating dialog or finishes the activity; the fail
                // sound is stopped either way.
                onBackPressed();
                if (mp != null)
                    mp.stop();
            }
        });
        tvTryAgain = dialogGameOver.findViewById(R.id.tvTryAgain);
        tvTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newGame(NumberCol, NumberRow);
                countDownTimer.cancel();
                countDownTimer.start();
                dialogGameOver.cancel();
                if (mp != null)
                    mp.stop();
            }
        });
    }

    /**
     * Resets the match count and grid, then replaces the whole card table inside TableRow03, so
     * buttons from the previous board and their listeners are dropped.
     */
    private void newGame(int c, int r) {
        ROW_COUNT = r;
        COL_COUNT = c;
        count = 0;
        cards = new int[COL_COUNT][ROW_COUNT];
        TableRow tableRow = findViewById(R.id.TableRow03);
        tableRow.removeAllViews();
        tableLayout = new TableLayout(context);
        tableRow.addView(tableLayout);
        for (int i = 0; i < ROW_COUNT; i++) {
            TableRow row = createRow(i);
            tableLayout.addView(row);
        }
        // secondCard is not touched here; checkCards sets it back to null after every pair.
        firstCard = null;
        loadCards();
    }

    /**
     * Shuffles by removing a random remaining value from 0..size-1 for each position; taking each
     * value modulo size / 2 makes every pair index appear exactly twice. With 12 cards, values
     * 0..11 become 0..5, two of each.
     */
    private void loadCards() {
        int size = ROW_COUNT * COL_COUNT;
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            list.add(i);
        }
        Random random = new Random();
        for (int i = size - 1; i >= 0; i--) {
            int t = 0;
            // i + 1 values are left; at i == 0 only one, so index 0 is taken directly.
            if (i > 0)
                t = random.nextInt(i + 1);
            t = list.remove(t);
            // Position i maps to column i % COL_COUNT and row i / COL_COUNT; with 3 columns, i = 7
            // lands at column 1, row 2.
            cards[i % COL_COUNT][i / COL_COUNT] = t % (size / 2);
        }
    }

    private TableRow createRow(int r) {
        TableRow tableRow = new TableRow(context);
        tableRow.setHorizontalGravity(Gravity.CENTER);
        for (int i = 0; i < COL_COUNT; i++) {
            View imgButton = createImageButton(i, r);
            tableRow.addView(imgButton);
        }
        return tableRow;
    }

    /**
     * The id packs the cell as c * 100 + r, for example column 2, row 3 gives 203; ButtonListener
     * recovers x = 2 and y = 3, which holds while there are fewer than 100 rows.
     */
    private View createImageButton(int c, int r) {
        ImageView ib = new ImageView(context);
        ib.setImageDrawable(backImage);
        ib.setId(c * 100 + r);
        ib.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ib.setPadding(utilsMethod.dipToPx(paddingImage), utilsMethod.dipToPx(paddingImage), utilsMethod.dipToPx(paddingImage), utilsMethod.dipToPx(paddingImage));
        // Square cards whose size and padding come from the level, converted from dp to pixels.
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(utilsMethod.dipToPx(SizeImageGame), utilsMethod.dipToPx(SizeImageGame));
        ib.setLayoutParams(layoutParams);
        ib.setOnClickListener(buttonListener);
        return ib;
    }

    @Override
    public void onClick(View v) {
        // Toggles the saved sound flag and its icon; the game reads the flag before each effect.
        switch (v.getId()) {
            case R.id.imgSound:
                if (sharedPreferences.getBoolean(Constants.SOUND, true)) {
                    imgSound.setImageResource(R.drawable.mute);
                    utilsMethod.saveBoolean(Constants.SOUND, false, sharedPreferences);
                } else {
                    imgSound.setImageResource(R.drawable.speaker);
                    utilsMethod.saveBoolean(Constants.SOUND, true, sharedPreferences);
                }
                break;
        }
    }

    /**
     * Handles taps on every card of the board.
     */
    class ButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            synchronized (lock) {
                // While a pair is waiting for its delayed check, further taps are ignored.
                if (firstCard != null && secondCard != null) {
                    return;
                }

                int i = v.getId();
                int x = i / 100;
                int y = i % 100;

                turnCard((ImageView) v, x, y);
            }
        }

        /**
         * Shows the tapped card's face. The first card is remembered; a tap on that same card
         * again changes nothing; a different card becomes secondCard and starts the 800 ms delay
         * that lets the player see both faces.
         */
        private void turnCard(ImageView button, int x, int y) {
            button.setImageResource(images.get(cards[x][y]));
            if (firstCard == null) {
                firstCard = new Card(button, x, y);
            } else {
                if (firstCard.x == x && firstCard.y == y) {
                    return; //Нажатие на ту же карту дважды
                }
                secondCard = new Card(button, x, y);
                // A non-daemon timer whose thread is cancelled right after its single task runs.
                final Timer timer = new Timer(false);
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            // The handler was created on the UI thread in setupComponent, so the
                            // check and its view changes run there and not on the timer thread.
                            handler.sendEmptyMessage(0);
                        }
                        timer.cancel();
                    }
                };
                timer.schedule(task, 800);
            }
        }
    }

    class UpdateCardsHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            synchronized (lock) {
                checkCards();
            }
        }

        /**
         * Compares the two cards' pair indexes. A match removes both click listeners so the cards
         * stay face up and cannot be tapped again; a mismatch puts the back image on both. Both
         * references are then cleared, which lets ButtonListener accept taps again.
         */
        public void checkCards() {
            if (cards[secondCard.x][secondCard.y] ==
                    cards[firstCard.x][firstCard.y]) {

                if (sharedPreferences.getBoolean(Constants.SOUND, true)) {
                    playCorrectSound();
                }
                firstCard.button.setVisibility(View.VISIBLE);
                secondCard.button.setVisibility(View.VISIBLE);
                firstCard.button.setOnClickListener(null);
                secondCard.button.setOnClickListener(null);
                count++;
                // On the last pair, for example the 6th of a 12-card board, the round is scored
                // and closed.
                if (count == ROW_COUNT * COL_COUNT / 2) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        dialog.show();
                    }

                    // The round adds whole remaining seconds to the level's saved total; 42
                    // seconds left adds 42.
                    int score = sharedPreferences.getInt(nameLevel, 0) + ((int) scoreGame / 1000);
                    tvScoreDialog.setText("Score: " + (int) scoreGame / 1000);
                    tvTimeDialog.setText(String.format("Time: %d:%02ds", scoreGame / 1000 / 60, scoreGame / 1000 % 60));
                    if (sharedPreferences.getBoolean(Constants.SOUND, true))
                        playWinSound();
                    // Stops the countdown so onFinish cannot open the game-over dialog after a
                    // win.
                    countDownTimer.cancel();
                    utilsMethod.SaveInt(nameLevel, score, sharedPreferences);
                    tvScore.setText("Total Score: " + score);
                }

            } else {
                secondCard.button.setImageDrawable(backImage);
                firstCard.button.setImageDrawable(backImage);
            }
            firstCard = null;
            secondCard = null;
        }
    }

    /**
     * Each sound method releases the previous player through stopSound before creating and
     * starting a new one, so only one plays at a time.
     */
    public void playCorrectSound() { // корректный ход
        stopSound();
        mp = MediaPlayer.create(EasyGameActivity.this, R.raw.correct);
        mp.start();
    }

    private void playFailSound() { // окончание игры
        stopSound();
        mp = MediaPlayer.create(EasyGameActivity.this, R.raw.fail1);
        mp.start();
    }

    private void playWinSound() { // победа
        stopSound();
        mp = MediaPlayer.create(EasyGameActivity.this, R.raw.win);
        mp.start();
    }

    /**
     * Stops and releases the player and clears mp, so later null checks skip it.
     */
    public void stopSound() {
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    public void clickSound() { // нажатие
        stopSound();
        mp = MediaPlayer.create(EasyGameActivity.this, R.raw.brickogg);
        mp.start();
    }

    /**
     * Stops the timer and sound, then asks for a rating until RATE_GAME has been saved as true;
     * after that it closes the activity directly.
     */
    @Override
    public void onBackPressed() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (mp != null)
            mp.stop();
        if (!sharedPreferences.getBoolean(Constants.RATE_GAME, false))
            ratingDialog.show();
        else
            finish();
    }

    /**
     * The timer is cancelled here and onRestart starts it again, from the full TimeGame, unless
     * the round has already been won or lost.
     */
    @Override
    protected void onStop() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (mp != null)
            mp.stop();

        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // count below the pair total means the board is not yet won.
        if (count < ROW_COUNT * COL_COUNT / 2 && !dialogGameOver.isShowing())
            countDownTimer.start();
    }

    private void createDialogRate() {
        Drawable icon = getResources().getDrawable(R.drawable.icon_kitty_144);
        // Built once in onCreate and shown from onBackPressed.
        ratingDialog = new RatingDialog.Builder(this, this)
                .icon(icon)
                .threshold(3)
                .title("How was your experience with us?")
                .titleTextColor(R.color.black)
                .positiveButtonText("Not Now")
                .negativeButtonText("Never")
                .positiveButtonTextColor(R.color.grey_500)
                .negativeButtonTextColor(R.color.grey_500)
                .formTitle("Submit Feedback")
                .formHint("Tell us where we can improve")
                .formSubmitText("Submit")
                .formCancelText("Cancel")
                .ratingBarColor(R.color.colorAccent)
                .playstoreUrl("http://play.google.com/store/apps/details?id=" + getPackageName())
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {

                    }
                }).onRatingChanged(new RatingDialog.Builder.RatingDialogListener() {
                    @Override
                    public void onRatingSelected(float rating, boolean thresholdCleared) {
                        // Ratings of 3 or more set RATE_GAME, so later back presses no longer show
                        // this dialog.
                        if (rating > 2) {
                            utilsMethod.saveBoolean(Constants.RATE_GAME, true, sharedPreferences);
                        }
                    }
                }).build();
    }
}
