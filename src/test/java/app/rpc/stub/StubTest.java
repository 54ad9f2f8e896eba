/*
 * Tests the stub helpers in app.rpc.stub against a fake Channel whose calls do nothing except
 * store the headers given to start in startedWith. One test builds a blocking stub through
 * createStub and checks that its BLOCKING stub type and channel survive withDeadlineAfter, which
 * adds a deadline. The other test routes a call through headerInterceptor and reads back what the
 * fake call received.
 */
package app.rpc.stub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ClientCall;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;

public class StubTest {

    private static final Metadata.Key<String> TOKEN = Metadata.Key.of("token", Metadata.ASCII_STRING_MARSHALLER);
    private static final Metadata.Key<String> GAME = Metadata.Key.of("game", Metadata.ASCII_STRING_MARSHALLER);

    /**
     * Written only by the fake call's start, so it stays null until a call is started. JUnit
     * builds a new instance for each test, so no value carries over between tests.
     */
    private Metadata startedWith;

    private final Channel channel = new Channel() {
        @Override
        public <Q, R> ClientCall<Q, R> newCall(MethodDescriptor<Q, R> method, CallOptions options) {
            return new ClientCall<Q, R>() {
                @Override public void start(Listener<R> listener, Metadata headers) { startedWith = headers; }
                @Override public void request(int count) { }
                @Override public void cancel(String message, Throwable cause) { }
                @Override public void halfClose() { }
                @Override public void sendMessage(Q message) { }
            };
        }

        @Override
        public String authority() {
            return "localhost";
        }
    };

    /**
     * The smallest concrete stub: create is how the base class obtains a DrawsBlockingStub
     * carrying different CallOptions.
     */
    static final class DrawsBlockingStub extends AbstractBlockingStub<DrawsBlockingStub> {
        DrawsBlockingStub(Channel channel, CallOptions options) {
            super(channel, options);
        }

        @Override
        protected DrawsBlockingStub create(Channel channel, CallOptions options) {
            return new DrawsBlockingStub(channel, options);
        }
    }

    @Test
    public void blockingStubCarriesItsTypeAndDeadline() {
        DrawsBlockingStub stub = AbstractBlockingStub.createStub(DrawsBlockingStub::new, channel);
        assertEquals(ClientCalls.StubType.BLOCKING, stub.getCallOptions().getOption(ClientCalls.STUB_TYPE_OPTION));
        assertNull(stub.getCallOptions().getDeadline());

        // The timed stub must gain a deadline while keeping the BLOCKING type and the same channel
        // as the stub it came from.
        DrawsBlockingStub timed = stub.withDeadlineAfter(5, TimeUnit.SECONDS);
        assertNotNull(timed.getCallOptions().getDeadline());
        assertEquals(ClientCalls.StubType.BLOCKING, timed.getCallOptions().getOption(ClientCalls.STUB_TYPE_OPTION));
        assertEquals(channel, timed.getChannel());
    }

    @Test
    public void headerInterceptorMergesItsHeadersIntoTheCall() {
        Metadata extra = new Metadata();
        extra.put(TOKEN, "abc");
        Metadata callHeaders = new Metadata();
        callHeaders.put(GAME, "lotto");

        // The method descriptor is null because the fake channel never reads it. Both the
        // interceptor's token and the caller's own game header must reach start.
        HeaderInterceptors.headerInterceptor(extra)
                .interceptCall(null, CallOptions.DEFAULT, channel)
                .start(new ClientCall.Listener<Object>() { }, callHeaders);
        assertEquals("abc", startedWith.get(TOKEN));
        assertEquals("lotto", startedWith.get(GAME));
    }
}
