// Stand-in for RePlugin's plug-in record (host framework, not rebuilt).
package com.qihoo360.replugin.model;

public class PluginInfo {
    private String name;
    private int version;

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }
}
