/*
 * Rule checks for a card game built on same-suit runs with wild cards: whether a selection can be
 * played or can finish, which runs a hand holds, which card to discard, and which hand card
 * extends a meld or takes a wild's place in one. canMeld and canFinish copy the card lists, set
 * one wild aside, sort the copy, fix ace kinds through assignAceValue and end in isValidMeldSet's
 * gap scan. Several checks sort lists in place and change kinds or wild flags on the shared Card
 * objects, so the caller's cards change too. The meld searches read the tableMelds, playerMelds
 * and meldCards fields and record the matched meld in lastMeldIndex.
 */
package com.jaldavex.rules;

import com.cards.Card;
import com.cards.Meld;
import com.jaldavex.buraco.R;
import com.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Game-state lists and flags sit here as public fields beside the checks. Of these fields, the
 * methods below read only kindDiscard, tableMelds, playerMelds and meldCards, and write only
 * lastMeldIndex.
 */
public class MeldChecker {

    /**
     * Action codes. Of these, only kindDiscard is compared here, in getPickableCards,
     * hasPlayableMatch and getWildReplacementCards, to choose between the table's melds and the
     * player's melds.
     */
    public int kindNatural = 1;
    public int kindWild = 2;
    public int kindDiscard = 3;
    public int kindBlocked = 4;

    public int minimumPoints = 50;
    public int handScore = 0;
    public int discardScore = 0;

    public boolean firstTurn = true;
    public boolean canDraw = true;

    public Card topDiscard = null;
    public Card drawnCard = null;
    public Card pickedCard = null;
    public Card selectedCard = null;

    public ArrayList<Card> hand = new ArrayList<Card>();
    public ArrayList<Card> discards = new ArrayList<Card>();
    public ArrayList<Card> tempCards = new ArrayList<Card>();
    public ArrayList<Card> drawPile = new ArrayList<Card>();
    public ArrayList<Card> sequenceCards = new ArrayList<Card>();
    public ArrayList<Card> rejectedCards = new ArrayList<Card>();
    public ArrayList<Card> chosenCards = new ArrayList<Card>();
    public ArrayList<Card> opponentCards = new ArrayList<Card>();
    /**
     * Cards already held toward the finish. canFinish adds them to the finishing cards, sorts this
     * list in place and may change the wild flag on its cards, so after a call its order is no
     * longer the caller's.
     */
    public ArrayList<Card> meldCards = new ArrayList<Card>();
    public ArrayList<Card> bufferCards = new ArrayList<Card>();

    /**
     * Melds searched by the extension and wild-replacement methods: tableMelds when the action is
     * kindDiscard with no top card, playerMelds otherwise. Each meld's first and last cards are
     * read as its low and high ends.
     */
    public ArrayList<Meld> tableMelds = new ArrayList<Meld>();
    public ArrayList<Meld> playerMelds = new ArrayList<Meld>();

    public ArrayList<ArrayList<Card>> meldGroups = new ArrayList<ArrayList<Card>>();
    public ArrayList<Integer> pointValues = new ArrayList<Integer>();
    public ArrayList<Integer> cardIndexes = new ArrayList<Integer>();

    /**
     * Both arrays hold 19 entries, so any index from 0 to 18 is valid in either.
     */
    public int[] botAvatars = {R.drawable.u1, R.drawable.u2, R.drawable.u3, R.drawable.u4,
            R.drawable.u5, R.drawable.u6, R.drawable.u7, R.drawable.u8,
            R.drawable.u9, R.drawable.u10, R.drawable.u11, R.drawable.u12,
            R.drawable.u13, R.drawable.u14, R.drawable.u15, R.drawable.u16,
            R.drawable.u17, R.drawable.u18, R.drawable.u19};

    public String[] botNames = {"Abbie", "Jason", "Mario", "Abbott", "Steven",
            "Agatha", "Aleksandar", "analea", "Sudeshna",
            "Alessandra", "Alissa", "Alaaeldin", "Amanda",
            "Ana", "Clifford", "Fallon", "Anisha", "Georgiana",
            "Jennifer"};

    /**
     * Set to the index of the meld that produced a match. It stays -1 until the first match, and a
     * search that finds nothing leaves the previous value in place.
     */
    public int lastMeldIndex = -1;

    /**
     * Uses contentEquals, which is case-sensitive, unlike the equalsIgnoreCase suit tests
     * elsewhere. sortBySuitCountThenRank relies on this count.
     */
    private int countBySuit(String suit, ArrayList<Card> cardList) {
        int totalCount = 0;
        int cardIndex = 0;

        while (cardIndex < cardList.size()) {
            if (cardList.get(cardIndex).getSuit().contentEquals(suit))
                totalCount = totalCount + 1;

            cardIndex++;
        }

        return totalCount;
    }

    /**
     * Pools the hand and the selection, then looks for any same-suit run of at least three cards
     * in that pool. Only the first wild is removed from the pool. The other wilds, minus cards
     * with suit "J", become fillers, and each filler can bridge one gap of two. Example: a pool
     * sorted to 4, 6, 7 of one suit with one spare wild builds 4, wild, 6, 7 and returns true.
     * With 4, 7, 8 the result is false, because a gap of three ends the run.
     */
    private boolean hasValidMeld(ArrayList<Card> selectedCards, ArrayList<Card> handCards) {
        int comboIndex = 0;
        ArrayList<ArrayList<Card>> allCombos = new ArrayList<ArrayList<Card>>();

        Logger.reset();

        ArrayList<Card> combinedCards = new ArrayList<Card>();
        ArrayList<Card> extraWildCards = new ArrayList<Card>();

        combinedCards.addAll(handCards);
        combinedCards.addAll(selectedCards);
        extraWildCards.addAll(getWildCards(combinedCards));

        // Jokers are dropped from the filler list only; they stay in the pool.
        removeJokers(extraWildCards);
        removeFirstWild(combinedCards);
        sortCards(combinedCards);
        // removeDuplicates compares only neighbouring cards, so it must run after sortCards.
        removeDuplicates(combinedCards);

        Logger.reset();

        // Scans the wild-stripped, deduplicated pool for same-suit runs; the bound stops one short
        // because each step compares a card with the one before it.
        for (int outerIndex = 0; outerIndex < combinedCards.size() - 1; outerIndex++) {
            // Each start position begins a fresh run, so runs from different starts never merge.
            ArrayList<Card> comboCards = new ArrayList<Card>();

            for (int innerIndex = outerIndex + 1; innerIndex < combinedCards.size(); innerIndex++) {
                // Any change of suit ends the current run, so the list must be grouped by suit
                // before this loop, which sortCards is relied on to do.
                if (combinedCards.get(innerIndex - 1).getSuit().equalsIgnoreCase(combinedCards.get(innerIndex).getSuit())) {
                    // A step of one adds both cards. A step of two is bridged only while the run
                    // holds no wild yet, so each run uses at most one filler.
                    if (combinedCards.get(innerIndex).getValue() - combinedCards.get(innerIndex - 1).getValue() == 1) {
                        if (!comboCards.contains(combinedCards.get(innerIndex - 1)))
                            comboCards.add(combinedCards.get(innerIndex - 1));

                        if (!comboCards.contains(combinedCards.get(innerIndex)))
                            comboCards.add(combinedCards.get(innerIndex));

                        Logger.reset();
                    } else if (extraWildCards.size() != 0 && combinedCards.get(innerIndex).getValue() - combinedCards.get(innerIndex - 1).getValue() == 2
                            && !hasWild(comboCards)) {
                        if (!comboCards.contains(combinedCards.get(innerIndex - 1)))
                            comboCards.add(combinedCards.get(innerIndex - 1));

                        // The filler comes from the front of extraWildCards and is removed there,
                        // so one wild never bridges gaps in two runs.
                        comboCards.add(extraWildCards.get(0));
                        extraWildCards.remove(0);

                        if (!comboCards.contains(combinedCards.get(innerIndex)))
                            comboCards.add(combinedCards.get(innerIndex));
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }

            if (comboCards.size() >= 3) {
                allCombos.add(comboCards);
                // The start jumps by the run's size, and the loop's own increment adds one more. A
                // run found at positions 0 to 2 makes the next start position 4.
                outerIndex += comboCards.size();
            }
        }

        comboIndex = 0;

        // This loop only calls Logger.reset once per run found. The result depends on allCombos
        // alone.
        while (comboIndex < allCombos.size()) {
            Logger.reset();
            comboIndex++;
        }

        return allCombos.size() > 0;
    }

    // Checks that the cards form a run, allowing one gap of two when wilds are present.
    private boolean isValidMeldSet(ArrayList<Card> cardGroup, boolean hasWilds, ArrayList<Card> wildCards) {
        boolean result = false;
        int currentValue = 0;
        int previousValue = 0;
        int gapsUsed = 0;

        // Both calls change the caller's list and cards: assignAceValue may set an ace's kind to 1
        // or 14, and sortByRank orders by value, which the gap scan below needs.
        assignAceValue(cardGroup);
        sortByRank(cardGroup);

        Logger.reset();

        // With two or more wilds and the first two cards of the same suit, one of them is turned
        // back into a natural card so it counts as a rank and not a filler; this needs at least
        // two cards in the group.
        if (wildCards.size() >= 2 && cardGroup.get(1).getSuit().equals(cardGroup.get(0).getSuit())) {
            if (cardGroup.get(1).isWild() == true && cardGroup.get(0).getKind() == 1
                    && cardGroup.get(0).isWild() == false) {
                Logger.reset();
                cardGroup.get(1).setWild(false);
            } else if (cardGroup.get(0).isWild() == true && cardGroup.get(1).getKind() == 3
                    || cardGroup.get(0).isWild() == true && cardGroup.get(1).getKind() == 4) {
                cardGroup.get(0).setWild(false);
                Logger.reset();
            }
        }

        // The group must hold at least one card. A one-card group skips the loop and returns
        // false.
        previousValue = cardGroup.get(0).getValue();
        int cardIndex = 1;

        while (cardIndex < cardGroup.size()) {
            currentValue = cardGroup.get(cardIndex).getValue();
            int difference = currentValue - previousValue;

            // Worked example with wilds present: values 3, 5, 6 use the single allowed gap from 3
            // to 5 and pass. Values 3, 5, 7 fail at the second gap.
            if (difference != 1) {
                if (gapsUsed == 0 && hasWilds == true && difference == 2) {
                    gapsUsed = 1;
                } else {
                    Logger.reset();

                    // Each special case ends the scan at once with true, so cards after that point
                    // are not checked. Sorted values 1, 12, 13 with wilds stop at the step from 1
                    // to 12.
                    if (currentValue == 12 && previousValue == 1 && gapsUsed == 0 && hasWilds == true) {
                        Logger.reset();
                        result = true;
                        break;
                    } else if (currentValue == 1 && previousValue == 1 && gapsUsed == 0 && hasWilds == true
                            && (countRank(cardGroup, 12) == 1 || countRank(cardGroup, 13) == 1)) {
                        result = true;
                        break;
                    } else if (currentValue == 1 && previousValue == 1 && countRank(cardGroup, 13) == 1) {
                        result = true;
                        break;
                    } else {
                        Logger.reset();
                        result = false;
                        break;
                    }
                }
            }

            cardIndex++;
            previousValue = currentValue;
            // result turns true only after a step passes, so it stays false unless the group has
            // two or more cards.
            result = true;
        }

        // Any card still flagged wild fails the group, whatever the scan found. canMeld and
        // canFinish remove one wild with removeFirstWild, and may unflag others, before calling.
        if (countJoker(cardGroup) >= 1) {
            result = false;
        }

        return result;
    }

    /**
     * True on the first card that shares a meld's suit and either sits one or two below the meld's
     * first card, one above its last card, or is a natural ace after a king. Assumes each meld's
     * cards are in rank order.
     */
    private boolean canAttachToMeld(ArrayList<Card> cards, ArrayList<Meld> melds) {
        // Example with a meld of 5, 6, 7 in one suit: a 4 or a 3 of that suit attaches at the low
        // end, an 8 at the high end, and a 9 does not. An empty card list or an empty melds list
        // returns false, and melds with no cards are skipped.
        boolean result = false;
        int cardIndex = 0;
        int meldIndex = 0;

        Logger.reset();

        while (cardIndex < cards.size()) {
            if (melds.size() == 0) {
                Logger.reset();
                break;
            }

            meldIndex = 0;

            while (meldIndex < melds.size()) {
                if (melds.get(meldIndex).getCards().size() != 0
                        && cards.get(cardIndex).getSuit().equals(melds.get(meldIndex).getCards().get(0).getSuit())
                        && (melds.get(meldIndex).getCards().get(0).getValue()
                        - cards.get(cardIndex).getValue() == 1
                        || melds.get(meldIndex).getCards().get(0).getValue()
                        - cards.get(cardIndex).getValue() == 2
                        || cards.get(cardIndex).getValue()
                        - melds.get(meldIndex).getCards().get(melds.get(meldIndex).getCards().size() - 1).getValue() == 1
                        || cards.get(cardIndex).getValue() == 1
                        && cards.get(cardIndex).isWild() == false
                        && melds.get(meldIndex).getCards().get(melds.get(meldIndex).getCards().size() - 1).getValue() == 13)) {
                    result = true;
                    break;
                }

                meldIndex++;
            }

            if (result == true) {
                break;
            }

            cardIndex++;
        }

        return result;
    }

    /**
     * Returns the first card of that kind in list order, or null when no card has it. canFinish
     * calls it with kind 2.
     */
    private Card findCardByType(ArrayList<Card> cards, int kindType) {
        int cardIndex = 0;

        while (cardIndex < cards.size()) {
            if (cards.get(cardIndex).getKind() == kindType) {
                return cards.get(cardIndex);
            }
            cardIndex++;
        }

        return null;
    }

    /**
     * Walks from the end so that removing a card does not shift the positions still to be visited.
     */
    private void removeJokers(ArrayList<Card> cards) {
        int cardIndex = cards.size() - 1;

        while (cardIndex >= 0) {
            if (cards.get(cardIndex).getSuit().equals("J")) {
                cards.remove(cardIndex);
            }
            cardIndex--;
        }
    }

    private boolean hasWild(ArrayList<Card> cards) {
        for (int cardIndex = 0; cardIndex < cards.size(); cardIndex++) {
            if (cards.get(cardIndex).isWild() == true) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only neighbours are compared, by toString, so equal cards must already sit together; callers
     * sort first with sortCards. removeAll then drops every element that Card.equals matches to a
     * collected card.
     */
    private void removeDuplicates(ArrayList<Card> cards) {
        int cardIndex = 0;
        ArrayList<Card> duplicates = new ArrayList<Card>();

        while (cardIndex < cards.size() - 1) {
            if (cards.get(cardIndex).toString().equals(cards.get(cardIndex + 1).toString())) {
                duplicates.add(cards.get(cardIndex));
            }
            cardIndex++;
        }

        cards.removeAll(duplicates);
    }

    /**
     * Collections.sort is stable, so the second sort by sortIndex decides the order. The natural
     * ordering only breaks ties between cards with equal sortIndex values.
     */
    private void sortCards(ArrayList<Card> cards) {
        Collections.sort(cards);

        sortByIndex(cards);
    }

    /**
     * Returns the suit of the first card left after dropping the first wild, or "NO-COLOR" for an
     * empty result; the input list is not changed.
     */
    private String dominantSuit(ArrayList<Card> cards) {
        String suitName = "NO-COLOR";
        ArrayList<Card> cardCopy = new ArrayList<Card>();

        cardCopy.addAll(cards);

        // Dropping one wild means a meld that starts with a wild reports the suit of the card
        // after it.
        removeFirstWild(cardCopy);

        if (cardCopy.size() != 0) {
            suitName = cardCopy.get(0).getSuit();
        }

        return suitName;
    }

    /**
     * Counts by kind alone, so wild flags do not matter here. canMeld uses this count to spot
     * exactly two kind-2 cards.
     */
    public int countKindTwo(ArrayList<Card> cards) {
        int total = 0;

        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getKind() == 2) {
                total = total + 1;
            }
        }

        return total;
    }

    /**
     * assignAceValue and canMeld call this with kind 1 to count aces that are not flagged wild.
     */
    public int countUnwildOfKind(ArrayList<Card> cards, int kindValue) {
        int total = 0;

        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getKind() == kindValue && cards.get(i).isWild() == false) {
                total = total + 1;
            }
        }

        return total;
    }

    /**
     * Cards are matched by their toString text, so distinct objects with the same text each count.
     * The target counts itself when it is in the list.
     */
    public int countSameCard(ArrayList<Card> cards, Card target) {
        int total = 0;

        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).toString().equals(target.toString())) {
                total = total + 1;
            }
        }

        return total;
    }

    /**
     * Discard choice, in order: any card present exactly twice in the hand; then any card of the
     * same suit as a table meld's last card and at least three above it; then the same test
     * against the player's melds; otherwise the first card. Throws on an empty hand or an empty
     * meld.
     */
    public Card pickDiscardCard(ArrayList<Card> cards, ArrayList<Meld> tableSets, ArrayList<Meld> playerSets) {
        // Each card is counted against the whole list, so with a pair the first copy in list order
        // is returned.
        for (int i = 0; i < cards.size(); i++) {
            if (countSameCard(cards, cards.get(i)) == 2) {
                return cards.get(i);
            }
        }

        // Example: a table meld ending in a 7 and a hand card of its suit valued 10 give 10 - 7 =
        // 3, so that card is returned. A 9 of that suit would be kept.
        for (int j = 0; j < tableSets.size(); j++) {
            for (int k = 0; k < cards.size(); k++) {
                if (tableSets.get(j).getCards().get(tableSets.get(j).getCards().size() - 1).getSuit().equals(cards.get(k).getSuit())) {
                    if (cards.get(k).getValue() - tableSets.get(j).getCards().get(tableSets.get(j).getCards().size() - 1).getValue() >= 3) {
                        Logger.reset();
                        return cards.get(k);
                    }
                }
            }
        }

        for (int l = 0; l < playerSets.size(); l++) {
            for (int m = 0; m < cards.size(); m++) {
                if (playerSets.get(l).getCards().get(playerSets.get(l).getCards().size() - 1).getSuit().equals(cards.get(m).getSuit())) {
                    if (cards.get(m).getValue() - playerSets.get(l).getCards().get(playerSets.get(l).getCards().size() - 1).getValue() >= 3) {
                        Logger.reset();
                        return cards.get(m);
                    }
                }
            }
        }

        // Reached when there is no pair and no far card. An empty list throws here.
        return cards.get(0);
    }

    /**
     * Returns at most one card. It is the first hand card, in list order, that has a meld's
     * dominant suit and either sits one below the meld's first card, sits one above its last card,
     * or is a natural value-1 card after a meld ending in 13. The kindDiscard case with no top
     * card searches tableMelds; every other case searches playerMelds. A match records the meld in
     * lastMeldIndex, and an ace match sets that card's kind to 14.
     */
    public ArrayList<Card> getPickableCards(int actionType, ArrayList<Card> cards, boolean hasTopCard) {
        int cardIndex = 0;
        int meldIndex = 0;
        int foundFlag = 0;
        ArrayList<Card> availableCards = new ArrayList<Card>();

        if (actionType == kindDiscard && hasTopCard == false) {
            Logger.reset();

            if (tableMelds.size() == 0) {
                Logger.reset();
                return availableCards;
            }

            while (cardIndex < cards.size()) {
                meldIndex = 0;
                foundFlag = 0;

                while (meldIndex < tableMelds.size()) {
                    if (cards.get(cardIndex).getSuit().equals(dominantSuit(tableMelds.get(meldIndex).getCards()))) {
                        // Example: a table meld 4, 5, 6 whose dominant suit matches a hand 3 gives
                        // 4 - 3 = 1, so the 3 is returned. A 7 matches through the last card.
                        if (tableMelds.get(meldIndex).getCards().get(0).getValue() - cards.get(cardIndex).getValue() == 1
                                || cards.get(cardIndex).getValue() - tableMelds.get(meldIndex).getCards().get(tableMelds.get(meldIndex).getCards().size() - 1).getValue() == 1) {
                            lastMeldIndex = meldIndex;
                            availableCards.add(cards.get(cardIndex));
                            foundFlag = 1;
                            break;
                        } else {
                            if (cards.get(cardIndex).getValue() == 1 && cards.get(cardIndex).isWild() == false &&
                                    tableMelds.get(meldIndex).getCards().get(tableMelds.get(meldIndex).getCards().size() - 1).getValue() == 13) {
                                // The kind change is made on the hand card itself, so later checks
                                // on that card see it as a high ace.
                                cards.get(cardIndex).setKind(14);
                                lastMeldIndex = meldIndex;
                                availableCards.add(cards.get(cardIndex));
                                foundFlag = 1;
                                break;
                            }
                        }
                    }
                    meldIndex++;
                }

                // One match ends the search over the whole hand.
                if (foundFlag != 0) {
                    break;
                }
                cardIndex++;
            }
        } else {
            Logger.reset();

            // With no player melds there is nothing to extend. The empty list is returned and
            // lastMeldIndex keeps its value.
            if (playerMelds.size() == 0) {
                Logger.reset();
                return availableCards;
            }

            while (cardIndex < cards.size()) {
                meldIndex = 0;
                foundFlag = 0;

                while (meldIndex < playerMelds.size()) {
                    if (cards.get(cardIndex).getSuit().equals(dominantSuit(playerMelds.get(meldIndex).getCards()))) {
                        if (playerMelds.get(meldIndex).getCards().get(0).getValue() - cards.get(cardIndex).getValue() == 1) {
                            lastMeldIndex = meldIndex;
                            availableCards.add(cards.get(cardIndex));
                            foundFlag = 1;
                            break;
                        } else {
                            if (cards.get(cardIndex).getValue() - playerMelds.get(meldIndex).getCards().get(playerMelds.get(meldIndex).getCards().size() - 1).getValue() == 1) {
                                Logger.reset();
                                Logger.reset();
                                lastMeldIndex = meldIndex;

                                availableCards.add(cards.get(cardIndex));
                                foundFlag = 1;
                                break;
                            } else if (cards.get(cardIndex).isWild() == false && cards.get(cardIndex).getValue() == 1 &&
                                    playerMelds.get(meldIndex).getCards().get(playerMelds.get(meldIndex).getCards().size() - 1).getValue() == 13) {
                                cards.get(cardIndex).setKind(14);
                                lastMeldIndex = meldIndex;
                                availableCards.add(cards.get(cardIndex));
                                foundFlag = 1;
                                break;
                            }
                        }
                    }
                    meldIndex++;
                }

                if (foundFlag != 0) {
                    break;
                }
                cardIndex++;
            }
        }

        return availableCards;
    }

    /**
     * True when a natural hand card of a meld's dominant suit has the same value as a wild in that
     * meld, so it could take the wild's place. The branch choice mirrors getPickableCards.
     */
    public boolean hasPlayableMatch(int actionType, ArrayList<Card> cards, boolean hasTopCard) {
        // This condition is the exact negation of getPickableCards' test, so this branch searches
        // playerMelds and the other branch searches tableMelds. Unlike getWildReplacementCards, it
        // changes no state.
        if (actionType != kindDiscard || hasTopCard != false) {
            for (int meldIndex = 0; meldIndex < playerMelds.size(); meldIndex++) {
                if (hasWild(playerMelds.get(meldIndex).getCards()) == true) {
                    for (int cardIndex = 0; cardIndex < playerMelds.get(meldIndex).getCards().size(); cardIndex++) {
                        if (playerMelds.get(meldIndex).getCards().get(cardIndex).isWild()) {
                            for (int handIndex = 0; handIndex < cards.size(); handIndex++) {
                                if (cards.get(handIndex).isWild() == false && cards.get(handIndex).getSuit().equals(dominantSuit(playerMelds.get(meldIndex).getCards()))) {
                                    if (playerMelds.get(meldIndex).getCards().get(cardIndex).getValue() == cards.get(handIndex).getValue()) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            for (int meldIndex = 0; meldIndex < tableMelds.size(); meldIndex++) {
                if (hasWild(tableMelds.get(meldIndex).getCards()) == true) {
                    for (int cardIndex = 0; cardIndex < tableMelds.get(meldIndex).getCards().size(); cardIndex++) {
                        if (tableMelds.get(meldIndex).getCards().get(cardIndex).isWild()) {
                            for (int handIndex = 0; handIndex < cards.size(); handIndex++) {
                                if (cards.get(handIndex).isWild() == false && cards.get(handIndex).getSuit().equals(dominantSuit(tableMelds.get(meldIndex).getCards()))) {
                                    if (tableMelds.get(meldIndex).getCards().get(cardIndex).getValue() == cards.get(handIndex).getValue()) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Consecutive is judged by kind through isConsecutiveValues, which also accepts an ace-to-king
     * wrap. Any wild card fails the test. assignAceValue uses this to choose a branch.
     */
    public boolean isSuitedRun(ArrayList<Card> cards) {
        boolean result = false;

        if (isSameSuit(cards) == true && isConsecutiveValues(cards) == true && hasWild(cards) == false) {
            result = true;
        }

        return result;
    }

    // True if the selection is large enough, extends a meld or forms a run together with the hand.
    public boolean canPlayCards(ArrayList<Card> handCards, ArrayList<Card> selectedCards, ArrayList<Meld> melds) {
        // The checks short-circuit in order. Three or more cards pass without looking at melds,
        // and the hand is searched only when no meld can be extended.
        return selectedCards.size() >= 3 || canAttachToMeld(selectedCards, melds) || hasValidMeld(selectedCards, handCards);
    }

    // Finds a natural card in the hand that can take the place of a wild card in a meld.
    public ArrayList<Card> getWildReplacementCards(int actionType, ArrayList<Card> cards, boolean hasTopCard) {
        // Uses the same match test and the same choice of melds as hasPlayableMatch. It returns a
        // list holding the first matching hand card and stores that meld in lastMeldIndex. With no
        // match the list is empty and lastMeldIndex is unchanged.
        ArrayList<Card> replacementCards = new ArrayList<Card>();

        if (actionType == kindDiscard && hasTopCard == false) {
            for (int meldIndex = 0; meldIndex < tableMelds.size(); meldIndex++) {
                if (hasWild(tableMelds.get(meldIndex).getCards()) == true) {
                    for (int cardIndex = 0; cardIndex < tableMelds.get(meldIndex).getCards().size(); cardIndex++) {
                        if (tableMelds.get(meldIndex).getCards().get(cardIndex).isWild()) {
                            for (int handIndex = 0; handIndex < cards.size(); handIndex++) {
                                if (tableMelds.get(meldIndex).getCards().get(cardIndex).isWild()
                                        && cards.get(handIndex).isWild() == false
                                        && cards.get(handIndex).getSuit().equals(dominantSuit(tableMelds.get(meldIndex).getCards()))
                                        && tableMelds.get(meldIndex).getCards().get(cardIndex).getValue() == cards.get(handIndex).getValue()) {
                                    lastMeldIndex = meldIndex;
                                    Logger.reset();
                                    Logger.reset();
                                    Logger.reset();
                                    replacementCards.add(cards.get(handIndex));
                                    return replacementCards;
                                }
                            }
                        }
                    }
                }
            }

            return replacementCards;
        }

        for (int meldIndex = 0; meldIndex < playerMelds.size(); meldIndex++) {
            if (hasWild(playerMelds.get(meldIndex).getCards()) == true) {
                for (int cardIndex = 0; cardIndex < playerMelds.get(meldIndex).getCards().size(); cardIndex++) {
                    if (playerMelds.get(meldIndex).getCards().get(cardIndex).isWild()) {
                        for (int handIndex = 0; handIndex < cards.size(); handIndex++) {
                            if (playerMelds.get(meldIndex).getCards().get(cardIndex).isWild()
                                    && cards.get(handIndex).isWild() == false
                                    && cards.get(handIndex).getSuit().equals(dominantSuit(playerMelds.get(meldIndex).getCards()))
                                    && playerMelds.get(meldIndex).getCards().get(cardIndex).getValue() == cards.get(handIndex).getValue()) {
                                lastMeldIndex = meldIndex;
                                Logger.reset();
                                Logger.reset();
                                Logger.reset();
                                replacementCards.add(cards.get(handIndex));
                                return replacementCards;
                            }
                        }
                    }
                }
            }
        }

        return replacementCards;
    }

    /**
     * Compares getValue. Only for rank 1 are wild-flagged cards left out, so a wild counts toward
     * any other rank. Example: a natural 1 and a wild of value 1 give a count of 1 for rank 1.
     */
    public int countRank(ArrayList<Card> cards, int targetRank) {
        int count = 0;

        for (int i = 0; i < cards.size(); i++) {
            if (targetRank == 1) {
                if (cards.get(i).getValue() == targetRank && cards.get(i).isWild() == false) {
                    count = count + 1;
                }
            } else {
                if (cards.get(i).getValue() == targetRank) {
                    count = count + 1;
                }
            }
        }

        return count;
    }

    /**
     * Unlike hasValidMeld, every wild except those with suit "J" leaves the pool, and each run may
     * use one of them to bridge a single gap of two. Each run is returned as its own list, in scan
     * order. The input list itself is not reordered.
     */
    public ArrayList<ArrayList<Card>> findAllMelds(ArrayList<Card> cards) {
        int m = 0;
        ArrayList<ArrayList<Card>> meldsList = new ArrayList<ArrayList<Card>>();
        ArrayList<Card> groupCards;
        ArrayList<Card> spareWilds = new ArrayList<Card>();
        ArrayList<Card> allCards = new ArrayList<Card>();

        Logger.reset();

        allCards.addAll(cards);
        // Wilds are pulled out before the scan so that gaps can be filled with them. Jokers
        // stay in the pool because removeJokers drops them from the filler list first.
        spareWilds.addAll(getWildCards(allCards));

        removeJokers(spareWilds);
        allCards.removeAll(spareWilds);
        sortCards(allCards);
        removeDuplicates(allCards);

        Logger.reset();

        for (int i = 0; i < allCards.size() - 1; i++) {
            groupCards = new ArrayList<Card>();

            for (int j = i + 1; j < allCards.size(); j++) {
                if (allCards.get(j - 1).getSuit().equalsIgnoreCase(allCards.get(j).getSuit())) {
                    if (allCards.get(j).getValue() - allCards.get(j - 1).getValue() == 1) {
                        if (!groupCards.contains(allCards.get(j - 1))) {
                            groupCards.add(allCards.get(j - 1));
                        }
                        if (!groupCards.contains(allCards.get(j))) {
                            groupCards.add(allCards.get(j));
                        }
                        Logger.reset();
                    } else if (spareWilds.size() != 0 && allCards.get(j).getValue() - allCards.get(j - 1).getValue() == 2
                            && hasWild(groupCards) == false) {
                        if (!groupCards.contains(allCards.get(j - 1))) {
                            groupCards.add(allCards.get(j - 1));
                        }

                        int wildIndex = 0;
                        boolean matched = false;

                        // Prefer a wild card of the group's suit to fill the gap.
                        while (wildIndex < spareWilds.size()) {
                            Card wildCard = spareWilds.get(wildIndex);

                            // groupCards holds no wild at this point, so dominantSuit returns the
                            // suit of its first card.
                            if (wildCard.getSuit().equals(dominantSuit(groupCards))) {
                                groupCards.add(spareWilds.get(wildIndex));
                                spareWilds.remove(wildIndex);
                                matched = true;
                                break;
                            }
                            wildIndex++;
                        }

                        // With no wild of the group's suit, the first spare wild is used whatever
                        // its suit.
                        if (matched == false) {
                            groupCards.add(spareWilds.get(0));
                            spareWilds.remove(0);
                        }

                        if (!groupCards.contains(allCards.get(j))) {
                            groupCards.add(allCards.get(j));
                        }
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }

            // Example: a run at positions 2, 3 and 4 plus one filler has size 4 and one wild. i
            // becomes 2 + 4 - 1 - 1 = 4, and the next start is 5.
            if (groupCards.size() >= 3) {
                meldsList.add(groupCards);
                // Jumps past the run's natural cards (the filler wild is not in allCards); with the
                // loop increment, the card right after the run is the next start point.
                i = i + groupCards.size() - countWild(groupCards) - 1;
            }
        }

        // This loop only calls Logger.reset once per run; it does not change meldsList.
        while (m < meldsList.size()) {
            Logger.reset();
            m++;
        }

        return meldsList;
    }

    /**
     * Keeps list order. The returned list is new but holds the same Card objects, so changing a
     * flag through it changes the source cards.
     */
    public ArrayList<Card> getWildCards(ArrayList<Card> cards) {
        ArrayList<Card> result = new ArrayList<Card>();

        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).isWild()) {
                result.add(cards.get(i));
            }
        }

        return result;
    }

    /**
     * Matches when the card's text contains a capital J anywhere or its kind is 2. The wild flag
     * is not checked.
     */
    public boolean isJackOrWild(Card card) {
        boolean result = false;

        if (card.toString().contains("J") || card.getKind() == 2) {
            result = true;
        }

        return result;
    }

    /**
     * Accepts 3 to 14 cards that form one same-suit run once a wild is set aside. The input list
     * is sorted by rank in place. Because sortedCards holds the same Card objects, ace kind
     * changes and wild flag changes made further down reach the caller's cards.
     */
    public boolean canMeld(ArrayList<Card> cards) {
        ArrayList<Card> sortedCards = new ArrayList<Card>();
        ArrayList<Card> wildCards = new ArrayList<Card>();

        boolean isValid = false;
        boolean hasWild = false;

        if (cards.size() < 3 || cards.size() > 14) {
            isValid = false;

            return isValid;
        }

        sortByRank(cards);

        // With exactly two kind-2 cards of mixed suits, the cards are regrouped by suit count so
        // that the odd one comes first.
        if (countKindTwo(cards) == 2 && isSameSuit(cards) == false) {
            sortBySuitCountThenRank(cards);
        }

        // countJoker counts every wild-flagged card, so hasWild means any wild at all.
        if (countJoker(cards) >= 1) {
            hasWild = true;
        }

        sortedCards.addAll(cards);
        // wildCards is taken before removeFirstWild runs, so isValidMeldSet sees a wild count that
        // includes the wild set aside.
        wildCards.addAll(getWildCards(sortedCards));

        // With a wild present, the suit-count sort moves a lone off-suit card to the front, and
        // the first wild in that order is removed.
        if (hasWild == true) {
            sortBySuitCountThenRank(sortedCards);
            removeFirstWild(sortedCards);
        }

        // Example: a single natural ace with a queen and a king of one suit gets kind 14 from
        // assignAceValue, which ranks it above the king.
        if (countUnwildOfKind(cards, 1) == 1) {
            assignAceValue(sortedCards);
        }

        Collections.sort(sortedCards);

        // With more than one wild, a mixed-suit set that also fails the run test is rejected here.
        // Every other case must pass both the same-suit and run tests below.
        if (countJoker(cards) > 1 && isSameSuit(sortedCards) == false && isValidMeldSet(sortedCards, hasWild, wildCards) == false) {
            Logger.reset();
        } else {
            Logger.reset();

            // Example: a 5, 6 and 7 of one suit with no wilds pass both tests, and the set is
            // valid.
            if (isSameSuit(sortedCards) == true && isValidMeldSet(sortedCards, hasWild, wildCards) == true) {
                isValid = true;
            }
        }

        return isValid;
    }

    /**
     * Compares getValue in list order without sorting. It throws on an empty list and returns
     * false for one card, because true is only set after a passing step.
     */
    public boolean isConsecutive(ArrayList<Card> cards) {
        boolean isConsecutive = false;
        int cardIndex = 0;
        int previousVal = cards.get(cardIndex).getValue();
        cardIndex++;

        while (cardIndex < cards.size()) {
            int currentVal = cards.get(cardIndex).getValue();

            if (currentVal - previousVal == 1) {
                previousVal = currentVal;
                isConsecutive = true;
            } else {
                return false;
            }
            cardIndex++;
        }

        return isConsecutive;
    }

    /**
     * The suit is taken from the first non-wild card; wilds are still compared by suit afterward,
     * so a wild of another suit breaks the match. An all-wild or empty list compares against ""
     * and an empty list returns false.
     */
    public boolean isSameSuit(ArrayList<Card> cards) {
        int i = 0;
        String suitName = "";
        boolean sameSuit = false;

        for (int cardIndex = 0; cardIndex < cards.size(); cardIndex++) {
            if (cards.get(cardIndex).isWild() == false) {
                suitName = cards.get(cardIndex).getSuit();
                Logger.reset();
                break;
            }
        }

        Logger.reset();
        i = 0;

        while (i < cards.size()) {
            if (suitName.equalsIgnoreCase(cards.get(i).getSuit())) {
                sameSuit = true;
            } else {
                sameSuit = false;
                Logger.reset();
                return sameSuit;
            }

            i++;
        }

        return sameSuit;
    }

    /**
     * Counts wild-flagged cards, the same test countJoker uses.
     */
    public int countWild(ArrayList<Card> cards) {
        int total = 0;
        int i = 0;

        while (i < cards.size()) {
            if (cards.get(i).isWild() == true) {
                total++;
            }

            i++;
        }

        return total;
    }

    /**
     * At most one card is removed: the first wild in list order.
     */
    public void removeFirstWild(ArrayList<Card> cards) {
        int cardIndex = 0;

        while (cardIndex < cards.size()) {
            if (cards.get(cardIndex).isWild() == true) {
                cards.remove(cardIndex);
                break;
            }

            cardIndex++;
        }
    }

    /**
     * Checks whether the finishing cards plus the held meldCards form one valid same-suit run of
     * at most 14 cards. It may flip the wild flag on cards in both lists.
     */
    public boolean canFinish(ArrayList<Card> finishCards) {
        boolean isValid = false;
        boolean hasWild = false;
        ArrayList<Card> allCards = new ArrayList<Card>();
        ArrayList<Card> sortedCards = new ArrayList<Card>();
        ArrayList<Card> wildCards = new ArrayList<Card>();

        // This caps the finishing cards alone at 14; the combined list is capped again further
        // down.
        if (finishCards.size() > 14) {
            return false;
        }

        // Two wilds in the finish together with a wild in meldCards would be three wilds, which
        // is rejected outright.
        if (countWild(finishCards) == 2 && countWild(meldCards) == 1) {
            Logger.reset();
            return false;
        }

        // With one wild in each list, the code decides which of them stays wild before the run
        // test. This path needs at least two finishing cards, and its same-suit test expects
        // finishCards to hold a kind-2 card.
        if (countWild(finishCards) == 1 && countWild(meldCards) == 1) {
            if (isSameSuit(finishCards) == true && findCardByType(finishCards, 2).getKind() == findCardByType(finishCards, 2).getValue()) {
                Logger.reset();

                if (findCardByType(finishCards, 2) != null) {
                    findCardByType(finishCards, 2).setWild(false);
                }
            } else {
                Logger.reset();

                // The first three branches use the first two finishing cards' kinds and suit to
                // decide whether meldCards' kind-2 card turns natural or finishCards' kind-2 card
                // stays wild. The last branch turns meldCards' kind-2 card natural when the first
                // finishing card has kind 3.
                if ((finishCards.get(1).getKind() == 4 || finishCards.get(1).getKind() == 3) && finishCards.get(0).getSuit().equals("J")
                        && (finishCards.get(0).getKind() == 0 || finishCards.get(0).getKind() == 1)) {
                    if (findCardByType(meldCards, 2) != null) {
                        findCardByType(meldCards, 2).setWild(false);
                    }
                } else if (finishCards.get(1).getKind() == 3 && !finishCards.get(0).getSuit().equals("J") && finishCards.get(0).getKind() == 1) {
                    if (findCardByType(meldCards, 2) != null) {
                        findCardByType(meldCards, 2).setWild(false);
                    }
                } else if (finishCards.get(0).getKind() != 3) {
                    Logger.reset();

                    if (findCardByType(finishCards, 2) != null) {
                        findCardByType(finishCards, 2).setWild(true);
                    }
                } else if (findCardByType(meldCards, 2) != null) {
                    findCardByType(meldCards, 2).setWild(false);
                }
            }
        }

        // meldCards is sorted in place so that the kind tests on its first two entries below see
        // a stable order.
        Collections.sort(meldCards);

        // When exactly one finishing card is wild and meldCards is all one suit, a kind-2 card at
        // the front of meldCards is unflagged in two cases: after a natural kind-1 card, or before
        // a kind-3 card.
        if (countJoker(finishCards) == 1 && meldCards.size() > 1
                && meldCards.get(0).getKind() == 1 && meldCards.get(0).isWild() == false
                && meldCards.get(1).getKind() == 2 && isSameSuit(meldCards) == true) {
            meldCards.get(1).setWild(false);
        } else if (countJoker(finishCards) == 1 && meldCards.size() > 1 && meldCards.get(0).getKind() == 2
                && meldCards.get(1).getKind() == 3 && isSameSuit(meldCards) == true) {
            meldCards.get(0).setWild(false);
        }

        allCards.addAll(finishCards);
        allCards.addAll(meldCards);

        // Example: 4 finishing cards with 11 held cards make 15, so the finish fails.
        if (allCards.size() > 14) {
            return false;
        }

        if (countJoker(allCards) >= 1) {
            Logger.reset();
            hasWild = true;
        }

        sortedCards.addAll(allCards);
        wildCards.addAll(getWildCards(allCards));

        Collections.sort(allCards);
        sortBySuitCountThenRank(sortedCards);

        if (hasWild == true) {
            // Same normalization as in isValidMeldSet: with two or more wilds, one of the leading
            // same-suit pair turns natural before one wild is stripped.
            if (countWild(sortedCards) >= 2 && sortedCards.get(1).getSuit().equals(sortedCards.get(0).getSuit())) {
                if (sortedCards.get(1).isWild() == true && sortedCards.get(0).getKind() == 1
                        && sortedCards.get(0).isWild() == false) {
                    Logger.reset();
                    sortedCards.get(1).setWild(false);
                } else if (sortedCards.get(0).isWild() == true && sortedCards.get(1).getKind() == 3
                        || sortedCards.get(0).isWild() == true && sortedCards.get(1).getKind() == 4) {
                    sortedCards.get(0).setWild(false);
                    Logger.reset();
                }
            }

            removeFirstWild(sortedCards);
        }

        Logger.reset();
        Logger.reset();

        Collections.sort(sortedCards);

        // isValidMeldSet also fails while any card in sortedCards is still flagged wild, so a
        // finish passes only when the removed wild was the last one flagged.
        if (isSameSuit(sortedCards) == true && countJoker(sortedCards) <= 1 && isValidMeldSet(sortedCards, hasWild, wildCards) == true) {
            isValid = true;
        } else {
            isValid = false;
        }

        return isValid;
    }

    /**
     * Unlike isSameSuit, this compares neighbours after sorting a copy, ignores wild flags, and
     * returns true for an empty or one-card list. The copy is re-sorted on each pass, which yields
     * the same order every time.
     */
    public boolean allSameSuit(ArrayList<Card> cards) {
        boolean isSame = true;
        ArrayList<Card> sortedCards = new ArrayList<Card>();

        sortedCards.addAll(cards);

        for (int i = 0; i < cards.size(); i++) {
            if (cards.size() - 1 != i) {
                Collections.sort(sortedCards);

                if (sortedCards.get(i).getSuit().equalsIgnoreCase(sortedCards.get(i + 1).getSuit())) {
                    isSame = true;
                } else {
                    return false;
                }
            }
        }

        return isSame;
    }

    /**
     * Uses getKind, not getValue, and throws on an empty list. When the lowest kind is 1 and the
     * highest is 13, the 1 is dropped and the rest must be consecutive: kinds 1, 12, 13 pass,
     * while 1, 2, 13 fail at the step from 2 to 13. Repeated kinds always fail.
     */
    public boolean isConsecutiveValues(ArrayList<Card> cards) {
        ArrayList<Integer> numbers = new ArrayList<Integer>();

        for (int i = 0; i < cards.size(); i++) {
            numbers.add(cards.get(i).getKind());
        }

        ArrayList<Integer> numbers2 = new ArrayList<Integer>();

        numbers2.addAll(numbers);

        Collections.sort(numbers2);
        Collections.sort(numbers);

        if (numbers2.get(0) == 1 && numbers2.get(numbers2.size() - 1) == 13) {
            numbers2.remove(0);

            for (int i = 1; i < numbers2.size(); i++) {
                if (numbers2.get(i) - numbers2.get(i - 1) != 1) {
                    return false;
                }
            }
        } else {
            for (int i = 1; i < numbers.size(); i++) {
                if (numbers.get(i) - numbers.get(i - 1) != 1) {
                    return false;
                }
            }
        }

        return true;
    }

    public int countJoker(ArrayList<Card> cards) {
        int total = 0;

        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).isWild() == true) {
                total = total + 1;
            }
        }

        return total;
    }

    /**
     * Sets ace kinds for a group with one or two natural kind-1 cards and leaves any other group
     * alone. With one ace, the branches are tried in order and the first that holds wins. Kind 1
     * keeps the ace low and kind 14 puts it above the king; if no branch holds, the kind is
     * unchanged. Example: an ace with a queen and a king and no 2 or 3 falls to the fourth branch
     * and gets 14.
     */
    public void assignAceValue(ArrayList<Card> cards) {
        int totalAces = countUnwildOfKind(cards, 1);

        if (totalAces == 1) {
            Logger.reset();

            if (countRank(cards, 2) >= 1 && countRank(cards, 13) == 0 && countRank(cards, 12) == 0) {
                Logger.reset();

                for (int i = 0; i < cards.size(); i++) {
                    if (cards.get(i).getKind() == 1 && cards.get(i).isWild() == false) {
                        cards.get(i).setKind(1);
                        Logger.reset();
                    }
                }
            } else if (countRank(cards, 13) == 1 && cards.size() == 13 && isSameSuit(cards) == true && countRank(cards, 3) == 1) {
                Logger.reset();

                for (int i = 0; i < cards.size(); i++) {
                    if (cards.get(i).getKind() == 1 && cards.get(i).isWild() == false) {
                        cards.get(i).setKind(1);
                        Logger.reset();
                    }
                }
            } else if (countRank(cards, 13) == 1 && isSuitedRun(cards) == false && countRank(cards, 3) == 1) {
                Logger.reset();

                for (int i = 0; i < cards.size(); i++) {
                    if (cards.get(i).getKind() == 1 && cards.get(i).isWild() == false) {
                        cards.get(i).setKind(14);
                        Logger.reset();
                    }
                }
            } else if (countRank(cards, 13) == 1) {
                Logger.reset();

                for (int i = 0; i < cards.size(); i++) {
                    if (cards.get(i).getKind() == 1 && cards.get(i).isWild() == false) {
                        cards.get(i).setKind(14);
                        Logger.reset();
                    }
                }
            } else if (countRank(cards, 3) == 1 && countRank(cards, 13) == 0) {
                Logger.reset();

                for (int i = 0; i < cards.size(); i++) {
                    if (cards.get(i).getKind() == 1 && cards.get(i).isWild() == false) {
                        cards.get(i).setKind(1);
                        Logger.reset();
                    }
                }
            } else if (countRank(cards, 3) == 1 && countRank(cards, 4) == 1) {
                Logger.reset();

                for (int i = 0; i < cards.size(); i++) {
                    if (cards.get(i).getKind() == 1 && cards.get(i).isWild() == false) {
                        cards.get(i).setKind(1);
                        Logger.reset();
                    }
                }
            } else if (countRank(cards, 12) == 1 && countRank(cards, 2) == 0) {
                Logger.reset();

                for (int i = 0; i < cards.size(); i++) {
                    if (cards.get(i).getKind() == 1 && cards.get(i).isWild() == false) {
                        cards.get(i).setKind(14);
                        Logger.reset();
                    }
                }
            }

            Logger.reset();
        } else if (countUnwildOfKind(cards, 1) == 2) {
            Logger.reset();

            for (int i = 0; i < cards.size(); i++) {
                if (cards.get(i).getValue() == 14 && cards.get(i).isWild() == false) {
                    cards.get(i).setKind(1);
                }
            }

            int aceCount = 1;

            for (int i = 0; i < cards.size(); i++) {
                if (aceCount == 1 && cards.get(i).getKind() == 1 && cards.get(i).isWild() == false) {
                    aceCount = aceCount + 1;
                    cards.get(i).setKind(14);
                } else if (aceCount == 2 && cards.get(i).getKind() == 1 && cards.get(i).isWild() == false) {
                    cards.get(i).setKind(1);
                }
            }
        }
    }

    /**
     * Orders by getValue only. Collections.sort is stable, so cards with equal values keep their
     * previous order.
     */
    public void sortByRank(ArrayList<Card> cards) {
        Collections.sort(cards, new Comparator<Card>() {
            @Override
            public int compare(Card card1, Card card2) {
                return Integer.compare(card1.getValue(), card2.getValue());
            }
        });
    }

    /**
     * Orders by getSortIndex. sortCards applies this after the natural sort.
     */
    public void sortByIndex(ArrayList<Card> cards) {
        Collections.sort(cards, new Comparator<Card>() {
            @Override
            public int compare(Card card1, Card card2) {
                return Integer.compare(card1.getSortIndex(), card2.getSortIndex());
            }
        });
    }

    /**
     * Example: with three hearts and one spade, the spade comes first and the hearts follow by
     * value. Suits are counted case-sensitively through countBySuit.
     */
    public void sortBySuitCountThenRank(ArrayList<Card> cards) {
        Collections.sort(cards, new Comparator<Card>() {
            @Override
            public int compare(Card card1, Card card2) {
                // Cards whose suit occurs fewer times come first, and within equal counts they are
                // ordered by value. Counting against the list being sorted is what puts a lone
                // off-suit card at the front.
                int countCompare = Integer.compare(countBySuit(card1.getSuit(), cards), countBySuit(card2.getSuit(), cards));
                return countCompare == 0 ? Integer.compare(card1.getValue(), card2.getValue()) : countCompare;
            }
        });
    }
}
