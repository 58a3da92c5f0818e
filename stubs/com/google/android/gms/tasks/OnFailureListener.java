package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' OnFailureListener: called on the main thread when a task fails.
 */
public interface OnFailureListener {

    void onFailure(Exception e);
}
