package app.rpc.stub;

import io.grpc.CallOptions;
import io.grpc.Channel;

/**
 * A stub for performing blocking calls.
 *
 * @param <S> the concrete type of this stub.
 */
public abstract class AbstractBlockingStub<S extends AbstractBlockingStub<S>>
            extends AbstractStub<S> {
    /**
     * Creates a new stub with the given channel and the call options marked as blocking.
     *
     * @param factory the factory that creates the stub
     * @param channel the channel to use
     * @param callOptions the source call options
     * @param <T> the type of the blocking stub
     * @return a new instance of the blocking stub
     */
    public static <T extends AbstractStub<T>> T createWithCallOptions(
            StubFactory<T> factory,
            Channel channel,
            CallOptions callOptions) {
        // The blocking marker travels as a call option, so ClientCalls can tell the stub type from
        // the options alone.
        return factory.create(
                channel,
                callOptions.withOption(
                        ClientCalls.STUB_TYPE_OPTION,
                        ClientCalls.StubType.BLOCKING));
    }

    /**
     * Returns a new stub with the given channel and default call options.
     *
     * @param factory the factory that creates the stub
     * @param channel the channel to use
     * @param <T> the type of the blocking stub
     * @return a new instance of the blocking stub
     */
    public static <T extends AbstractStub<T>> T createStub(StubFactory<T> factory,
                                                           Channel channel) {
        // Default options plus the blocking marker, so stubs from either factory method carry it.
        return createWithCallOptions(factory, channel, CallOptions.DEFAULT);
    }

    /**
     * Direct construction adds no blocking marker; only the static factories add it.
     */
    protected AbstractBlockingStub(
            Channel channel,
            CallOptions callOptions) {
        super(channel, callOptions);
    }
}
