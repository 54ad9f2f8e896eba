package app.render;

import core.Cache;
import core.Clock;
import core.Network;
import core.Settings;
import core.Stats;
import dagger.internal.Factory;
import image.ImageCache;

import java.util.concurrent.Executor;

/**
 * Dagger factory that builds a RenderService from seven dependencies. It keeps one provider per
 * dependency. get pulls a value from each and passes them to newInstance in constructor order:
 * settings, cache, network, image cache, clock, stats, executor.
 */
public final class ServiceProvider implements Factory<RenderService> {
    private final javax.inject.Provider<Settings> settingsProvider;
    private final javax.inject.Provider<Cache> cacheProvider;
    private final javax.inject.Provider<Network> networkProvider;
    private final javax.inject.Provider<ImageCache> imageCacheProvider;
    private final javax.inject.Provider<Clock> clockProvider;
    private final javax.inject.Provider<Stats> statsProvider;
    private final javax.inject.Provider<Executor> executorProvider;

    /**
     * Only stores the providers; none is asked for a value until get is called.
     */
    public ServiceProvider(
            javax.inject.Provider<Settings> settingsProvider,
            javax.inject.Provider<Cache> cacheProvider,
            javax.inject.Provider<Network> networkProvider,
            javax.inject.Provider<ImageCache> imageCacheProvider,
            javax.inject.Provider<Clock> clockProvider,
            javax.inject.Provider<Stats> statsProvider,
            javax.inject.Provider<Executor> executorProvider) {
        this.settingsProvider = settingsProvider;
        this.cacheProvider = cacheProvider;
        this.networkProvider = networkProvider;
        this.imageCacheProvider = imageCacheProvider;
        this.clockProvider = clockProvider;
        this.statsProvider = statsProvider;
        this.executorProvider = executorProvider;
    }

    public static ServiceProvider create(
            javax.inject.Provider<Settings> settingsProvider,
            javax.inject.Provider<Cache> cacheProvider,
            javax.inject.Provider<Network> networkProvider,
            javax.inject.Provider<ImageCache> imageCacheProvider,
            javax.inject.Provider<Clock> clockProvider,
            javax.inject.Provider<Stats> statsProvider,
            javax.inject.Provider<Executor> executorProvider) {
        return new ServiceProvider(
                settingsProvider,
                cacheProvider,
                networkProvider,
                imageCacheProvider,
                clockProvider,
                statsProvider,
                executorProvider);
    }

    /**
     * Builds a RenderService from values that are already resolved, without going through the
     * providers. get delegates here, so both paths construct the service the same way.
     */
    public static RenderService newInstance(
            Settings settings,
            Cache cache,
            Network network,
            ImageCache imageCache,
            Clock clock,
            Stats stats,
            Executor executor) {
        return new RenderService(
                settings,
                cache,
                network,
                imageCache,
                clock,
                stats,
                executor);
    }

    @Override
    public RenderService get() {
        // Each call asks every provider again and returns a new RenderService. Whether services
        // share dependency instances depends on what those providers return.
        return newInstance(
                settingsProvider.get(),
                cacheProvider.get(),
                networkProvider.get(),
                imageCacheProvider.get(),
                clockProvider.get(),
                statsProvider.get(),
                executorProvider.get());
    }
}
