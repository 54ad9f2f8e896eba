package util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import logging.Logger;

/**
 * Reads a server response.
 */
public class StreamUtils {

    /** The whole stream as UTF-8 text; it is closed afterwards. A read error keeps what came. */
    public static String readString(InputStream stream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try (InputStream in = stream) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Logger.error(e.toString());
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
