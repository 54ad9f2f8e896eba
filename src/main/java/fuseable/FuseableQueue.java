package fuseable;

import io.reactivex.disposables.Disposable;

/**
 * A queue that is also its own subscription, so a source can hand it to an observer's onSubscribe
 * and the two can agree to pass items through it directly.
 */
public interface FuseableQueue<T> extends Disposable {

    boolean offer(T value);

    T poll();

    boolean isEmpty();

    void clear();

    /**
     * Returns the fusion mode this queue accepts out of the requested ones.
     */
    int requestFusion(int requestedFusionMode);
}
