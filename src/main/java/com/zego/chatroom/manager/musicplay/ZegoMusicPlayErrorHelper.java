/*
 * Turns a media player failure reason into a ResultCode that keeps the same number and adds a
 * readable Chinese message; ZegoMusicPlayer.onPlayError calls it before passing the result to its
 * listeners.
 */
package com.zego.chatroom.manager.musicplay;

import com.zego.chatroom.manager.entity.ResultCode;

public final class ZegoMusicPlayErrorHelper {

    private static final int PLAY_ERROR_FILE = -1; // 文件格式不支持
    private static final int PLAY_ERROR_PATH = -2; // 路径不存在
    private static final int PLAY_ERROR_CODEC = -3; // 文件无法解码
    private static final int PLAY_ERROR_NO_SUPPORT_STREAM = -4; // 文件中没有可播放的音视频流
    private static final int PLAY_ERROR_DEMUX = -5; // 文件解析过程中出现错误


    /**
     * Each of the five named negative reasons and 0 gets a fixed message, and any other value, for
     * example -6 or 7, falls to "undefined error". The reason itself is always kept as the
     * result's code.
     */
    static ResultCode createResultCodeByMediaPlayerReason(int reason) {
        String msg;
        switch (reason) {
            case PLAY_ERROR_FILE:
                msg = "文件格式不支持";
                break;
            case PLAY_ERROR_PATH:
                msg = "路径不存在";
                break;
            case PLAY_ERROR_CODEC:
                msg = "文件无法解码";
                break;
            case PLAY_ERROR_NO_SUPPORT_STREAM:
                msg = "文件中没有可播放的音视频流";
                break;
            case PLAY_ERROR_DEMUX:
                msg = "文件解析过程中出现错误";
                break;
            case 0:
                msg = "播放成功";
                break;
            default:
                msg = "undefined error";
        }

        return new ResultCode(reason, msg);
    }
}
