package com.liblauncher.compat;

import android.content.ComponentName;

/**
 * An app's component together with the user profile it belongs to.
 */
public class ComponentKey {
    public final ComponentName componentName;
    public final UserHandleCompat user;

    public ComponentKey(ComponentName componentName, UserHandleCompat user) {
        this.componentName = componentName;
        this.user = user;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ComponentKey && componentName.equals(((ComponentKey) o).componentName)
                && user.equals(((ComponentKey) o).user);
    }

    @Override
    public int hashCode() {
        return componentName.hashCode() * 31 + user.hashCode();
    }
}
