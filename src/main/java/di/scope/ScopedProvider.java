package di.scope;

import javax.inject.Provider;

/**
 * Memoizes the result of another {@code Provider}, automatically applying the
 * correct memoization strategy based on whether the delegate Provider is already memoized.
 */
public final class ScopedProvider<T> implements Provider<T> {
    /**
     * Sentinel distinct from any delegate result, so a null result still counts as stored and the
     * delegate is not called again.
     */
    private static final Object UNINITIALIZED = new Object();

    private volatile Object instance = UNINITIALIZED;
    private volatile Provider<T> delegate;

    private ScopedProvider(Provider<T> delegate) {
        this.delegate = delegate;
    }

    /**
     * Returns a {@code Provider} that memoizes the result from the given delegate {@code Provider}.
     */
    @SuppressWarnings("unchecked")
    public static <P extends Provider<T>, T> Provider<T> of(P delegate) {
        Preconditions.checkNotNull(delegate);
        // An existing ScopedProvider already memoizes, so it is returned unwrapped.
        return delegate instanceof ScopedProvider ? delegate : new ScopedProvider<>(delegate);
    }

    /** Throws an exception if the instances are different. This prevents a circular dependency from
     * being silently ignored. */
    private static Object checkRecursion(Object instance, Object newInstance) {
        if (instance != UNINITIALIZED && instance != newInstance) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning "
                    + "different results: " + instance + " & " + newInstance + ". This is likely "
                    + "due to a circular dependency.");
        }
        return newInstance;
    }

    @Override public T get() {
        // Double-checked locking: one volatile read without the lock, so only the first callers
        // synchronize.
        Object result = instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = instance;
                if (result == UNINITIALIZED) {
                    result = delegate.get();
                    // Re-reads instance rather than trusting result: if delegate.get() re-entered
                    // get() on this thread (synchronized is reentrant), the inner call already
                    // stored a value, and a different outer result fails in checkRecursion.
                    instance = checkRecursion(instance, result);

                    /* Null out the reference to the provider. We are never going to need it again,
                     * so we can make it eligible for GC. */
                    delegate = null;
                }
            }
        }

        @SuppressWarnings("unchecked")
        final T typedResult = (T) result;
        return typedResult;
    }
}
