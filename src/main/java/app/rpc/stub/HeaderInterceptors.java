package app.rpc.stub;

import com.google.common.base.Preconditions;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ClientCall;
import io.grpc.ClientInterceptor;
import io.grpc.ForwardingClientCall;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;

/**
 * Client interceptors that attach extra headers to outgoing calls.
 */
public final class HeaderInterceptors {

    /**
     * Return new instance of header client interceptor that adds a set of extra headers
     * to outgoing calls.
     *
     * @param extraHeaders extra headers to add to the request
     * @return a new client interceptor
     */
    public static ClientInterceptor headerInterceptor(Metadata extraHeaders) {
        return new HeaderClientInterceptor(extraHeaders);
    }

    /**
     * Interceptor that merges the extra headers into the headers of each call.
     */
    private static final class HeaderClientInterceptor implements ClientInterceptor {
        private final Metadata headers;

        HeaderClientInterceptor(Metadata extraHeaders) {
            // A null header set is rejected when the interceptor is built, not at the first call.
            this.headers = Preconditions.checkNotNull(extraHeaders, "extraHeaders");
        }

        /**
         * Wraps the call created on the next channel so that the extra headers
         * are added when the call starts.
         *
         * @param method      the method being called
         * @param callOptions CallOptions relevant to this call
         * @param next        The channel on which the call is intercepted
         * @param <ReqT>      Type of the request
         * @param <RespT>     Type of the response
         * @return the wrapping call
         */
        @Override
        public <ReqT, RespT> ClientCall<ReqT, RespT> interceptCall(
                MethodDescriptor<ReqT, RespT> method,
                CallOptions callOptions,
                Channel next) {

            // The next channel creates the real call; this interceptor only wraps it, so method
            // and options pass through unchanged.
            return new HeaderForwardingCall<>(
                    next.newCall(method, callOptions));
        }

        // Call wrapper that adds the extra headers when the call starts.
        private final class HeaderForwardingCall<ReqT, RespT>
                extends ForwardingClientCall.SimpleForwardingClientCall<ReqT, RespT> {

            HeaderForwardingCall(ClientCall<ReqT, RespT> delegate) {
                super(delegate);
            }

            @Override
            public void start(ClientCall.Listener<RespT> responseListener,
                              Metadata callHeaders) {
                // The merge must run before super.start, since the headers are handed to the
                // delegate when the call starts. callHeaders is changed in place, so the caller's
                // Metadata also carries the extra headers afterwards, and every call merges the
                // same shared header set.
                callHeaders.merge(headers);
                super.start(responseListener, callHeaders);
            }
        }
    }
}
