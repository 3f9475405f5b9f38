/*
 * Holds one song's metadata and play state: name, file path, lyric URL, singer, four timing
 * values, a rating and a selected flag. Song name and singer start as fixed placeholder labels,
 * path and lyric URL start null, and numbers start at zero.
 */
package com.ixvavel.sixninexiu.common.util;

/**
 * 歌曲信息实体类
 */
public class SongInfo {

    /**
     * The two placeholder defaults let callers show a label before the setters run; a setter can
     * still replace them with null.
     */
    private String songName = "未知歌名", path, lyricUrl, singerName = "未知歌手";
    /**
     * This class fixes no unit for these longs and stores whatever the setters pass.
     */
    private long duration, playPosition, startTime, endTime;
    private int rating;

    private boolean selected = false;
    public void setSelected(boolean selected) { this.selected = selected; }
    public boolean isSelected() { return selected; }

    public void setPlayPosition(long playPosition) { this.playPosition = playPosition; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getPlayPosition() { return this.playPosition; }
    public long getStartTime() { return this.startTime; }

    public int getRating() { return rating; }

    public long getDuration() { return this.duration; }
    public String getSongName() { return this.songName; }
    public String getPath() { return this.path; }
    public String getLyricUrl() { return this.lyricUrl; }
    public long getEndTime() { return this.endTime; }

    public void setSongName(String songName) { this.songName = songName; }
    public void setDuration(long duration) { this.duration = duration; }
    public void setLyricUrl(String lyricUrl) { this.lyricUrl = lyricUrl; }
    public void setSingerName(String name) { this.singerName = name; }
    public String getSingerName() { return this.singerName; }
    public void setPath(String path) { this.path = path; }
    public void setRating(int rating) { this.rating = rating; }
    public void setEndTime(long endTime) { this.endTime = endTime; }

}
