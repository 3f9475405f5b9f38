/*
 * Nests the reply in DataBean, which holds a background string, an AnchorInfo and a Game; Game
 * carries only the game's image and URL strings, and neither nested class has setters.
 */
package com.ixvavel.sixninexiu.bean;

/**
 * Reply of guide/guide/getAnchorGame: the home gift-bag popup (background, anchor to visit) and
 * its game.
 */
public class GetAnchorGameInfo extends BaseResultInfo {

    /**
     * Null when the reply carries no data, so reading getAnchor or getGame needs a null check on
     * getData first.
     */
    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private String backgroundmaps;
        private AnchorInfo anchor;
        private Game game;

        public String getBackgroundmaps() { return backgroundmaps; }
        public AnchorInfo getAnchor() { return anchor; }
        public Game getGame() { return game; }
    }

    public static class Game {
        private String game_image;
        private String game_url;

        public String getGame_image() { return game_image; }
        public String getGame_url() { return game_url; }
    }
}
