/*
 * Collects disposables so they can be disposed together, and disposes straight away any item added
 * after the container itself is disposed. The volatile disposed flag is read once without locking
 * as a fast path, then again inside synchronized(this), because another thread may dispose in
 * between. The resource list is created on the first add and is only changed under that lock.
 * dispose() detaches the list under the lock, then disposes its items outside it and gathers their
 * failures.
 */
package disposables;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.DisposableContainer;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.ExceptionHelper;

public final class CompositeDisposable implements Disposable, DisposableContainer {

    /**
     * Only dispose() sets it, once, to true under the lock, and nothing resets it.
     */
    volatile boolean disposed;
    /**
     * Null until the first add and null again after dispose; the shown methods read and change it
     * only while holding this.
     */
    List<Disposable> resources;

    @Override
    public boolean remove(Disposable disposable) {
        // Unlike delete, this also disposes the item, but only when it was found here; an item
        // this container does not hold is left untouched.
        if (delete(disposable)) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    @Override
    public boolean delete(Disposable disposable) {
        ObjectHelper.requireNonNull(disposable, "Disposable item is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            List<Disposable> set = resources;
            // LinkedList.remove drops only the first equal entry, so an item added twice needs two
            // deletes.
            if (set == null || !set.remove(disposable)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean add(Disposable disposable) {
        ObjectHelper.requireNonNull(disposable, "d is null");
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    List<Disposable> set = resources;
                    if (set == null) {
                        set = new LinkedList<Disposable>();
                        resources = set;
                    }
                    set.add(disposable);
                    return true;
                }
            }
        }
        // Reached once the container is disposed: the item is disposed at once and false is
        // returned, so nothing added late stays live.
        disposable.dispose();
        return false;
    }

    /**
     * Disposes every item even when some of them throw; fatal errors escape at once through
     * throwIfFatal. A single failure is rethrown through wrapOrThrow, and two or more are thrown
     * together as a CompositeException.
     */
    void disposeList(List<Disposable> set) {
        if (set == null) {
            return;
        }
        List<Throwable> errors = null;
        for (Disposable o : set) {
            try {
                o.dispose();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                if (errors == null) {
                    errors = new ArrayList<>();
                }
                errors.add(ex);
            }
        }
        if (errors != null) {
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        List<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            // Flag and list change together under the lock, so an add racing with this sees
            // disposed and disposes its own item, rather than joining a list that has already been
            // taken.
            disposed = true;
            set = resources;
            resources = null;
        }

        // Runs after the lock is released, so no item's dispose code runs while this container's
        // lock is held.
        disposeList(set);
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
