package com.viethoa.models;

/**
 * Replacement for the index entry of the fast-scroller library (com.github.viethoa:fastscroller),
 * which is served only built on the old Android support library: one letter of the alphabet bar
 * and the list position it scrolls to.
 */
public class AlphabetItem {
    public int position;
    public String word;
    public boolean isActive;

    public AlphabetItem(int position, String word, boolean isActive) {
        this.position = position;
        this.word = word;
        this.isActive = isActive;
    }
}
