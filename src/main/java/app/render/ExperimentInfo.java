package app.render;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class ExperimentInfo extends GeneratedMessageLite<ExperimentInfo, ExperimentInfo.Builder> implements MessageLiteOrBuilder {
    public static final int EXPERIMENT_ID_FIELD_NUMBER = 1;
    private static final ExperimentInfo DEFAULT_INSTANCE;
    private static volatile Parser<ExperimentInfo> PARSER;
    private String experimentId_ = "";

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object first, Object second) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ExperimentInfo();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0208", new Object[]{"experimentId_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<ExperimentInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (ExperimentInfo.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        DEFAULT_INSTANCE = new ExperimentInfo();
        GeneratedMessageLite.registerDefaultInstance(ExperimentInfo.class, DEFAULT_INSTANCE);
    }

    private ExperimentInfo() {
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ExperimentInfo, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(ExperimentInfo.DEFAULT_INSTANCE);
        }
    }
}
