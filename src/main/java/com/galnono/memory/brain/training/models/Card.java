package com.galnono.memory.brain.training.models;

import android.widget.ImageView;

/**
 * A face-up card: its view and its column (x) and row (y) in the grid.
 */
public class Card {
    public ImageView button;
    public int x;
    public int y;

    public Card(ImageView button, int x, int y) {
        this.button = button;
        this.x = x;
        this.y = y;
    }
}
