/*
 * Tests this package's disposable helpers with RxJava test types. CompositeDisposable disposes
 * everything it holds, and also anything added after it is disposed. ReferenceDisposable disposes
 * its current value once, no matter how often it is disposed. The EmptyDisposable helpers call
 * onSubscribe before sending their terminal signal.
 */
package disposables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.observers.TestObserver;

public class DisposablesTest {

    @Test
    public void compositeDisposesAllItHoldsAndWhatIsAddedAfter() {
        CompositeDisposable subs = new CompositeDisposable();
        Disposable first = Disposables.empty();
        Disposable second = Disposables.empty();
        Disposable removed = Disposables.empty();
        subs.add(first);
        subs.add(second);
        subs.add(removed);
        // delete takes the item out without disposing it, which is why removed is still live after
        // subs.dispose.
        assertTrue(subs.delete(removed));

        subs.dispose();
        assertTrue(first.isDisposed() && second.isDisposed() && subs.isDisposed());
        assertFalse(removed.isDisposed());

        Disposable late = Disposables.empty();
        // Once the composite is disposed, add returns false and disposes its argument straight
        // away.
        assertFalse(subs.add(late));
        assertTrue(late.isDisposed());
    }

    @Test
    public void referenceDisposesItsValueOnce() {
        // A one-element array, because the lambda cannot assign to a local int.
        int[] disposals = new int[1];
        ReferenceDisposable ref = new ReferenceDisposable();
        ref.update(Disposables.fromAction(() -> disposals[0]++));
        assertFalse(ref.isDisposed());

        ref.dispose();
        // The second dispose must not reach the value again, so the count stays at 1.
        ref.dispose();
        assertEquals(1, disposals[0]);
        assertTrue(ref.isDisposed());
    }

    @Test
    public void emptyHelpersSubscribeThenSignal() {
        IllegalStateException error = new IllegalStateException("failed");
        TestObserver<Object> observable = new TestObserver<>();
        EmptyDisposable.errorObservable(error, observable);
        // assertSubscribed proves onSubscribe came before the error.
        observable.assertSubscribed().assertError(error);

        TestObserver<Object> maybe = new TestObserver<>();
        EmptyDisposable.completeMaybe(maybe);
        maybe.assertSubscribed().assertComplete().assertNoValues();
    }
}
