/*
 * Shows the main menu: four buttons open EasyGameActivity with a "LevelGame" extra from 0 to 3,
 * and a horizontal list picks the emoji set. The chosen position is saved under EMOJI_SELECT,
 * which the game reads when it builds a board. A banner ad is shown once it loads and hidden if
 * loading fails, and an interstitial loaded at startup is shown after a level is opened, when it
 * is ready.
 */
package com.galnono.memory.brain.training;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.galnono.memory.brain.training.adapters.ListEmojiAdapter;
import com.galnono.memory.brain.training.callbacks.ItemEmojiClicked;
import com.galnono.memory.brain.training.utils.Constants;
import com.galnono.memory.brain.training.utils.UtilsMethod;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

public class ScreenMainActivity extends Activity implements View.OnClickListener {
    private SharedPreferences sharedPreferences;
    private UtilsMethod utilsMethod;
    private AdView adView;
    private InterstitialAd mInterstitialAd;

    private HListView hListView;
    private ListEmojiAdapter listEmojiAdapter;
    private ArrayList<Integer> arrEmoji;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.screen_main_activity);
        findViewById(R.id.tvEasy).setOnClickListener(this);
        findViewById(R.id.tvNormal).setOnClickListener(this);
        findViewById(R.id.tvHard).setOnClickListener(this);
        findViewById(R.id.tvExtra).setOnClickListener(this);
        sharedPreferences = getSharedPreferences(Constants.PRE_MEMORYGAME, Context.MODE_PRIVATE);
        utilsMethod = new UtilsMethod(this);

        hListView = findViewById(R.id.hlvEmoji);
        arrEmoji = utilsMethod.arrEmojiDemo();
        // The adapter receives the saved selection, 0 when none has been stored, together with the
        // click callback.
        listEmojiAdapter = new ListEmojiAdapter(this, arrEmoji
                , sharedPreferences.getInt(Constants.EMOJI_SELECT, 0), itemEmojiClicked);
        hListView.setAdapter(listEmojiAdapter);

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        // The banner stays hidden unless a load succeeds.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });
        adView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.id_full));

        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }


    @Override
    public void onClick(View v) {
        // Each button maps to a level number: Easy 0, Normal 1, Hard 2, Extra 3; Hard, for
        // example, gives a 5 by 6 grid.
        switch (v.getId()) {
            case R.id.tvEasy:
                Intent i = new Intent(ScreenMainActivity.this, EasyGameActivity.class);
                i.putExtra("LevelGame", 0);
                startActivity(i);
                // The interstitial is shown only when it has already loaded, so the game opens
                // with or without an ad.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                break;
            case R.id.tvNormal:
                i = new Intent(ScreenMainActivity.this, EasyGameActivity.class);
                i.putExtra("LevelGame", 1);
                startActivity(i);
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                break;
            case R.id.tvHard:
                i = new Intent(ScreenMainActivity.this, EasyGameActivity.class);
                i.putExtra("LevelGame", 2);
                startActivity(i);
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                break;
            case R.id.tvExtra:
                i = new Intent(ScreenMainActivity.this, EasyGameActivity.class);
                i.putExtra("LevelGame", 3);
                startActivity(i);
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                break;
        }
    }

    /**
     * Moves the adapter's highlight to the tapped emoji set and saves its position for the next
     * game.
     */
    ItemEmojiClicked itemEmojiClicked = new ItemEmojiClicked() {
        @Override
        public void item_emoji_click(int position) {
            listEmojiAdapter.changesPositionClick(position);
            utilsMethod.SaveInt(Constants.EMOJI_SELECT, position, sharedPreferences);
        }
    };
}
