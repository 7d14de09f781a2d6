// Stand-in for the Mob SDK (MobCommons) MobSDK, written for this project: only what the app calls.
// There is no Mob service here, so the privacy-policy result is simply accepted.
package com.mob;

public class MobSDK {
    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        callback.onComplete(null);
    }
}
