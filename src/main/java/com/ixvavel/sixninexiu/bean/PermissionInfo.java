package com.ixvavel.sixninexiu.bean;

/**
 * One permission as the permission screens describe it: name, description, and either an icon
 * (the first-start list) or the policy page and the Android permission it covers (privacy settings).
 */
public class PermissionInfo {

    private String name;
    private String desc;
    private int iconId;
    private String url;
    private String permission;

    public PermissionInfo(String name, String desc, int iconId) {
        this.name = name;
        this.desc = desc;
        this.iconId = iconId;
    }

    public PermissionInfo(String name, String desc, String url, String permission) {
        this.name = name;
        this.desc = desc;
        this.url = url;
        this.permission = permission;
    }

    public String getName() { return name; }
    public String getDesc() { return desc; }
    public int getIconId() { return iconId; }
    public String getUrl() { return url; }
    public String getPermission() { return permission; }
}
