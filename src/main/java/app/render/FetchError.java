/*
 * Protobuf-lite enum of fetch failure kinds, each tied to a fixed wire number. fromNumber maps
 * numbers back to constants, and both the converter and the verifier are built on it, so a new
 * constant also needs a case there.
 */
package app.render;

import com.google.protobuf.Internal;

public enum FetchError implements Internal.EnumLite {
    UNSPECIFIED_FETCH_ERROR(0),
    SERVER_ERROR(1),
    CLIENT_ERROR(2),
    NETWORK_ERROR(3);
    
    private static final Internal.EnumLiteMap<FetchError> CONVERTER;
    private final int number;

    private static final class FetchErrorVerifier implements Internal.EnumVerifier {
        static final Internal.EnumVerifier INSTANCE;

        private FetchErrorVerifier() {
        }

        @Override
        public boolean isInRange(int number) {
            return FetchError.fromNumber(number) != null;
        }

        static {
            INSTANCE = new FetchErrorVerifier();
        }
    }

    static {
        CONVERTER = new Internal.EnumLiteMap<FetchError>() {
            @Override
            public FetchError findValueByNumber(int number) {
                return FetchError.fromNumber(number);
            }
        };
    }

    /**
     * Unknown numbers return null instead of throwing. For example, 3 gives NETWORK_ERROR, while 4
     * gives null, which isInRange reports as out of range.
     */
    public static FetchError fromNumber(int number) {
        switch (number) {
            case 0:
                return UNSPECIFIED_FETCH_ERROR;
            case 1:
                return SERVER_ERROR;
            case 2:
                return CLIENT_ERROR;
            case 3:
                return NETWORK_ERROR;
            default:
                return null;
        }
    }

    public static Internal.EnumVerifier getVerifier() {
        return FetchErrorVerifier.INSTANCE;
    }

    private FetchError(int number) {
        this.number = number;
    }

    @Override
    public final int getNumber() {
        return this.number;
    }
}
