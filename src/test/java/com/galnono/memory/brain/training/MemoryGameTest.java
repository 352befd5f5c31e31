/*
 * Drives the game through Robolectric as a player would: each test starts the launcher activity,
 * clicks a level button, and builds the game activity from the intent that click recorded. It then
 * taps views and advances the main looper's clock to check the cards, timer, scores, sounds and
 * dialogs. The shared preferences are seeded before activities start, to set scores, the emoji
 * choice, sound and the rating flag, and are read afterwards to see what the game saved. The
 * @Before hook captures every media source the game opens, so the played clips can be compared by
 * resource. Helpers find cards by walking the grid under TableRow03 and compare images by drawable
 * constant state.
 */
package com.galnono.memory.brain.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galnono.memory.brain.training.dialogs.CongratulationDialog;
import com.galnono.memory.brain.training.dialogs.RatingDialog;
import com.galnono.memory.brain.training.utils.UtilsMethod;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each job of the game, tried from the launcher screen as a player would.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoryGameTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is MODE_PRIVATE; the tests seed and check the game's keys in this file.
     */
    private final SharedPreferences preferences = context.getSharedPreferences("pre_memoryGame", 0);
    /**
     * JUnit makes a new instance for each test, so the list starts empty in every test.
     */
    private final List<DataSource> sounds = new ArrayList<>();

    @Before
    public void recordSounds() {
        // Called for each data source a MediaPlayer is given, so the game's clips can be prepared:
        // 200 ms long, ready after no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo(200, 0);
        });
    }

    // ---- main screen ----

    @Test
    public void mainScreenShowsLevelsAndTheSavedEmojiSet() {
        // Index 2 should show the third set highlighted, as checked below with i == 2.
        preferences.edit().putInt("emoji_select_kitty", 2).apply();
        ScreenMainActivity main = startMain();

        assertEquals("Easy", text(main, R.id.tvEasy));
        assertEquals("Normal", text(main, R.id.tvNormal));
        assertEquals("Hard", text(main, R.id.tvHard));
        assertEquals("Extra", text(main, R.id.tvExtra));
        ViewGroup sets = emojiSets(main);
        assertEquals(4, sets.getChildCount());
        for (int i = 0; i < 4; i++) {
            View set = sets.getChildAt(i);
            assertTrue(sameImage(set.findViewById(R.id.imgEmoji).getBackground(),
                    new UtilsMethod(context).arrEmojiDemo().get(i)));
            assertTrue(sameImage(set.getBackground(), i == 2 ? R.drawable.bg_emoji_selected : R.drawable.bg_nomal_emoji));
        }
        // The banner's load fails (no ad server), so it hides itself.
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void choosingAnEmojiSetMovesTheHighlightAndDealsThatSet() {
        ScreenMainActivity main = startMain();
        ViewGroup sets = emojiSets(main);

        // Tapping the second set should store index 1 and move the highlight from set 0 to set 1.
        sets.getChildAt(1).findViewById(R.id.imgEmoji).performClick();

        assertEquals(1, preferences.getInt("emoji_select_kitty", 0));
        assertTrue(sameImage(emojiSets(main).getChildAt(1).getBackground(), R.drawable.bg_emoji_selected));
        assertTrue(sameImage(emojiSets(main).getChildAt(0).getBackground(), R.drawable.bg_nomal_emoji));
        // Only the top-left card is turned; set 1 is expected to deal its faces from arrEmoji_2.
        ImageView card = cards(startLevel(main, R.id.tvEasy)).get(0);
        card.performClick();
        boolean inSet2 = false;
        for (int emoji : new UtilsMethod(context).arrEmoji_2()) {
            inSet2 |= sameImage(card.getDrawable(), emoji);
        }
        assertTrue(inSet2);
    }

    @Test
    public void eachLevelButtonStartsTheGameWithItsLevel() {
        ScreenMainActivity main = startMain();
        int[] buttons = {R.id.tvEasy, R.id.tvNormal, R.id.tvHard, R.id.tvExtra};
        for (int level = 0; level < 4; level++) {
            main.findViewById(buttons[level]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass reads the one its
            // own click started.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(EasyGameActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(level, started.getIntExtra("LevelGame", -1));
        }
    }

    @Test
    public void textViewsShowTheirFonts() {
        ScreenMainActivity main = startMain();
        TextView bananito = main.findViewById(R.id.tvEasy);
        // The names are the font names; the test only requires that both fonts differ from the
        // default and from each other.
        TextView sfui = startLevel(main, R.id.tvEasy).findViewById(R.id.tvTimer);
        assertNotEquals(android.graphics.Typeface.DEFAULT, bananito.getTypeface());
        assertNotEquals(android.graphics.Typeface.DEFAULT, sfui.getTypeface());
        assertNotEquals(bananito.getTypeface(), sfui.getTypeface());
    }

    // ---- game screen ----

    @Test
    public void gameScreenDealsEachLevelsGridFaceDown() {
        preferences.edit().putInt("easy_score", 7).putInt("nomal_score", 8).putInt("hard_score", 9)
                .putInt("extra_score", 10).apply();
        int[] buttons = {R.id.tvEasy, R.id.tvNormal, R.id.tvHard, R.id.tvExtra};
        // Each entry is {rows, columns}: Easy 4×3 = 12 cards (6 pairs), Normal 5×4 = 20, Hard 6×5
        // = 30, Extra 7×6 = 42.
        int[][] grids = {{4, 3}, {5, 4}, {6, 5}, {7, 6}};
        for (int level = 0; level < 4; level++) {
            EasyGameActivity game = startLevel(startMain(), buttons[level]);
            ViewGroup grid = (ViewGroup) ((ViewGroup) game.findViewById(R.id.TableRow03)).getChildAt(0);
            assertEquals(grids[level][0], grid.getChildCount());
            assertEquals(grids[level][1], ((ViewGroup) grid.getChildAt(0)).getChildCount());
            for (ImageView card : cards(game)) {
                assertTrue(sameImage(card.getDrawable(), R.drawable.qs2));
            }
            // Level i reads the i-th score key seeded above, so Easy shows 7 and Extra shows 10.
            assertEquals("Total Score: " + (7 + level), text(game, R.id.tvScore));
            assertTrue(sameImage(((ImageView) game.findViewById(R.id.imgSound)).getDrawable(), R.drawable.speaker));
            assertEquals(View.GONE, game.findViewById(R.id.adView).getVisibility());
        }
        preferences.edit().putBoolean("sound", false).apply();
        EasyGameActivity game = startLevel(startMain(), R.id.tvEasy);
        int start = secondsShown(game);
        // Either 89 or 90 is accepted, because the first tick may already have run while openLevel
        // idled the looper.
        assertTrue(start == 89 || start == 90);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds on the looper clock make five ticks, so a start of 90 reads 85.
        assertEquals(start - 5, secondsShown(game));
        assertTrue(sameImage(((ImageView) game.findViewById(R.id.imgSound)).getDrawable(), R.drawable.mute));

        Set<Drawable.ConstantState> topLeft = new HashSet<>();
        // Ten fresh Easy deals must show at least two different faces in slot 0. If each deal
        // picked evenly among the six faces, all ten would match with chance (1/6)^9.
        for (int deal = 0; deal < 10; deal++) {
            ImageView card = cards(startLevel(startMain(), R.id.tvEasy)).get(0);
            card.performClick();
            topLeft.add(card.getDrawable().getConstantState());
        }
        assertTrue(topLeft.size() > 1); // every slot is shuffled, the top-left one too
    }

    @Test
    public void tappedCardsShowTheirFacesAndOnlyAPairStaysUp() throws Exception {
        EasyGameActivity game = startLevel(startMain(), R.id.tvEasy);
        List<List<ImageView>> pairs = lookOver(cards(game));
        // a and partner share a face; b belongs to a different pair.
        ImageView a = pairs.get(0).get(0), partner = pairs.get(0).get(1), b = pairs.get(1).get(0);

        a.performClick();
        a.performClick(); // the same card again is not a pair
        b.performClick();
        partner.performClick(); // ignored while a pair waits
        assertTrue(faceUp(a) && faceUp(b));
        assertFalse(faceUp(partner));
        // The delayed check turns the mismatched a and b face down again.
        checkPair();
        assertFalse(faceUp(a) || faceUp(b));

        // Cleared so that only the clips played by this match are compared.
        sounds.clear();
        a.performClick();
        partner.performClick();
        checkPair();
        assertTrue(faceUp(a) && faceUp(partner));
        assertEquals(List.of(sound(R.raw.correct)), sounds);

        a.performClick(); // a matched pair no longer answers taps
        partner.performClick();
        checkPair();
        assertEquals(List.of(sound(R.raw.correct)), sounds);
    }

    @Test
    public void lastPairWinsTheSecondsLeft() throws Exception {
        preferences.edit().putInt("easy_score", 5).apply();
        ActivityController<EasyGameActivity> controller = openLevel(startMain(), R.id.tvEasy);
        EasyGameActivity game = controller.get();
        // Ten seconds pass before the cards are matched, which leaves about 80 s on the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        matchAll(cards(game));

        int left = secondsShown(game);
        assertTrue(left == 79 || left == 80);
        Dialog won = ShadowDialog.getLatestDialog();
        assertTrue(won.isShowing());
        assertEquals("Score: " + left, ((TextView) won.findViewById(R.id.tvScore)).getText().toString());
        // The seconds part is left - 60; for example, 80 left gives "Time: 1:20s".
        assertEquals("Time: 1:" + (left - 60) + "s", ((TextView) won.findViewById(R.id.tvTime)).getText().toString());
        // The seconds left are added to the stored total: 5 + 80 = 85.
        assertEquals(5 + left, preferences.getInt("easy_score", 0));
        assertEquals("Total Score: " + (5 + left), text(game, R.id.tvScore));
        assertEquals(sound(R.raw.win), sounds.get(sounds.size() - 1));
        // After a full pause-and-resume cycle, a further 100 s must open no new dialog, so winning
        // stopped the timer and resuming did not restart it.
        controller.pause().stop().restart().start().resume(); // leaving and coming back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        assertSame(won, ShadowDialog.getLatestDialog()); // the timer stopped: no game over

        won.findViewById(R.id.tvCancel).performClick(); // as back does: the rating dialog
        assertTrue(ShadowDialog.getLatestDialog() instanceof RatingDialog);
        ShadowDialog.getLatestDialog().dismiss();
        // Continue deals again: every card is face down and the timer is back near 90.
        won.findViewById(R.id.tvContinues).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(won.isShowing());
        assertNoCardUp(game);
        assertTrue(secondsShown(game) >= 89);
    }

    @Test
    public void timeOutShowsGameOverUntilTriedAgainOrLeft() {
        preferences.edit().putBoolean("rate_memory_kitty", true).apply();
        ActivityController<EasyGameActivity> controller = openLevel(startMain(), R.id.tvEasy);
        EasyGameActivity game = controller.get();
        // The clock runs 10 s while the activity is stopped, and the game must still end within 91
        // s after resuming.
        controller.pause().stop(); // leaving mid-game and coming back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        controller.restart().start().resume();
        cards(game).get(0).performClick();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        Dialog over = ShadowDialog.getLatestDialog();
        assertTrue(over.isShowing());
        assertFalse(shadowOf(over).isCancelable());
        // Exactly one clip: the single card tap plays none, and the time-out plays fail1 once.
        assertEquals(List.of(sound(R.raw.fail1)), sounds);

        over.findViewById(R.id.tvTryAgain).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(over.isShowing());
        assertNoCardUp(game);
        assertTrue(secondsShown(game) >= 89);

        // A second time-out shows the same dialog instance again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertTrue(over.isShowing());
        over.findViewById(R.id.tvCancelGameOver).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void soundIconTurnsSoundsOffAndOn() {
        EasyGameActivity game = startLevel(startMain(), R.id.tvEasy);
        ImageView icon = game.findViewById(R.id.imgSound);

        icon.performClick();
        assertFalse(preferences.getBoolean("sound", true));
        assertTrue(sameImage(icon.getDrawable(), R.drawable.mute));
        // With sound off the time-out still shows its dialog, but no clip is recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(sounds.isEmpty());

        icon.performClick();
        assertTrue(preferences.getBoolean("sound", false));
        assertTrue(sameImage(icon.getDrawable(), R.drawable.speaker));
    }

    @Test
    public void backAsksForARatingUntilItIsAboveTwo() {
        EasyGameActivity game = startLevel(startMain(), R.id.tvEasy);

        game.onBackPressed();
        RatingDialog rating = (RatingDialog) ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        // While the rating dialog is up, 100 s pass without a game-over dialog, so asking for a
        // rating pauses the timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        assertSame(rating, ShadowDialog.getLatestDialog()); // the timer stopped: no game over

        // Two stars do not clear the threshold: the flag stays unset and the feedback form
        // replaces the stars.
        rate(rating, 2);
        assertFalse(preferences.getBoolean("rate_memory_kitty", false));
        assertEquals(View.VISIBLE, rating.findViewById(R.id.lnRatingForm).getVisibility());
        rating.findViewById(R.id.btnFormSubmit).performClick();
        assertFalse(rating.isShowing());
        assertFalse(game.isFinishing());

        game.onBackPressed();
        assertTrue(rating.isShowing());
        // The second back shows the same dialog again, with show() having reset the stars to 0.
        assertEquals(0, ((RatingBar) rating.findViewById(R.id.ratingBar)).getRating(), 0);
        // Four stars clear the threshold, set the flag and start the view intent for the store
        // link.
        rate(rating, 4);
        assertTrue(preferences.getBoolean("rate_memory_kitty", false));
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=" + context.getPackageName(),
                store.getDataString());
        assertFalse(rating.isShowing());

        // With the flag set, back finishes the activity instead of asking again.
        game.onBackPressed();
        assertTrue(game.isFinishing());
    }

    @Test
    public void ratingDialogShowsTheGamesOptionsAndEachButtonCloses() {
        EasyGameActivity game = startLevel(startMain(), R.id.tvEasy);
        game.onBackPressed();
        RatingDialog rating = (RatingDialog) ShadowDialog.getLatestDialog();

        TextView title = rating.findViewById(R.id.tvRatingTitle);
        assertEquals("How was your experience with us?", title.getText().toString());
        assertEquals(context.getColor(R.color.black), title.getCurrentTextColor());
        assertEquals(context.getColor(R.color.colorAccent),
                ((RatingBar) rating.findViewById(R.id.ratingBar)).getProgressTintList().getDefaultColor());
        // Each pass reopens the dialog with back; the third pass first rates 1 star, so that the
        // form and its Cancel button are showing.
        int[] buttons = {R.id.btnRatingPositive, R.id.btnRatingNegative, R.id.btnFormCancel};
        String[] words = {"Not Now", "Never", "Cancel"};
        for (int i = 0; i < buttons.length; i++) {
            game.onBackPressed();
            if (i == 2) {
                rate(rating, 1);
            }
            Button button = rating.findViewById(buttons[i]);
            assertEquals(words[i], button.getText().toString());
            if (i < 2) {
                // Only the first two buttons get a colour from the game; the form's Cancel keeps
                // its layout colour.
                assertEquals(context.getColor(R.color.grey_500), button.getCurrentTextColor());
            }
            button.performClick();
            assertFalse(rating.isShowing());
        }
        assertEquals("Submit Feedback", ((TextView) rating.findViewById(R.id.tvFormTitle)).getText().toString());
        assertEquals("Tell us where we can improve", ((EditText) rating.findViewById(R.id.etFeedback)).getHint().toString());
        assertEquals("Submit", ((Button) rating.findViewById(R.id.btnFormSubmit)).getText().toString());
        // No rating cleared the threshold in this test, so neither the flag nor an intent may
        // appear.
        assertFalse(preferences.getBoolean("rate_memory_kitty", false));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void congratulationDialogReportsItsButtons() {
        List<Integer> options = new ArrayList<>();
        CongratulationDialog dialog = new CongratulationDialog(startMain());
        // Records each option the dialog reports: 0 for cancel, then 1 for continue.
        dialog.setUpCongratulationDialog(context, options::add);
        dialog.show();

        dialog.findViewById(R.id.tvCancel).performClick();
        dialog.findViewById(R.id.tvContinues).performClick();

        assertEquals(List.of(0, 1), options);
    }

    // ---- helpers ----

    private DataSource sound(int raw) {
        // Builds the same resource URI the game's clip must use, because DataSource equality
        // compares these strings.
        return DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + raw);
    }

    /** The countdown as the player reads it, "mm:ss", in seconds. */
    private static int secondsShown(EasyGameActivity game) {
        String[] shown = text(game, R.id.tvTimer).split(":");
        // For example, "01:29" gives 60 + 29 = 89.
        return Integer.parseInt(shown[0]) * 60 + Integer.parseInt(shown[1]);
    }

    private boolean faceUp(ImageView card) {
        return !sameImage(card.getDrawable(), R.drawable.qs2);
    }

    private void assertNoCardUp(EasyGameActivity game) {
        for (ImageView card : cards(game)) {
            assertFalse(faceUp(card));
        }
    }

    /** Waits for the check that the game runs 800 ms after a pair's second card. */
    private static void checkPair() throws InterruptedException {
        // Polls in real time, up to 100 × 20 ms = 2 s, while the main looper has nothing due, then
        // runs whatever has arrived.
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Turns the cards up two by two, as a player looking them over, and returns the pairs that
     * are still face down.
     */
    private List<List<ImageView>> lookOver(List<ImageView> cards) throws InterruptedException {
        // Two cards land in the same list when their faces come from the same drawable resource.
        Map<Drawable.ConstantState, List<ImageView>> faces = new HashMap<>();
        for (int i = 0; i < cards.size(); i++) {
            cards.get(i).performClick();
            faces.computeIfAbsent(cards.get(i).getDrawable().getConstantState(), f -> new ArrayList<>())
                    .add(cards.get(i));
            // Taps go in pairs (0-1, 2-3, …), so odd indices end an attempt, and that attempt is
            // settled before the next one starts.
            if (i % 2 == 1) {
                checkPair();
            }
        }
        List<List<ImageView>> pairs = new ArrayList<>();
        for (List<ImageView> pair : faces.values()) {
            // Every face must appear on exactly two cards.
            assertEquals(2, pair.size());
            // A pair that happened to be tapped together has already matched and stays face up; if
            // cards 0 and 1 match, that pair is left out.
            if (!faceUp(pair.get(0))) {
                pairs.add(pair);
            }
        }
        return pairs;
    }

    private void matchAll(List<ImageView> cards) throws InterruptedException {
        // Matching the last remaining pair ends the game with a win.
        for (List<ImageView> pair : lookOver(cards)) {
            pair.get(0).performClick();
            pair.get(1).performClick();
            checkPair();
        }
    }

    private static void rate(RatingDialog dialog, float stars) {
        RatingBar bar = dialog.findViewById(R.id.ratingBar);
        bar.setRating(stars);
        // setRating alone does not pass fromUser as true, so the listener is called directly, as a
        // touch would call it.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
    }

    private ScreenMainActivity startMain() {
        return Robolectric.buildActivity(ScreenMainActivity.class).setup().get();
    }

    private EasyGameActivity startLevel(ScreenMainActivity main, int button) {
        return openLevel(main, button).get();
    }

    private ActivityController<EasyGameActivity> openLevel(ScreenMainActivity main, int button) {
        main.findViewById(button).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // Built from the recorded intent so that its extras, such as LevelGame, reach the game.
        ActivityController<EasyGameActivity> game = Robolectric.buildActivity(EasyGameActivity.class, started).setup();
        // Runs the work posted during setup, such as the banner's failed load that hides it.
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ViewGroup emojiSets(ScreenMainActivity main) {
        return (ViewGroup) ((ViewGroup) main.findViewById(R.id.hlvEmoji)).getChildAt(0);
    }

    private boolean sameImage(Drawable shown, int drawable) {
        // Drawables inflated from the same resource share one ConstantState, so identity here
        // means the same image.
        return shown.getConstantState() == context.getDrawable(drawable).getConstantState();
    }

    private static List<ImageView> cards(EasyGameActivity game) {
        List<ImageView> cards = new ArrayList<>();
        // Cards are collected row by row, so index 0 is the top-left card.
        ViewGroup grid = (ViewGroup) ((ViewGroup) game.findViewById(R.id.TableRow03)).getChildAt(0);
        for (int r = 0; r < grid.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                cards.add((ImageView) row.getChildAt(c));
            }
        }
        return cards;
    }
}
