package com.cards;

/**
 * One card of the pack: a suit name ("S", "H", "D", "C", or "J" for a joker) and a kind, the face
 * rank 1 to 13 (0 for a joker) that the rules may move, e.g. an ace to 14 to play high. Twos and
 * jokers start wild.
 */
public class Card implements Comparable<Card> {

    /**
     * Index 0 serves the joker's kind but is never printed, since jokers print "JK". Index 14 is
     * "A", so an ace moved to 14 still reads "A".
     */
    private static final String[] ranks = {"", "A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A"};

    private final String suit;
    private int kind;
    private boolean wild;

    public Card(String suit, int kind) {
        this.suit = suit;
        this.kind = kind;
        // Any two and any joker start wild. setWild can change this later without touching the
        // kind.
        this.wild = kind == 2 || suit.equals("J");
    }

    public String getSuit() {
        return suit;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    /**
     * The rank used in runs; it follows the kind, so an ace set to 14 sorts after the king.
     */
    public int getValue() {
        return kind;
    }

    public boolean isWild() {
        return wild;
    }

    public void setWild(boolean wild) {
        this.wild = wild;
    }

    /**
     * Groups a hand by suit (spades, hearts, diamonds, clubs, then jokers), then by rank.
     */
    public int getSortIndex() {
        // Suit position times 20 plus kind. Kinds never pass 14, so suits never overlap: a heart
        // tops out at 20 + 14 = 34, and a diamond starts at 40.
        return "SHDCJ".indexOf(suit) * 20 + kind;
    }

    @Override
    public int compareTo(Card card) {
        // Compares rank only. Two cards of different suits with the same value compare as 0, so 0
        // does not mean the same card.
        return Integer.compare(getValue(), card.getValue());
    }

    /**
     * The rank and the suit's sign, e.g. "10♥"; an ace reads "A" whether low or high, a joker "JK".
     */
    @Override
    public String toString() {
        return suit.equals("J") ? "JK" : ranks[kind] + "\u2660\u2665\u2666\u2663".charAt("SHDC".indexOf(suit));
    }
}
