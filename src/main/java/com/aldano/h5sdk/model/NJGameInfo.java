package com.aldano.h5sdk.model;

/** A recommended game of the exit dialog. */
public class NJGameInfo {
    private String icon;
    private String game_name;
    private String game_url;

    public String getIcon() {
        return icon;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getGame_url() {
        return game_url;
    }
}
