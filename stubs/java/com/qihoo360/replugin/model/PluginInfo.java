// Stand-in for the RePlugin plugin engine's record of an installed plugin.
package com.qihoo360.replugin.model;

public class PluginInfo {
    private final String name;
    private final String path;
    private final int version;

    public PluginInfo(String name, String path, int version) {
        this.name = name;
        this.path = path;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getVersion() {
        return version;
    }
}
