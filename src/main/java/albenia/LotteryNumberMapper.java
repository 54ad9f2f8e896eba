package albenia;

import java.util.List;

import lotto.Ticket;

public class LotteryNumberMapper {

    /**
     * Needs at least five numbers; a sixth, if present, fills ball6. Date, game, gameStr, letter
     * and plus stay at their defaults.
     */
    public static LotteryNumber fromDraw(Ticket ticket) {

        LotteryNumber lotteryNumber = new LotteryNumber();
        final List<Integer> integers = ticket.getNumbers();
        lotteryNumber.setBall1(integers.get(0));
        lotteryNumber.setBall2(integers.get(1));
        lotteryNumber.setBall3(integers.get(2));
        lotteryNumber.setBall4(integers.get(3));
        lotteryNumber.setBall5(integers.get(4));
        if (integers.size() > 5) {
            lotteryNumber.setBall6(integers.get(5));
        }
        lotteryNumber.setStar1(ticket.getFirstBonus());
        lotteryNumber.setStar2(ticket.getSecondBonus());

        return lotteryNumber;
    }


}
