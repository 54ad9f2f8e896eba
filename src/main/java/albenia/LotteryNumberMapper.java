/*
 * Copies a ticket's first five numbers into balls one to five, a sixth number into ball six when
 * one exists, and the two bonus values into the stars; date, game, gameStr, letter and plus are
 * left unset.
 */
package albenia;

import java.util.List;

import lotto.Ticket;

public class LotteryNumberMapper {

    /**
     * The ticket needs at least five numbers or get(4) throws; with exactly five, ball6 keeps its
     * default of 0.
     */
    public static LotteryNumber fromDraw(Ticket ticket) {

        LotteryNumber lotteryNumber = new LotteryNumber();
        final List<Integer> numbers = ticket.getNumbers();
        lotteryNumber.setBall1(numbers.get(0));
        lotteryNumber.setBall2(numbers.get(1));
        lotteryNumber.setBall3(numbers.get(2));
        lotteryNumber.setBall4(numbers.get(3));
        lotteryNumber.setBall5(numbers.get(4));
        if (numbers.size() > 5) {
            lotteryNumber.setBall6(numbers.get(5));
        }
        lotteryNumber.setStar1(ticket.getFirstBonus());
        lotteryNumber.setStar2(ticket.getSecondBonus());

        return lotteryNumber;
    }


}
