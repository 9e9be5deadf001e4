package com.cards;

import java.util.ArrayList;

/**
 * A run laid on the table by one side.
 */
public class Meld {

    private final ArrayList<Card> cards;

    public Meld(ArrayList<Card> cards) {
        // The list is kept, not copied. Playing rewrites a meld by clearing and refilling this
        // same list.
        this.cards = cards;
    }

    public ArrayList<Card> getCards() {
        return cards;
    }
}
