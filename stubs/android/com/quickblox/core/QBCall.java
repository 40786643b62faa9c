// A plain in-memory stand-in for the QuickBlox SDK, which isn't served: a request run against the
// process-wide store (one lock); performAsync delivers its answer on the main thread.
package com.quickblox.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quickblox.core.exception.QBResponseException;

public abstract class QBCall<T> {
    protected abstract T work() throws QBResponseException;

    public T perform() throws QBResponseException {
        synchronized (QBStore.class) {
            return work();
        }
    }

    /**
     * Here the work runs on the calling thread and only the answer is posted; the SDK runs the
     * request off that thread.
     */
    public void performAsync(final QBEntityCallback<T> callback) {
        Runnable answer;
        try {
            final T result = perform();
            answer = new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result, new Bundle());
                }
            };
        } catch (final QBResponseException e) {
            answer = new Runnable() {
                @Override
                public void run() {
                    callback.onError(e);
                }
            };
        }
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
