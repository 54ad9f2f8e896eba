package ie.welsavik.mylottoireland;

import java.util.List;
import java.util.Map;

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

    /**
     * Runs the main looper (the app's tasks answer on it) until the server has recorded the given
     * number of push-subscription forms, at most 10 s; returns the last one, or null.
     */
    public Map<String, String> awaitSubscription(int count) throws InterruptedException {
        if (!AppDriver.await(10000, () -> server.getSubscriptions().size() >= count)) {
            return null;
        }
        List<Map<String, String>> forms = server.getSubscriptions();
        return forms.get(forms.size() - 1);
    }
}
