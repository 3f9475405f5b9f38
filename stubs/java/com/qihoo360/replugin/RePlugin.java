// Stand-in for the RePlugin plug-in host framework (a host program, not rebuilt): it runs no plug-ins, so nothing
// installs and no plug-in is known.
package com.qihoo360.replugin;

import com.qihoo360.replugin.model.PluginInfo;

import java.util.ArrayList;
import java.util.List;

public class RePlugin {
    public static PluginInfo install(String path) {
        return null;
    }

    public static boolean uninstall(String pluginName) {
        return false;
    }

    public static PluginInfo getPluginInfo(String name) {
        return null;
    }

    public static List<PluginInfo> getPluginInfoList() {
        return new ArrayList<>();
    }
}
