package com.pa.auroracast.data;

/**
 * onFailure carries no cause, so callers cannot tell one failure from another.
 */
public interface ConnectionCallback<T> {

    /**
     * Called when the operation succeeds
     */
    void onSuccess(T data);

    /**
     * Called when the operation fails
     */
    void onFailure();
}
