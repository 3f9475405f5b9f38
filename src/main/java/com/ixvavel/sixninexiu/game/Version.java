/*
 * Serializable data holder for one game entry that the game launcher reads. It carries the
 * download URL, package name, launch activity, server version code, force-update flag, game id and
 * display settings. ApkOperator.openApk uses the package name to look up the installed plugin and
 * compares version_code with it. It uses the download URL to locate or clean up local APK files,
 * and the launch activity and game id to start the game. Through MultiItemEntity, a list adapter
 * can choose a row layout from itemType.
 */
package com.ixvavel.sixninexiu.game;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ixvavel.sixninexiu.bean.AdvertiseInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class Version implements Serializable,MultiItemEntity{
	/**
	 * Server-side version, compared in ApkOperator.openApk against the installed plugin's version;
	 * for example, 12 against an installed 10 triggers the forced update, while an equal value
	 * launches the game.
	 */
	private int version_code;
	private String version_info;
	/**
	 * Its last path segment becomes the local APK file name, and the first five characters of that
	 * segment are the prefix used to delete old copies, so the segment needs at least five
	 * characters.
	 */
	private String app_download_url;
	private String support_version;
	private String icon_url;
	private String backpic_url;
	/**
	 * Fully qualified activity class combined with package_name into the ComponentName that starts
	 * the game.
	 */
	private String launch_activity_name;
	private String package_name;
	private String game_name;
	private String game_id;
	/**
	 * Only the value 1 enables the forced-update check in openApk; any other value goes straight
	 * to token fetch and launch.
	 */
	private int is_force_update;
	private String game_desc;
	private int show_type;
	private int game_type;
	private String game_url;
	private int show_position;
    /**
     * Stays -1 until setLimitlevel is called, which keeps "not set" apart from a real level of 0.
     */
    private int limitlevel = -1;
	/**
	 * Likewise -1 until set.
	 */
	private int show_sort = -1;
    /**
     * Public with no setter, so callers assign it directly; getItemType returns it as the adapter
     * view type.
     */
    public int itemType;
	private  boolean isShare = false;
	private int remainTime = 0;
	private String app_name;
	/**
	 * Public and null until a caller assigns a list.
	 */
	public ArrayList<AdvertiseInfo> advertiseInfo;

	public void setIs_force_update(int is_force_update) {
		this.is_force_update = is_force_update;
	}

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public int getIs_force_update() {
		return is_force_update;
	}

	public int getVersion_code() {
		return version_code;
	}

	public String getVersion_info() {
		return version_info;
	}

	public String getApp_download_url() {
		return app_download_url;
	}

	public String getsupport_version() {
		return support_version;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public String getLaunch_activity_name() {
		return launch_activity_name;
	}

	public String getBackpic_url() {
		return backpic_url;
	}

	public String getPackage_name() {
		return package_name;
	}
	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}
	public String getGame_name() {
		return game_name;
	}

	public int getShow_type() {
		return show_type;
	}

	/**
	 * Returns game_id, which openApk sends to the token request and also places in the launch
	 * payload.
	 */
	public String getGameId() {
		return game_id;
	}

	public String getGame_desc() {
		return game_desc;
	}

	public int getGame_type() {
		return game_type;
	}

	public String getGame_url() {
		return game_url;
	}

	public int getShow_position() {
		return show_position;
	}

	public int getLimitlevel() {
		return limitlevel;
	}

	public int getShow_sort() {
		return show_sort;
	}
	public boolean isShare() {
		return isShare;
	}

	public void setVersion_code(int version_code) {
		this.version_code = version_code;
	}

	public void setVersion_info(String version_info) {
		this.version_info = version_info;
	}

	public void setApp_download_url(String app_download_url) {
		this.app_download_url = app_download_url;
	}

	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}

	public void setBackpic_url(String backpic_url) {
		this.backpic_url = backpic_url;
	}

	public void setLaunch_activity_name(String launch_activity_name) {
		this.launch_activity_name = launch_activity_name;
	}

	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}

	public void setGameId(String game_id) {
		this.game_id = game_id;
	}

	public void setGame_desc(String game_desc) {
		this.game_desc = game_desc;
	}

	public void setGame_type(int game_type) {
		this.game_type = game_type;
	}

	public void setGame_url(String game_url) {
		this.game_url = game_url;
	}

	public void setShow_type(int show_type) {
		this.show_type = show_type;
	}

	public void setShow_position(int show_position) {
		this.show_position = show_position;
	}

	public void setLimitlevel(int limitlevel) {
		this.limitlevel = limitlevel;
	}

	public void setShow_sort(int show_sort) {
		this.show_sort = show_sort;
	}

	public void setShare(boolean share) {
		isShare = share;
	}

	public int getRemainTime() {
		return remainTime;
	}

	public void setRemainTime(int remainTime) {
		this.remainTime = remainTime;
	}
	public void setsupport_version(String support_version) {
		this.support_version = support_version;
	}

	/**
	 * Required by MultiItemEntity; returns 0 unless itemType was assigned.
	 */
	@Override
    public int getItemType() {
        return itemType;
    }
}
