// Stand-in for android.arch.lifecycle:livedata 1.1.1 (not served): what support 28 calls.
// Observers bound to a LifecycleOwner get values while it is at least STARTED and are removed
// when it is destroyed; values posted from other threads arrive on the main looper.
package android.arch.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LiveData<T> {
    private final Map<Observer<? super T>, Binding> observers = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private T data;
    private int version;
    private int activeCount;

    private class Binding implements GenericLifecycleObserver {
        final LifecycleOwner owner;
        final Observer<? super T> observer;
        boolean active;
        int lastVersion = -1;

        Binding(LifecycleOwner owner, Observer<? super T> observer) {
            this.owner = owner;
            this.observer = observer;
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                removeObserver(observer);
                return;
            }
            setActive(owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED));
        }

        void setActive(boolean nowActive) {
            if (nowActive == active) {
                return;
            }
            active = nowActive;
            activeCount += active ? 1 : -1;
            if (active && activeCount == 1) {
                onActive();
            } else if (!active && activeCount == 0) {
                onInactive();
            }
            if (active) {
                deliver(this);
            }
        }
    }

    private void deliver(Binding binding) {
        if (binding.active && version > 0 && binding.lastVersion < version) {
            binding.lastVersion = version;
            binding.observer.onChanged(data);
        }
    }

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        // The same observer registered again is silently ignored here, even with another owner,
        // whereas the library throws IllegalArgumentException for a different lifecycle.
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED || observers.containsKey(observer)) {
            return;
        }
        Binding binding = new Binding(owner, observer);
        observers.put(observer, binding);
        owner.getLifecycle().addObserver(binding);
    }

    public void removeObserver(Observer<? super T> observer) {
        Binding binding = observers.remove(observer);
        if (binding != null) {
            binding.owner.getLifecycle().removeObserver(binding);
            binding.setActive(false);
        }
    }

    /**
     * Every post is delivered here; the library keeps only the latest pending value.
     */
    protected void postValue(final T value) {
        mainHandler.post(() -> setValue(value));
    }

    /**
     * No main-thread check here, unlike the library, which throws IllegalStateException off the
     * main thread.
     */
    protected void setValue(T value) {
        data = value;
        version++;
        for (Binding binding : new java.util.ArrayList<>(observers.values())) {
            deliver(binding);
        }
    }

    public T getValue() {
        return data;
    }

    public boolean hasObservers() {
        return !observers.isEmpty();
    }

    public boolean hasActiveObservers() {
        return activeCount > 0;
    }

    protected void onActive() {
    }

    protected void onInactive() {
    }
}
