/*
 * Holds one result or exception; complete wakes await callers and posts queued listeners to the
 * main thread, and listeners added later are posted at once.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Stand-in for Google Play services' Task (not served to us): the outcome of Tasks.call. As in the
 * real library, listeners run on the main thread.
 */
public class Task<TResult> {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> listeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    synchronized void complete(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
        complete = true;
        notifyAll();
        for (Runnable listener : listeners) mainHandler.post(listener);
    }

    synchronized TResult await() throws ExecutionException, InterruptedException {
        while (!complete) wait();
        if (exception != null) throw new ExecutionException(exception);
        return result;
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        return addListener(() -> {
            if (exception == null) listener.onSuccess(result);
        });
    }

    public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
        return addListener(() -> {
            if (exception != null) listener.onFailure(exception);
        });
    }

    private synchronized Task<TResult> addListener(Runnable listener) {
        if (complete) {
            mainHandler.post(listener);
        } else {
            listeners.add(listener);
        }
        return this;
    }
}
