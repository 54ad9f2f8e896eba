package app.render;

import core.Cache;
import core.Clock;
import core.Network;
import core.Settings;
import core.Stats;
import di.Factory;
import image.ImageCache;

import java.util.concurrent.Executor;

public final class ServiceProvider implements Factory<RenderService> {
    private final inject.Provider<Settings> settingsProvider;
    private final inject.Provider<Cache> cacheProvider;
    private final inject.Provider<Network> networkProvider;
    private final inject.Provider<ImageCache> imageCacheProvider;
    private final inject.Provider<Clock> clockProvider;
    private final inject.Provider<Stats> statsProvider;
    private final inject.Provider<Executor> executorProvider;

    public ServiceProvider(
            inject.Provider<Settings> settingsProvider,
            inject.Provider<Cache> cacheProvider,
            inject.Provider<Network> networkProvider,
            inject.Provider<ImageCache> imageCacheProvider,
            inject.Provider<Clock> clockProvider,
            inject.Provider<Stats> statsProvider,
            inject.Provider<Executor> executorProvider) {
        this.settingsProvider = settingsProvider;
        this.cacheProvider = cacheProvider;
        this.networkProvider = networkProvider;
        this.imageCacheProvider = imageCacheProvider;
        this.clockProvider = clockProvider;
        this.statsProvider = statsProvider;
        this.executorProvider = executorProvider;
    }

    public static ServiceProvider create(
            inject.Provider<Settings> settingsProvider,
            inject.Provider<Cache> cacheProvider,
            inject.Provider<Network> networkProvider,
            inject.Provider<ImageCache> imageCacheProvider,
            inject.Provider<Clock> clockProvider,
            inject.Provider<Stats> statsProvider,
            inject.Provider<Executor> executorProvider) {
        return new ServiceProvider(
                settingsProvider,
                cacheProvider,
                networkProvider,
                imageCacheProvider,
                clockProvider,
                statsProvider,
                executorProvider);
    }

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
