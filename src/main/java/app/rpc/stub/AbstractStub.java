package app.rpc.stub;

import java.util.concurrent.TimeUnit;

import com.google.common.base.Preconditions;
import io.grpc.CallOptions;
import io.grpc.Channel;

/**
 * Base class for stubs bound to a channel and call options.
 *
 * @param <S> the concrete type of this stub
 */
public abstract class AbstractStub<S extends AbstractStub<S>> {

    /**
     * Holds references to the channel and call options
     */
    private final Channel channel;
    private final CallOptions callOptions;

    /**
     * Constructor
     *
     * @param channel the channel to use for communication
     * @param callOptions call options to use and pass along with calls
     */
    protected AbstractStub(Channel channel, CallOptions callOptions) {
        // Both are checked here, so every stub, including each copy made by create, holds a
        // non-null channel and options.
        this.channel = Preconditions.checkNotNull(channel, "channel");
        this.callOptions = Preconditions.checkNotNull(callOptions, "callOptions");
    }

    /**
     * Factory for creating instances of a concrete type of this stub.
     *
     * @param <T> the type of the stub to be created
     */
    public interface StubFactory<T extends AbstractStub<T>> {
        /**
         * Create a stub with the given channel and call options
         *
         * @param channel the channel to use with the stub
         * @param callOptions the call options to use with the stub
         * @return a new instance of the stub
         */
        T create(Channel channel, CallOptions callOptions);
    }

    /**
     * Creates a new stub with the given channel and call options.
     *
     * @param channel new channel to use with the stub
     * @param callOptions new call options to use with the stub
     * @return new instance of the stub
     */
    protected abstract S create(Channel channel, CallOptions callOptions);

    /**
     * Get the call options used when making calls using this stub
     *
     * @return the call options used by this stub
     */
    public final CallOptions getCallOptions() {
        // The fields are final, so a stub never changes its options; a different setting means a
        // new stub.
        return callOptions;
    }

    /**
     * Get the channel used by this stub
     *
     * @return the channel used by this stub
     */
    public final Channel getChannel() {
        return channel;
    }

    /**
     * Returns a new stub that will use the specified deadline for starting calls.
     *
     * @param value a duration from now to set as a deadline
     * @param timeUnit a time unit for the duration
     *
     * @return new instance of the stub
     */
    public final S withDeadlineAfter(long value, TimeUnit timeUnit) {
        // Returns the concrete type S through create and leaves this stub as it was, so it can
        // keep being used with its old options. The deadline counts from this call, so a derived
        // stub kept for later calls has less time left.
        return create(channel, callOptions.withDeadlineAfter(value, timeUnit));
    }
}
