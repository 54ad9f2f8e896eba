package ie.welsavik.mylottoireland;

import org.junit.rules.ExternalResource;

import server.LotteryServer;
import storage.LotteryDatabase;

/**
 * Runs the lottery server stand-in on a loopback port for one test, with the app pointed at it.
 */
public class ServerRule extends ExternalResource {

    public final LotteryServer server = new LotteryServer();

    @Override
    protected void before() throws Throwable {
        System.setProperty("lottery.server", server.start());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("lottery.server");
        LotteryDatabase.INSTANCE_LOTTERY.close();
    }
}
