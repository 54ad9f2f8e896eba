package app.render;

import java.util.concurrent.Executor;

import core.Cache;
import core.Clock;
import core.Network;
import core.Settings;
import core.Stats;
import image.ImageCache;
import logging.Logger;

/**
 * Handles the in-app events that the screens trigger. No message is shown for any event, so each
 * one is only logged.
 */
public class RenderService {

    RenderService(Settings settings, Cache cache, Network network, ImageCache imageCache,
                  Clock clock, Stats stats, Executor executor) {
    }

    public void triggerEvent(String name) {
        Logger.debug("Render event: " + name);
    }
}
