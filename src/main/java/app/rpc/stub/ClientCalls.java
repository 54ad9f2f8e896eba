package app.rpc.stub;

import io.grpc.CallOptions;

/**
 * Call option that tells which kind of stub made a call.
 */
public final class ClientCalls {

    static final CallOptions.Key<StubType> STUB_TYPE_OPTION = CallOptions.Key.create("internal-stub-type");

    enum StubType {
        BLOCKING
    }
}
