// Stand-in for the RePlugin plugin engine (no plugin runtime here): it keeps what was installed; nothing loads or runs.
package com.qihoo360.replugin;

import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RePlugin {
    private static final Map<String, PluginInfo> installed = new LinkedHashMap<>();

    /** Records the APK at the path under its file name; null when there is no such file. */
    public static PluginInfo install(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        String name = file.getName().replaceFirst("\\.apk$", "");
        PluginInfo info = new PluginInfo(name, path, 0);
        installed.put(name, info);
        return info;
    }

    public static boolean uninstall(String pluginName) {
        return installed.remove(pluginName) != null;
    }

    public static PluginInfo getPluginInfo(String pluginName) {
        return installed.get(pluginName);
    }

    public static List<PluginInfo> getPluginInfoList() {
        return new ArrayList<>(installed.values());
    }
}
