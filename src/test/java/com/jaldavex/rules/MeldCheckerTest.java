/*
 * Tests the MeldChecker rules with plain JUnit: whether cards form a same-suit run, how wild twos
 * and jokers fill a gap, and where an ace is placed. canFinish is checked against the meldCards
 * field, which is assigned directly. findAllMelds groups a hand into runs, and pickDiscardCard
 * chooses a card from a hand against the melds on the table. cards() turns short strings into Card
 * objects.
 */
package com.jaldavex.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cards.Card;
import com.cards.Meld;

import java.util.ArrayList;

import org.junit.Test;

public class MeldCheckerTest {

    MeldChecker checker = new MeldChecker();

    /** Cards written as suit and kind, e.g. "H5", "S13", "J0" for a joker. */
    static ArrayList<Card> cards(String... faces) {
        ArrayList<Card> cards = new ArrayList<Card>();
        for (String face : faces) {
            // The first character is the suit and the rest is parsed as the kind. For example,
            // "S13" gives suit "S" and kind 13, and "J0" gives suit "J" and kind 0.
            cards.add(new Card(face.substring(0, 1), Integer.parseInt(face.substring(1))));
        }
        return cards;
    }

    @Test
    public void runsOfOneSuitTakeOneWildCardForAGap() {
        assertTrue(checker.canMeld(cards("H5", "H6", "H7")));
        // The missing 7 is filled by the S2 wild; without a wild the same gap is refused, and a
        // card of another suit breaks the run.
        assertTrue(checker.canMeld(cards("H5", "H6", "H8", "S2")));
        assertFalse(checker.canMeld(cards("H5", "H6", "H8")));
        assertFalse(checker.canMeld(cards("H5", "S6", "H7")));
    }

    @Test
    public void twoWildCardsAreRefusedUnlessATwoPlaysNatural() {
        // C2 and J0 are both wild, so the meld is refused. In H2 H3 H4 the H2 plays as a natural
        // card, leaving S2 as the only wild.
        assertFalse(checker.canMeld(cards("H5", "H6", "C2", "J0")));
        assertTrue(checker.canMeld(cards("H2", "H3", "H4", "S2")));
    }

    @Test
    public void anAcePlaysBelowTheTwoOrAboveTheKing() {
        ArrayList<Card> low = cards("H1", "H2", "H3");
        Card lowAce = low.get(0);
        // canMeld sets the ace's value on the card itself. The value is read after the call: 1
        // below the two, 14 above the king.
        assertTrue(checker.canMeld(low));
        assertEquals(1, lowAce.getValue());

        ArrayList<Card> high = cards("H12", "H13", "H1");
        Card highAce = high.get(2);
        assertTrue(checker.canMeld(high));
        assertEquals(14, highAce.getValue());
    }

    @Test
    public void canFinishAddsCardsToAMeld() {
        // canFinish tests the given cards against this run. H8 extends it, H9 leaves a gap at 8,
        // and S2 can fill that gap.
        checker.meldCards = cards("H5", "H6", "H7");
        assertTrue(checker.canFinish(cards("H8")));
        assertFalse(checker.canFinish(cards("H9")));
        assertTrue(checker.canFinish(cards("S2", "H9")));
    }

    @Test
    public void findAllMeldsFindsEachRunAndFillsAGapWithAWild() {
        // The wild D2 is placed in the 7 gap between 6♥ and 8♥, while S9 and C13 join no run. The
        // output prints each card as kind and suit symbol.
        ArrayList<ArrayList<Card>> runs = checker.findAllMelds(cards("S3", "S4", "S5", "S9", "H5", "H6", "H8", "D2", "C13"));
        assertEquals("[[3♠, 4♠, 5♠], [5♥, 6♥, 2♦, 8♥]]", runs.toString());
        runs = checker.findAllMelds(cards("S3", "S4", "S5", "H6", "H7", "H8"));
        assertEquals("[[3♠, 4♠, 5♠], [6♥, 7♥, 8♥]]", runs.toString());
    }

    @Test
    public void pickDiscardCardTakesAPairThenACardFarAboveAMeldThenTheFirst() {
        ArrayList<Meld> none = new ArrayList<Meld>();
        ArrayList<Meld> own = new ArrayList<Meld>();
        own.add(new Meld(cards("H5", "H6", "H7")));

        // The D7 pair gives up its second card. Against the 5♥ to 7♥ meld, H12 is picked but H9 is
        // not, so C3, the first card, is picked then.
        ArrayList<Card> hand = cards("C3", "D7", "D7");
        assertSame(hand.get(1), checker.pickDiscardCard(hand, none, own));
        hand = cards("C3", "H12");
        assertSame(hand.get(1), checker.pickDiscardCard(hand, none, own));
        hand = cards("C3", "H9");
        assertSame(hand.get(0), checker.pickDiscardCard(hand, none, own));
    }
}
