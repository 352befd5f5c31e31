/*
 * Shared string keys. Where a value is used as a stored or passed key, changing it loses access to
 * anything saved under the old string.
 */
package com.galnono.memory.brain.training.utils;

public class Constants {
    public static final String PRE_MEMORYGAME = "pre_memoryGame";
    public static final String EXTRA_SCORE = "extra_score";
    public static final String NOMAL_SCORE = "nomal_score";
    public static final String EASY_SCORE = "easy_score";
    public static final String HARD_SCORE = "hard_score";
    public static final String SOUND = "sound";
    public static final String RATE_GAME = "rate_memory_kitty";
    public static final String EMOJI_SELECT = "emoji_select_kitty";

}
