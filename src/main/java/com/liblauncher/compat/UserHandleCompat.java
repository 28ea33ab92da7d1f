package com.liblauncher.compat;

import android.os.Process;
import android.os.UserHandle;

/**
 * A user profile of the device.
 */
public class UserHandleCompat {
    private final UserHandle mUser;

    private UserHandleCompat(UserHandle user) {
        mUser = user;
    }

    public static UserHandleCompat myUserHandle() {
        return new UserHandleCompat(Process.myUserHandle());
    }

    public UserHandle getUser() {
        return mUser;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UserHandleCompat && mUser.equals(((UserHandleCompat) o).mUser);
    }

    @Override
    public int hashCode() {
        return mUser.hashCode();
    }
}
