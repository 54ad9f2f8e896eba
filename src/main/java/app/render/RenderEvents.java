package app.render;

import core.Cache;
import core.Clock;
import core.Network;
import core.Settings;
import core.Stats;
import di.scope.ScopedProvider;
import image.ImageCache;

/**
 * The app's entry to the render service: one service for the whole app, made on first use.
 */
public final class RenderEvents {
    private static RenderEvents instance;

    private final RenderService service;

    private RenderEvents(RenderService service) {
        this.service = service;
    }

    public static synchronized RenderEvents getInstance() {
        if (instance == null) {
            instance = new RenderEvents(ScopedProvider.of(ServiceProvider.create(
                    Settings::new, Cache::new, Network::new, ImageCache::new, Clock::new,
                    Stats::new, () -> Runnable::run)).get());
        }
        return instance;
    }

    public void triggerEvent(String name) {
        service.triggerEvent(name);
    }
}
