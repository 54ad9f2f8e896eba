/*
 * Checks that a MessageInputStream over a protobuf StringValue yields exactly the message's
 * serialized bytes, whether drained to another stream, read one byte and then to the end, or read
 * whole.
 */
package app.protobuf.stream;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

import com.google.common.io.ByteStreams;
import com.google.protobuf.StringValue;

public class MessageInputStreamTest {

    private final StringValue message = StringValue.of("Lotto 2024-05-01");

    @Test
    public void drainsAndReadsTheMessageBytes() throws IOException {
        MessageInputStream drained = new MessageInputStream(message, StringValue.parser());
        assertEquals(message.getSerializedSize(), drained.available());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals(message.getSerializedSize(), drained.drainTo(out));
        assertEquals(message, StringValue.parseFrom(out.toByteArray()));
        // Draining consumes the stream, so a later read finds it at its end.
        assertEquals(-1, drained.read());

        MessageInputStream read = new MessageInputStream(message, StringValue.parser());
        // The first serialized byte is the tag 0x0a, which is positive, so it compares equal to
        // read's int result.
        assertEquals(message.toByteArray()[0], read.read());
        byte[] rest = ByteStreams.toByteArray(read);
        assertEquals(message.getSerializedSize() - 1, rest.length);

        byte[] direct = ByteStreams.toByteArray(new MessageInputStream(message, StringValue.parser()));
        assertEquals(message, StringValue.parseFrom(direct));
    }
}
