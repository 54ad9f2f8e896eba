package disposables;

import fuseable.FuseableQueue;
import io.reactivex.CompletableObserver;
import io.reactivex.MaybeObserver;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;

/**
 * Stateless constants used both as a disposable and as a queue that is always empty.
 */
public enum EmptyDisposable
        implements FuseableQueue<Object> {
    INSTANCE,
    NEVER;


    /**
     * Subscribes the observer with {@link #INSTANCE} and then signals the error.
     *
     * @param e           the terminal exception (not null)
     * @param s           the maybe observer
     */
    public static void errorMaybe(Throwable e, MaybeObserver<?> s) {
        // Subscription comes before the terminal signal, since observers expect onSubscribe first.
        s.onSubscribe(INSTANCE);
        s.onError(e);
    }

    /**
     * Subscribes the observer with {@link #INSTANCE} and then signals the error.
     *
     * @param e           the terminal exception (not null)
     * @param s           the single observer
     */
    public static void errorSingle(Throwable e, SingleObserver<?> s) {
        s.onSubscribe(INSTANCE);
        s.onError(e);
    }

    /**
     * Subscribes the observer with {@link #INSTANCE} and then signals completion.
     * @param s the CompletableObserver to complete
     */
    public static void completeCompletable(CompletableObserver s) {
        s.onSubscribe(INSTANCE);
        s.onComplete();
    }

    /**
     * Subscribes the observer with {@link #INSTANCE} and then signals completion.
     * @param s the Observer to complete
     */
    public static void completeObservable(Observer<?> s) {
        s.onSubscribe(INSTANCE);
        s.onComplete();
    }

    @Override
    public boolean offer(Object value) {
        // Nothing may be queued into an always-empty queue.
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public boolean isDisposed() {
        // Compares identity with INSTANCE, so NEVER never reports disposed, even after dispose().
        return this == INSTANCE;
    }

    @Override
    public void dispose() {
        // deliberately no-op
    }

    /**
     * Subscribes the observer with {@link #INSTANCE} and then signals completion.
     * @param s the MaybeObserver to complete
     */
    public static void completeMaybe(MaybeObserver<?> s) {
        s.onSubscribe(INSTANCE);
        s.onComplete();
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    /**
     * Subscribes the observer with {@link #INSTANCE} and then signals the error.
     * @param e the error to emit, not null
     * @param s the target CompletableObserver, not null
     */
    public static void errorCompletable(Throwable e, CompletableObserver s) {
        s.onSubscribe(INSTANCE);
        s.onError(e);
    }

    @Override
    public void clear() {
        // deliberately no-op
    }

    /**
     * Subscribes the observer with {@link #INSTANCE} and then signals the error.
     * @param e the error to emit, not null
     * @param s the target Observer, not null
     */
    public static void errorObservable(Throwable e, Observer<?> s) {
        s.onSubscribe(INSTANCE);
        s.onError(e);
    }

    @Override
    public Object poll() {
        // always empty
        return null;
    }

    /**
     * Keeps only the bit with value 2 from the request: 3 gives 2, 1 gives 0.
     */
    @Override
    public int requestFusion(int requestedFusionMode) {
        return requestedFusionMode & 2;
    }
}
