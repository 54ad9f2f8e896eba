/*
 * Holds one disposable in an atomic reference and delegates each operation to RxJava's
 * DisposableHelper. update and replace swap in a new item, with update disposing the previous one
 * and replace leaving it alive. dispose() disposes whatever is currently held.
 */
package disposables;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

public final class ReferenceDisposable extends AtomicReference<Disposable>
implements Disposable {
    public boolean replace(Disposable disposable) {
        return DisposableHelper.replace(this, disposable);
    }

    public boolean update(Disposable disposable) {
        return DisposableHelper.set(this, disposable);
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        return DisposableHelper.isDisposed(get());
    }
}
