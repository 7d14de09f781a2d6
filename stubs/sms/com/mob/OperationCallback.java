// Stand-in for the Mob SDK (MobCommons) OperationCallback, written for this project: only what the app calls.
package com.mob;

public interface OperationCallback<T> {
    void onComplete(T data);
    void onFailure(Throwable t);
}
