/*
 * Supplies the app's emoji image sets as lists of drawable resource ids, plus small helpers that
 * convert dp to pixels and write single values to SharedPreferences. getEmoji maps a set index
 * from 0 to 3 to one of four 21-item builders, and arrEmojiDemo is a separate four-item list. Each
 * builder returns a new list on every call, so a caller can change what it gets without affecting
 * other callers. Only dipToPx uses the stored context.
 */
package com.galnono.memory.brain.training.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.galnono.memory.brain.training.R;

import java.util.ArrayList;

public class UtilsMethod {
    /**
     * Used only to read display metrics in dipToPx.
     */
    private Context mContext;
    public UtilsMethod(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Four ids kept apart from the 21-item sets; a fresh list is built on each call.
     */
    public ArrayList<Integer> arrEmojiDemo(){
        ArrayList<Integer> arrEmojiDemo = new ArrayList<>();
        arrEmojiDemo.add(R.drawable.demo_1);
        arrEmojiDemo.add(R.drawable.demo_2);
        arrEmojiDemo.add(R.drawable.demo_3);
        arrEmojiDemo.add(R.drawable.demo_4);

        return arrEmojiDemo;
    }

    /**
     * Set returned by getEmoji(0); the 21 ids keep this order, so an index into the list always
     * names the same image.
     */
    public ArrayList<Integer> arrEmoji_1(){
        ArrayList<Integer> arrEmoji_1 = new ArrayList<>();
        arrEmoji_1.add(R.drawable.emoji_1_1);
        arrEmoji_1.add(R.drawable.emoji_1_2);
        arrEmoji_1.add(R.drawable.emoji_1_3);
        arrEmoji_1.add(R.drawable.emoji_1_4);
        arrEmoji_1.add(R.drawable.emoji_1_5);
        arrEmoji_1.add(R.drawable.emoji_1_6);
        arrEmoji_1.add(R.drawable.emoji_1_7);
        arrEmoji_1.add(R.drawable.emoji_1_8);
        arrEmoji_1.add(R.drawable.emoji_1_9);
        arrEmoji_1.add(R.drawable.emoji_1_10);
        arrEmoji_1.add(R.drawable.emoji_1_11);
        arrEmoji_1.add(R.drawable.emoji_1_12);
        arrEmoji_1.add(R.drawable.emoji_1_13);
        arrEmoji_1.add(R.drawable.emoji_1_14);
        arrEmoji_1.add(R.drawable.emoji_1_15);
        arrEmoji_1.add(R.drawable.emoji_1_16);
        arrEmoji_1.add(R.drawable.emoji_1_17);
        arrEmoji_1.add(R.drawable.emoji_1_18);
        arrEmoji_1.add(R.drawable.emoji_1_19);
        arrEmoji_1.add(R.drawable.emoji_1_20);
        arrEmoji_1.add(R.drawable.emoji_1_21);

        return arrEmoji_1;
    }

    /**
     * Set returned by getEmoji(2); declaring it before arrEmoji_2 has no effect on the mapping.
     */
    public ArrayList<Integer> arrEmoji_3(){
        ArrayList<Integer> arrEmoji_3 = new ArrayList<>();
        arrEmoji_3.add(R.drawable.emoji_3_1);
        arrEmoji_3.add(R.drawable.emoji_3_2);
        arrEmoji_3.add(R.drawable.emoji_3_3);
        arrEmoji_3.add(R.drawable.emoji_3_4);
        arrEmoji_3.add(R.drawable.emoji_3_5);
        arrEmoji_3.add(R.drawable.emoji_3_6);
        arrEmoji_3.add(R.drawable.emoji_3_7);
        arrEmoji_3.add(R.drawable.emoji_3_8);
        arrEmoji_3.add(R.drawable.emoji_3_9);
        arrEmoji_3.add(R.drawable.emoji_3_10);
        arrEmoji_3.add(R.drawable.emoji_3_11);
        arrEmoji_3.add(R.drawable.emoji_3_12);
        arrEmoji_3.add(R.drawable.emoji_3_13);
        arrEmoji_3.add(R.drawable.emoji_3_14);
        arrEmoji_3.add(R.drawable.emoji_3_15);
        arrEmoji_3.add(R.drawable.emoji_3_16);
        arrEmoji_3.add(R.drawable.emoji_3_17);
        arrEmoji_3.add(R.drawable.emoji_3_18);
        arrEmoji_3.add(R.drawable.emoji_3_19);
        arrEmoji_3.add(R.drawable.emoji_3_20);
        arrEmoji_3.add(R.drawable.emoji_3_21);

        return arrEmoji_3;
    }

    /**
     * Set returned by getEmoji(1).
     */
    public ArrayList<Integer> arrEmoji_2(){
        ArrayList<Integer> arrEmoji_2 = new ArrayList<>();
        arrEmoji_2.add(R.drawable.emoji_2_1);
        arrEmoji_2.add(R.drawable.emoji_2_2);
        arrEmoji_2.add(R.drawable.emoji_2_3);
        arrEmoji_2.add(R.drawable.emoji_2_4);
        arrEmoji_2.add(R.drawable.emoji_2_5);
        arrEmoji_2.add(R.drawable.emoji_2_6);
        arrEmoji_2.add(R.drawable.emoji_2_7);
        arrEmoji_2.add(R.drawable.emoji_2_8);
        arrEmoji_2.add(R.drawable.emoji_2_9);
        arrEmoji_2.add(R.drawable.emoji_2_10);
        arrEmoji_2.add(R.drawable.emoji_2_11);
        arrEmoji_2.add(R.drawable.emoji_2_12);
        arrEmoji_2.add(R.drawable.emoji_2_13);
        arrEmoji_2.add(R.drawable.emoji_2_14);
        arrEmoji_2.add(R.drawable.emoji_2_15);
        arrEmoji_2.add(R.drawable.emoji_2_16);
        arrEmoji_2.add(R.drawable.emoji_2_17);
        arrEmoji_2.add(R.drawable.emoji_2_18);
        arrEmoji_2.add(R.drawable.emoji_2_19);
        arrEmoji_2.add(R.drawable.emoji_2_20);
        arrEmoji_2.add(R.drawable.emoji_2_21);

        return arrEmoji_2;
    }

    /**
     * Maps a set index to a fresh list: 0 gives arrEmoji_1, 1 gives arrEmoji_2, 2 gives arrEmoji_3
     * and 3 gives arrEmoji_4, so getEmoji(2) yields the emoji_3_ ids.
     */
    public ArrayList<Integer> getEmoji(int position){

        switch (position){
            case 0:
                return arrEmoji_1();
            case 1:
                return arrEmoji_2();
            case 2:
                return arrEmoji_3();
            case 3:
                return arrEmoji_4();
        }

        // Any other index, whether negative or above 3, returns null. Callers must check for this
        // before use, for example before handing the result to ListEmojiAdapter, whose getCount
        // would throw.
        return null;
    }

    /**
     * Set returned by getEmoji(3), built from the extra_ drawables rather than an emoji_4_ series.
     */
    public ArrayList<Integer> arrEmoji_4(){
        ArrayList<Integer> arrEmoji_4 = new ArrayList<>();
        arrEmoji_4.add(R.drawable.extra_1);
        arrEmoji_4.add(R.drawable.extra_2);
        arrEmoji_4.add(R.drawable.extra_3);
        arrEmoji_4.add(R.drawable.extra_4);
        arrEmoji_4.add(R.drawable.extra_5);
        arrEmoji_4.add(R.drawable.extra_6);
        arrEmoji_4.add(R.drawable.extra_7);
        arrEmoji_4.add(R.drawable.extra_8);
        arrEmoji_4.add(R.drawable.extra_9);
        arrEmoji_4.add(R.drawable.extra_10);
        arrEmoji_4.add(R.drawable.extra_11);
        arrEmoji_4.add(R.drawable.extra_12);
        arrEmoji_4.add(R.drawable.extra_13);
        arrEmoji_4.add(R.drawable.extra_14);
        arrEmoji_4.add(R.drawable.extra_15);
        arrEmoji_4.add(R.drawable.extra_16);
        arrEmoji_4.add(R.drawable.extra_17);
        arrEmoji_4.add(R.drawable.extra_18);
        arrEmoji_4.add(R.drawable.extra_19);
        arrEmoji_4.add(R.drawable.extra_20);
        arrEmoji_4.add(R.drawable.extra_21);
        return arrEmoji_4;
    }

    /**
     * Converts dp to pixels using the screen density and truncates toward zero. At density 2.0, 16
     * dp gives 32 px; at 1.5, 15 dp gives 22.5 and then 22.
     */
    public int dipToPx(float dipValue){
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,metrics);
    }

    /**
     * Writes one int under key. apply updates the in-memory preferences at once and saves to disk
     * in the background, so a read right after sees the new value, but a failed disk write is not
     * reported.
     */
    public void SaveInt(String key, int value, SharedPreferences sharedPreferences){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key,value);
        editor.apply();
    }

    /**
     * Works like SaveInt for a boolean. Each call opens and applies its own editor, so saving
     * several values makes one commit per value.
     */
    public void saveBoolean(String key, boolean value, SharedPreferences sharedPreferences){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key,value);
        editor.apply();
    }
}
