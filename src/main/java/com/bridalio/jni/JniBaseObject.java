package com.bridalio.jni;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Minimal base class for Java Objects which wrap a native instance.
 */
public abstract class JniBaseObject {

    static {
        // The keys are compile-time constants, so they can be used here before their declarations;
        // with the property set to "disable" the library is not loaded.
        if (!JniBaseObject.DISABLE_NATIVE_VALUE.equals(System.getProperty(JniBaseObject.DISABLE_NATIVE_KEY))) {
            System.loadLibrary("native-lib");
        }
    }

    /** Set this java system property to temporarily disable native code calls. */
    public static final String          DISABLE_NATIVE_KEY   = "DISABLENATIVE";
    /** Set this as the value of DISABLE_NATIVE_KEY to temporarily disable native code calls. */
    public static final String          DISABLE_NATIVE_VALUE = "disable";

    /** Indicates no currently allocated native instance. */
    protected static final long         NO_NATIVE_INSTANCE   = 0;

    /** Pointer to the associated instance on the native side (0 if not initialized). */
    protected long                      nativeInstance       = NO_NATIVE_INSTANCE;

    /**
     * Lock object used to serialize the native instance on and off operations.
     */
    protected ReentrantReadWriteLock nativeInstanceLock = new ReentrantReadWriteLock();

    /*-----------------------*
     * Constructor           *
     *-----------------------*/

    protected JniBaseObject() {}

    /**
     * Runs at once when the caller is already on the handler's looper or no handler is given;
     * otherwise it is posted. A null runnable is ignored.
     */
    public static void runInHandler(Handler handler, final Runnable runnable) {
        if (runnable == null)
            return;
        if (handler != null) {
            boolean intherad = handler.getLooper().equals(Looper.myLooper());
            if (intherad) {
                runnable.run();
            }
            else {
                handler.post(runnable);
            }
        }
        else {
            runnable.run();
        }
    }

    /*-----------------------*
     * Serialized operation  *
     *-----------------------*/

    @Override
    public void finalize() throws Throwable {
        // release is idempotent, so finalizing an already released object frees nothing twice.
        this.release();
        super.finalize();
    }

    /**
     * Indicates whether a native instance has been allocated.
     */
    public boolean isInitialized() {
        try {
            nativeInstanceLock.readLock().lock();
            return (nativeInstance != NO_NATIVE_INSTANCE);
        } finally {
            nativeInstanceLock.readLock().unlock();
        }
    }

    /**
     * Frees a allocated native instance (if present).
     */
    public void release() {
        try {
            // The write lock waits until no safeNativeCall holds the read lock, so the instance is
            // never destroyed mid-call.
            nativeInstanceLock.writeLock().lock();
            if (nativeInstance != NO_NATIVE_INSTANCE) {
                nativeDestroyInstance(nativeInstance);
            }
        } finally {
            // Reset in finally so a throwing destroy is not repeated on a later release.
            nativeInstance = NO_NATIVE_INSTANCE;
            nativeInstanceLock.writeLock().unlock();
        }
    }

    /*-----------------------*
     * Protected stuff       *
     *-----------------------*/

    /**
     * A generalized wrapper for accessing native side routines. It will
     * safely execute the given Callable instance that presumably
     * performs a call to native side functionality referenced by the
     * {@link #nativeInstance} pointer. In case the pointer is not
     * referencing a valid native instance, the call is not performed and the method returns null.
     * @param c the stuff to run on the native instance and linked output variable.
     */
    protected <T> T safeNativeCall(final Callable<T> c) {
        try {
            // Calling release inside the callable would deadlock, because ReentrantReadWriteLock
            // cannot upgrade a held read lock to the write lock.
            nativeInstanceLock.readLock().lock();
            if (nativeInstance != NO_NATIVE_INSTANCE) {
                try {
                    return c.call();
                } catch (Exception e) {
                    // Null comes back both when there is no instance and when the call throws, so
                    // callers cannot tell these apart from a null result.
                    return null;
                }
            }
            return null;
        } finally {
            nativeInstanceLock.readLock().unlock();
        }
    }

    /**
     * A generalized wrapper for accessing native side routines. It will
     * safely execute the given Runnable instance that presumably
     * performs a call to native side functionality referenced by the
     * {@link #nativeInstance} pointer. In case the pointer is not
     * referencing a valid native instance, the call is not performed.
     * @param r the stuff to run on the native instance.
     */
    @SuppressWarnings("SameParameterValue")
    protected void safeNativeCall(Runnable r) {
        try {
            nativeInstanceLock.readLock().lock();
            if (nativeInstance != NO_NATIVE_INSTANCE) {
                // Unlike the Callable form, exceptions from r reach the caller after the lock is
                // released.
                r.run();
            }
        } finally {
            nativeInstanceLock.readLock().unlock();
        }
    }

    /**
     * Frees a native instance allocated with instance pointer <code>i</code>.
     */
    protected abstract void nativeDestroyInstance(long i);

    /*-----------------------*
     * Conversion to string  *
     *-----------------------*/

    @Override
    public String toString() {
        // Read without the lock; %08x pads to at least 8 hex digits, e.g. 0x1a2b prints as
        // 00001a2b.
        return String.format(Locale.US, "JNiObject(nativeInstance=%08x)", nativeInstance);
    }

}
