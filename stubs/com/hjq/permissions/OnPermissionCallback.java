// Stand-in for XXPermissions' OnPermissionCallback (com.hjq.permissions), served only from JitPack.
// Java, so that callers may take the lists as List or MutableList.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** all: every permission asked for is granted. */
    void onGranted(List<String> permissions, boolean all);

    /** never: the system won't ask again, so only the settings page can grant them. */
    default void onDenied(List<String> permissions, boolean never) {}
}
