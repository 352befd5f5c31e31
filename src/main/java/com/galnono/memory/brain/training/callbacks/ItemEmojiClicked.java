/*
 * Reports the index of the tapped cell in ListEmojiAdapter.
 */
package com.galnono.memory.brain.training.callbacks;

public interface ItemEmojiClicked {
    void item_emoji_click(int posImageSelected);
}
