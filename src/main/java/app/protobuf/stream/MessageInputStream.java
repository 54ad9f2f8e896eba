package app.protobuf.stream;

import com.google.common.io.ByteStreams;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.grpc.KnownLength;
import io.grpc.Drainable;

/**
 * An {@link InputStream} that reads bytes from a {@link MessageLite}.
 *
 */
final class MessageInputStream extends InputStream implements Drainable, KnownLength {

    /**
     * At most one of message and serializedStream is non-null. Message is set until the first read
     * or drain. After that, either serializedStream takes over or both are null, and reads return
     * -1.
     */
    private MessageLite message;
    private ByteArrayInputStream serializedStream;
    private final Parser<?> parser;

    MessageInputStream(MessageLite message, Parser<?> parser) {
        this.message = message;
        this.parser = parser;
    }

    @Override
    public int drainTo(OutputStream output) throws IOException {
        int written;
        if (message != null) {
            written = message.getSerializedSize();
            message.writeTo(output);
            message = null;
        } else if (serializedStream != null) {
            // The copied byte count is a long and is narrowed to int for the return value.
            written = (int) ByteStreams.copy(serializedStream, output);
            serializedStream = null;
        } else {
            written = 0;
        }
        return written;
    }

    @Override
    public int available() {
        if (message != null) {
            return message.getSerializedSize();
        } else if (serializedStream != null) {
            return serializedStream.available();
        } else {
            return 0;
        }
    }

    /**
     * Only valid before any read or drain, because both of those clear message.
     */
    MessageLite getMessage() {
        if (message == null) {
            throw new IllegalStateException("message not available");
        }
        return message;
    }
    
    @Override
    public int read() {
        if (message != null) {
            // A single-byte read buffers the whole message once, then serves later bytes from that
            // buffer.
            serializedStream = new ByteArrayInputStream(message.toByteArray());
            message = null;
        }
        if (serializedStream != null) {
            return serializedStream.read();
        } else {
            return -1;
        }
    }

    @Override
    public int read(byte[] buf, int offset, int length) throws IOException {
        if (message != null) {
            int size = message.getSerializedSize();
            if (size == 0) {
                // A zero-size message has nothing to read, so skip right to the end.
                message = null;
                serializedStream = null;
                return -1;
            } else {
                if (length >= size) {
                    // The size is small enough to write directly to the output array, so go
                    // ahead and do that to save an extra copy.
                    CodedOutputStream output = CodedOutputStream.newInstance(buf, offset, size);
                    message.writeTo(output);
                    output.flush();
                    output.checkNoSpaceLeft();
                    // Both fields are cleared, so the call after a direct write returns -1.
                    message = null;
                    serializedStream = null;
                    return size;
                } else {
                    // Too large to write directly to the output buffer, so serialize the
                    // message and read from the resulting stream below.
                    serializedStream = new ByteArrayInputStream(message.toByteArray());
                    message = null;
                }
            }
        }
        if (serializedStream != null) {
            // May return fewer than length bytes; later calls continue from the buffer until it is
            // exhausted.
            return serializedStream.read(buf, offset, length);
        } else {
            return -1;
        }
    }

    Parser<?> getParser() {
        return parser;
    }
}
