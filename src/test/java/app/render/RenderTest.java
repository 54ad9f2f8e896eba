/*
 * Runs three separate checks. An ExperimentInfo must survive parsing and reserializing hand-built
 * protobuf bytes, and FetchError must map numbers to constants and report its valid range. A
 * scoped provider and RenderEvents must each hand out a single instance.
 */
package app.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import javax.inject.Provider;

import org.junit.Test;

import core.Cache;
import core.Clock;
import core.Network;
import core.Settings;
import core.Stats;
import di.scope.ScopedProvider;
import image.ImageCache;

public class RenderTest {

    @Test
    public void experimentInfoRoundTripsThroughBytes() throws Exception {
        // The default instance is a private static field, so it is read by reflection with a null
        // target; its parser then builds messages from bytes.
        Field field = ExperimentInfo.class.getDeclaredField("DEFAULT_INSTANCE");
        field.setAccessible(true);
        ExperimentInfo empty = (ExperimentInfo) field.get(null);
        byte[] id = "exp-7".getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[2 + id.length];
        bytes[0] = 0x0a; // field 1, length-delimited
        // "exp-7" is 5 bytes, which fits in one length byte, so bytes is 7 long.
        bytes[1] = (byte) id.length;
        System.arraycopy(id, 0, bytes, 2, id.length);

        ExperimentInfo parsed = empty.getParserForType().parseFrom(bytes);
        assertArrayEquals(bytes, parsed.toByteArray());
        assertNotEquals(empty, parsed);
        assertEquals(parsed, empty.getParserForType().parseFrom(parsed.toByteArray()));
    }

    @Test
    public void fetchErrorFromNumber() {
        assertEquals(FetchError.UNSPECIFIED_FETCH_ERROR, FetchError.fromNumber(0));
        assertEquals(FetchError.NETWORK_ERROR, FetchError.fromNumber(3));
        assertNull(FetchError.fromNumber(4));
        assertTrue(FetchError.getVerifier().isInRange(2));
        assertFalse(FetchError.getVerifier().isInRange(-1));
    }

    @Test
    public void scopedServiceProviderGivesOneService() {
        // The last factory yields Runnable::run, so a task handed to it runs at once on the
        // calling thread.
        Provider<RenderService> services = ScopedProvider.of(ServiceProvider.create(
                Settings::new, Cache::new, Network::new, ImageCache::new, Clock::new, Stats::new,
                () -> Runnable::run));
        // Two get calls return the same object because the scoped provider keeps the first one it
        // builds.
        assertSame(services.get(), services.get());
        assertSame(RenderEvents.getInstance(), RenderEvents.getInstance());
    }
}
