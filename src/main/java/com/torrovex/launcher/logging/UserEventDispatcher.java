package com.torrovex.launcher.logging;

import android.view.View;

import com.torrovex.launcher.ItemInfo;
import com.torrovex.launcher.userevent.nano.LauncherLogProto;

/**
 * Logging of user events; containers tell where an item sits.
 */
public class UserEventDispatcher {
    public interface LogContainerProvider {
        void fillInLogContainerData(View v, ItemInfo info, LauncherLogProto.Target target,
                LauncherLogProto.Target targetParent);
    }
}
