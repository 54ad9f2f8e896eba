/*
 * Value object for one played or drawn line: numbers with a parallel list of flags, up to two
 * bonus values, and rank, odds, tier, source name and draw date. addNumber appends to both lists
 * together, so index i of each describes the same number. clone builds new lists, while the
 * getters hand out the live ones. Sorting uses rank alone, highest first.
 */
package lotto;

import java.util.ArrayList;
import java.util.List;

public class Ticket implements  Cloneable, Comparable<Ticket>{

    private final List<Integer> numbers;
    private final List<Boolean> flags;

    private int tier;

    private String sourceName;
    private String drawDate;
    private long rank;
    private double odds;
    private int firstBonus, secondBonus ;

    public Ticket() {
        super();
        numbers = new ArrayList<Integer>();
        flags = new ArrayList<Boolean>();
    }

    public void addNumber(final Integer number, final Boolean flag) {
        numbers.add(number);
        flags.add(flag);
    }

    @Override
    public Ticket clone() {
        final Ticket returnValue = new Ticket();
        returnValue.setRank(rank);
        returnValue.setDrawDate(drawDate);
        returnValue.setOdds(odds);
        returnValue.setSourceName(sourceName);
        returnValue.setTier(tier);
        returnValue.setFirstBonus(firstBonus);
        returnValue.setSecondBonus(secondBonus);
        // Copies element by element into fresh lists, so later changes to the clone's lists leave
        // this ticket unaffected.
        for (int i= 0;i<getNumbers().size();i++) {
            returnValue.addNumber( getNumbers().get(i),getFlags().get(i));
        }
        return returnValue;
    }

    @Override
    public int compareTo(final Ticket ticket) {
        int returnValue = 0;
        // Higher rank sorts first: rank 10 against 3 gives -1, so the rank-10 ticket comes
        // earlier; equal ranks give 0.
        if (rank < ticket.getRank()) returnValue = 1;
        else if (rank > ticket.getRank()) returnValue = -1;
        return returnValue;
    }

    public long getRank() {
        return rank;
    }

    /**
     * Returns the live list rather than a copy; it stays index-aligned with numbers only when
     * entries are added through addNumber.
     */
    public List<Boolean> getFlags() {
        return flags;
    }

    public List<Integer> getNumbers() {
        return numbers;
    }

    public int getFirstBonus() {
        return firstBonus;
    }

    public int getSecondBonus() {
        return secondBonus;
    }

    public void setRank(final long _rank) {
        this.rank = _rank;
    }

    public void setTier(final int _tier) {
        this.tier = _tier;
    }

    public void setDrawDate(final String _drawDate) {
        this.drawDate = _drawDate;
    }

    public void setSourceName(final String _sourceName) {
        this.sourceName = _sourceName;
    }

    public void setFirstBonus(final int _firstBonus) {
        this.firstBonus = _firstBonus;
    }

    public void setSecondBonus(final int _secondBonus) {
        this.secondBonus = _secondBonus;
    }

    public void setOdds(final double _odds) {
        this.odds = _odds;
    }
}
