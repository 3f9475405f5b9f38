/*
 * Plays background music for a live panel: it keeps a saved playlist of local audio files, plays
 * them through the Agora RtcEngine's audio-mixing calls, and runs a bottom-sheet player dialog
 * plus a dialog for scanning and adding songs. Taps in onClick, row taps and the volume seek bar
 * are packed into a Bundle and sent to handleCommand, which dispatches to playIndex,
 * pausePlayback, playPrevious, playNext, setVolume or playRandom, then re-highlights the current
 * row. Mixing-state callbacks installed by initRtc update playState and, when a track ends, pick
 * the next one by play mode on the main-thread handler. Songs come from a MediaStore query or a
 * background recursive file scan whose results are posted back to the UI thread. The engine is
 * fetched only by initRtc (through showMusicListDialog), so playback calls before that change
 * state but play nothing; release drops the engine and the handler.
 */
package com.ixvavel.sixninexiu.common.util;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.MusicListAdapter;
import com.ixvavel.sixninexiu.adapter.MusicListAdapter2;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.AppConfig;
import com.ixvavel.sixninexiu.lib.view.IndicatorSeekBar;
import com.ixvavel.sixninexiu.storage.NotifySettings;
import com.ixvavel.sixninexiu.voice.agora.AgoraManager;
import com.ixvavel.sixninexiu.voice.agora.AudioMixingListener;

import io.agora.rtc.RtcEngine;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Extends BaseBroadcastPanel to take part in the broadcast filter and receiver setup, and is
 * itself the click listener for the control buttons of both dialogs.
 */
public class MusicPlayer extends BaseBroadcastPanel implements View.OnClickListener {
    private static final String TAG = MusicPlayer.class.getSimpleName();
    /**
     * 播放停止
     */
    public static final int STATE_STOPPED = 0;
    /**
     * playState holds one of these three values; the mixing callback, pausePlayback and the stop
     * paths write it, and the one-second tick reads it to choose the middle button's icon.
     */
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;

    /**
     * 手机根目录路径
     */
    private final String rootPath = "/storage/emulated/0";
    /**
     * Activity实例
     */
    private Activity activity;
    /**
     * 当前扫描到的歌曲的集合
     */
    private ArrayList<SongInfo> scannedSongs = new ArrayList<SongInfo>();
    /*搜索后的歌曲信息集合*/
    private ArrayList<SongInfo> searchResults = new ArrayList<SongInfo>();
    /**
     * 音乐列表的adapter
     */
    private MusicListAdapter scanAdapter;

    private MusicListAdapter2 musicAdapter;
    /**
     * 音乐列表的弹出框
     */
    private AlertDialog dialog;
    /**
     * 音乐扫描弹出框
     */
    private AlertDialog scanDialog;
    /**
     * 播放音乐页面
     */
    private View playMusicView, addMusicTitleView, volumeControlView, playBarView;
    /**
     * Bound to the Looper of the thread that builds the player, which must be the UI thread
     * because its cases touch dialogs and views. It handles MSG_START_SCAN (launch ScanThread),
     * MSG_SCAN_DONE (close the scan dialog) and what 1, a self-repeating one-second tick.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_SCAN:
                    // Clears a cancel left from an earlier scan; otherwise scanDirectory would
                    // return at once on entry.
                    scanCancelled = false;
                    new ScanThread().start();
                    return;
                case MSG_SCAN_DONE:
                    // Each finished directory re-posts MSG_SCAN_DONE with a 2 s delay, so this
                    // runs only after 2 s with no directory finishing; the toast appears only if
                    // the dialog is still open.
                    if (scanDialog != null && scanDialog.isShowing()) {
                        scanDialog.cancel();
                        ToastUtils.showToast(activity, "扫描完成");
                    }
                    return;
                case 1:
                    if (handler != null) {
                        // Re-arms itself before acting, so the tick keeps running every second
                        // until release() removes pending messages and nulls the handler.
                        handler.sendEmptyMessageDelayed(1, 1000);
                        if (playState == STATE_PLAYING) {
                            // 1 selects the playing icon, 0 the idle icon.
                            updatePlayButton(1);
                        } else {
                            updatePlayButton(0);
                        }
                    }
                    break;
            }

        }
    };
    /**
     * 扫描后歌曲路径
     */
    private ArrayList<String> scannedNames = new ArrayList<String>();
    /**
     * Absolute paths already collected; scanDirectory skips any file listed here, so a rescan adds
     * only new files. showScanResultDialog also seeds it with the MediaStore paths.
     */
    private ArrayList<String> scannedPaths = new ArrayList<String>();
    /**
     * Persistent playlist store: read once in the constructor and written back through
     * setMusicList.
     */
    private NotifySettings musicStore;
    /**
     * 256 KiB, that is 262144 bytes; a scanned .mp3 must be strictly larger than this to be added.
     */
    int minScanSize = 1024 * 256;
    /**
     * Created lazily on the scan thread and reused for every file addScannedFile parses.
     */
    private MediaMetadataRetriever metadataRetriever;
    //播放模式
    private int playMode = 0;
    /**
     * Ordered list the player steps through; currentIndex points into it, and songs added from the
     * scan list are inserted at index 0, shifting every existing position.
     */
    private ArrayList<SongInfo> playlist = new ArrayList<SongInfo>();
    private boolean started = false;
    private int playState = STATE_STOPPED;
    /**
     * Index of the current or last started track; playIndex clamps it, playNext and playPrevious
     * wrap it around the list ends.
     */
    private int currentIndex = 0;//当前下标

    /**
     * Set only by initRtc and cleared by release; while null, play, pause and volume calls skip
     * the engine and only change state or icons.
     */
    private RtcEngine rtcEngine;

    private View singleCycleButton;
    private View playMiddleButton;

    /**
     * Seek bar position 0–100; bindControls restores it, so the chosen volume outlives the views.
     */
    private int volumeProgress = 50;
    /**
     * Path of the song current when the add dialog opened; setupPlaylistView looks it up after
     * insertions at the front to find the song's new index, then clears it.
     */
    private String pendingSongPath;

    /**
     * Restores the saved playlist and play mode and starts the one-second button tick; no engine
     * is obtained here.
     */
    public MusicPlayer(Activity activity) {
        this.activity = activity;

        musicStore = new NotifySettings(activity);
        ArrayList<SongInfo> list = musicStore.getMusicList();
        playlist.clear();
        if (list != null && list.size() > 0) {
            playlist.addAll(list);
        }
        playMode = AppConfig.getInstance().getVoiceBgmPlayMode();
        pendingState = 0;
        if (handler != null) {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }


    private int unusedCounter;
    private final int unusedFlag = 1;
    private float unusedRatio = 0.5F;



    /**
     * Command codes stored under the "musicState" key of the Bundle that handleCommand reads.
     */
    public static final int ACTION_PLAY_AT = 101;
    public static final int ACTION_PAUSE = 102;
    public static final int ACTION_PREVIOUS = 201;
    public static final int ACTION_NEXT = 202;
    /**
     * Handler message codes; handleCommand also reads MSG_START_SCAN as a pause command and
     * MSG_SCAN_DONE as the volume command.
     */
    public static final int MSG_START_SCAN = 1001;
    public static final int MSG_SCAN_DONE = 1002;
    private final int startScanWhat = 1001;
    private final int scanDoneWhat = 1002;
    /**
     * Add-songs dialog; showScanResultDialog builds a new one each time it runs.
     */
    private AlertDialog scanResultDialog;



    @Override
    public void onClick(View v) {
        // Runs before the throttle check, so every tap hides the volume panel, even one that is
        // then ignored.
        ViewUtils.setVisibilityOrToggle(volumeControlView, View.INVISIBLE);//点其他地方隐藏控音界面
        // Taps the CommonUtils throttle rejects stop here; the others build a Bundle for
        // handleCommand or open a dialog.
        if (CommonUtils.isTapThrottled600()) {
            return;
        }
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.iv_music_single_cycle://单曲循环
                toggleRepeatMode();
                break;
            case R.id.iv_play_last_bt://上一首
                bundle.putInt("musicState", ACTION_PREVIOUS);
                handleCommand(bundle);
                break;
            case R.id.iv_play_middle_bt://暂停或播放
                // With a non-empty playlist, stopped or paused plays currentIndex (playIndex
                // resumes a paused mix instead of restarting it) and playing pauses; an empty
                // playlist only shows a toast.
                if (playlist != null && playlist.size() > 0) {
                    playMiddleButton.setBackgroundResource(R.drawable.miusic_stop_paly);
                    if (playState == STATE_STOPPED || playState == STATE_PAUSED) {
                        playMiddleButton.setBackgroundResource(R.drawable.miusic_stop_paly);
                        bundle.putInt("musicState", ACTION_PLAY_AT);
                        bundle.putInt("musicNum", currentIndex);
                        handleCommand(bundle);
                    } else if (playState == STATE_PLAYING) {
                        bundle.putInt("musicState", ACTION_PAUSE);
                        handleCommand(bundle);
                        playMiddleButton.setBackgroundResource(R.drawable.play_music_btn_middle);
                    }
                } else {
                    ToastUtils.showToast(activity, "当前播放列表为空");
                }
                break;
            case R.id.iv_play_next_bt://下一首
                bundle.putInt("musicState", ACTION_NEXT);
                handleCommand(bundle);
                break;
            case R.id.iv_control_the_volume://音量控制
                ViewUtils.setVisibilityOrToggle(volumeControlView, 100);
                break;
            case R.id.iv_scan://扫描本地音乐
                showScanDialog();
                break;
            case R.id.add_music_title://打开添加歌曲界面
                showScanResultDialog();
                break;
            case R.id.add_music://添加歌曲
                showScanResultDialog();
                break;
            // Both views close the add dialog; cancel runs its dismiss listener, which saves the
            // playlist.
            case R.id.tv_runking_rule://取消
                scanResultDialog.cancel();
                break;
            case R.id.dismiss_view://取消
                scanResultDialog.cancel();
                break;
        }
    }

    @Override
    public void onReceive(String action, int type, Bundle bundle) {
        super.onReceive(action,type, bundle);
    }

    private int pendingState = 0;

    /**
     * Sets suppressCallbacks before stopping, so the stop callback from the engine can't start
     * another track; the next startAudioMixing call clears the flag again.
     */
    public void stopPlayback() {
        playState = STATE_STOPPED;
        suppressCallbacks = true;
        pendingState = 1;
        if (rtcEngine != null) {
            int i = rtcEngine.stopAudioMixing();
            Logger.logError(TAG," stopAudioMixing   i  = "+i);
        }
        if(playMiddleButton != null){
            playMiddleButton.setBackgroundResource(R.drawable.play_music_btn_middle);
        }
    }

    /**
     * Highlights currentIndex in the playlist view; runs after every handleCommand and after each
     * automatic track change.
     */
    public void refreshSelection() {
        if (musicAdapter != null) {
            musicAdapter.setSelectedPosition(currentIndex);
        }
    }


    /**
     * 切换播放模式
     */
    private void toggleRepeatMode() {
        // Stores playMode as it is on entry, before the switch below moves it on.
        AppConfig.getInstance().setVoiceBgmPlayMode(playMode);
        // Cycles 0 → 1 → 2 → 0 and shows the icon for the new mode: 1 shuffle, 2 single-track
        // repeat, 0 in order. For example, mode 2 sets the order icon and becomes 0. Mode 0
        // advances with playNext, 1 with playRandom, and 2 loops the same track.
        switch (playMode) {
            case 0:
                singleCycleButton.setBackgroundResource(R.drawable.music_shuffle_play);
                playMode = 1;
                break;
            case 1:
                singleCycleButton.setBackgroundResource(R.drawable.music_single_cycle);
                playMode = 2;
                break;
            case 2:
                singleCycleButton.setBackgroundResource(R.drawable.music_play_order);
                playMode = 0;
                break;
        }
    }
    /**
     * Created on the first shuffle pick and reused afterwards.
     */
    private Random random;
    /**
     * Set by the scan dialog's cancel button and checked at each scanDirectory entry, so the
     * background walk unwinds soon after a cancel.
     */
    private boolean scanCancelled = false;
    /**
     * True while the player has stopped the mix itself, so mixing-state callbacks are ignored;
     * each startAudioMixing call resets it to false just before.
     */
    private boolean suppressCallbacks = false;
    /**
     * Clamps the index first: an index equal to the size becomes size-1, one larger than the size
     * becomes 0. With 3 songs, 3 → 2 and 5 → 0. -1 or an empty list returns without change.
     */
    private void playIndex(int currentIndex){
        if(currentIndex == -1 || playlist.size() == 0){
            return;
        }
        if(playlist.size() == currentIndex){
            currentIndex = currentIndex - 1;
        }else if(playlist.size() < currentIndex){
            currentIndex = 0;
        }
        this.currentIndex = currentIndex;
        if(playlist.get(currentIndex) == null){
            return;
        }
        // The file is checked before the engine is used; a missing file is dropped from the
        // playlist and the store instead of being played.
        boolean b = fileExists(playlist.get(currentIndex).getPath());
        if(b){
            if(rtcEngine != null){
                // A paused mix is resumed in place, whatever index was passed; the stored index
                // was already updated above.
                if(playState==STATE_PAUSED){
                    int i = rtcEngine.resumeAudioMixing();
                    Logger.logError(TAG," resumeAudioMixing   i  = "+i);
                    return;
                }
                suppressCallbacks = false;
                // The last argument is the loop count: -1 loops without end in mode 2, otherwise
                // the track plays once and the end callback chooses the next.
                int result = rtcEngine.startAudioMixing(playlist.get(currentIndex).getPath(), false, false, playMode == 2 ? -1 : 1);//1代表播放一次
                Logger.logError(TAG,"startAudioMixing   i = " + result + "        play == " + playlist.get(currentIndex).getPath());
            }
        }else {
            ToastUtils.showToast(NineShowApplication.appContext,"音乐文件已经被删除掉了！");
            // Removes by the clamped index, so currentIndex now names the following song (or the
            // end of the list); both adapters are refreshed, the playlist one by rebuilding it.
            playlist.remove(this.currentIndex);
            musicStore.setMusicList(playlist);
            if(scanAdapter!=null)
            scanAdapter.notifyDataSetChanged();
            if(musicAdapter!=null)
            setupPlaylistView();
        }

    }

    /**
     * While playing, only pauses the mix and leaves playState to the engine callback; in any other
     * state it forces STATE_PAUSED, stops the mix and shows the idle icon.
     */
    private void pausePlayback(int position) {
        if (rtcEngine != null) {
            if (playState == STATE_PLAYING) {
                rtcEngine.pauseAudioMixing();
            }else {
                playState = STATE_PAUSED;
                rtcEngine.stopAudioMixing();
                if(playMiddleButton !=null){
                    playMiddleButton.setBackgroundResource(R.drawable.play_music_btn_middle);
                }
                Logger.logError(TAG,"stop play == stopMusicPlay");
            }
        }

    }


    /**
     * 音乐前一首
     */
    private void playPrevious() {
        if (playlist.size() <= 0) {
            return;
        }
        String nextPath = "";
        // Steps back one and wraps from the first entry to the last: with 4 songs, index 0 → 3 and
        // index 2 → 1. It always starts the track fresh, unlike playIndex's resume path.
        if (currentIndex == 0) {
            nextPath = playlist.get(playlist.size() - 1).getPath();
            currentIndex = playlist.size() - 1;
        } else {
            nextPath = playlist.get(currentIndex - 1).getPath();
            currentIndex--;
        }
        boolean b = fileExists(nextPath);
        if(b){
            if (rtcEngine != null) {
                suppressCallbacks = false;
                int result = rtcEngine.startAudioMixing(nextPath, false, false, playMode == 2 ? -1 : 1);//1代表播放一次
                Logger.logDebug(TAG,"startAudioMixing      i   = " + result);
            }
        }else {
            ToastUtils.showToast(NineShowApplication.appContext,"音乐文件已经被删除掉了！");
            // Same handling of a missing file as in playIndex.
            playlist.remove(this.currentIndex);
            musicStore.setMusicList(playlist);
            if(scanAdapter!=null)
            scanAdapter.notifyDataSetChanged();
            if(musicAdapter!=null)
            setupPlaylistView();
        }
    }

    private boolean volumeSet;

    /**
     * Runs once per player because of volumeSet: it asks for volume reports every 1000 ms with
     * smoothing 3 and local voice detection on, and sets the mixing volume to 35, so later initRtc
     * calls don't reset it.
     */
    private void enableVolumeIndication() {
        if (rtcEngine == null) {
            return;
        }
        if (!volumeSet) {
            rtcEngine.enableAudioVolumeIndication(1000, 3, true);//开启提示音量回调
            rtcEngine.adjustAudioMixingVolume(35);
            volumeSet = true;
        }
    }

    /**
     * Row tap handler. playState is set to stopped first, so the check below takes the play branch
     * and playIndex restarts the track instead of resuming it. Tapping the current row, or a
     * position past the end, plays currentIndex; any other row plays that position and highlights
     * it.
     */
    private void playSelected(int position) {
        playState = STATE_STOPPED;
        if (currentIndex == position || playlist.size() <= position) {
            if(playState == STATE_STOPPED || playState == STATE_PAUSED){
                Bundle bundle = new Bundle();
                bundle.putInt("musicState", ACTION_PLAY_AT);
                bundle.putInt("musicNum", currentIndex);
                handleCommand(bundle);
            }else {
                Bundle bundle = new Bundle();
                bundle.putInt("musicNum", position);
                bundle.putInt("musicState", ACTION_PAUSE);
                handleCommand(bundle);
            }

        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("musicState", ACTION_PLAY_AT);
            bundle.putInt("musicNum", position);
            bundle.putString("musicName",playlist.get(position).getSongName());
            handleCommand(bundle);
            currentIndex = position;
            musicAdapter.setSelectedPosition(position);
        }
    }


    /**
     * 设置列表
     */
    private void setupPlaylistView() {
        // Builds a new adapter each time; it also serves as the refresh step after a missing file
        // is removed. It does nothing until showMusicListDialog has inflated playMusicView.
        if (playMusicView == null) {
            return;
        }
        ViewUtils.setVisibilityOrToggle(addMusicTitleView, View.VISIBLE);
        ListView listView = (ListView) playMusicView.findViewById(R.id.lv_music);

        musicAdapter = new MusicListAdapter2(activity, playlist, new PositionListener() {
            @Override
            public void onStateChanged(int position) {//删除
                // Delete callback. If the row is the current one, the mix is stopped with
                // callbacks suppressed so the removal doesn't trigger auto-advance. The list is
                // saved afterwards. currentIndex is left as it was, so it then names the song that
                // followed.
                if (playlist.size() <= position) {
                    return;
                }
                if (currentIndex == position) {
                    if (rtcEngine != null) {
                        suppressCallbacks = true;
                        int i = rtcEngine.stopAudioMixing();
                        Logger.logError(TAG,"stopAudioMixing  i = " + i);
                    }
                    playState = STATE_STOPPED;
                    if(playMiddleButton!=null){
                        playMiddleButton.setBackgroundResource(R.drawable.play_music_btn_middle);
                    }
                }
                playlist.remove(position);
                musicAdapter.notifyDataSetChanged();
                musicStore.setMusicList(playlist);
            }

            @Override
            public void onResult(int position) {
            }

            @Override
            public void onProgress(int position) {
                // A row tap goes through playSelected.
                playSelected(position);
            }
        }, listView);
        listView.setAdapter(musicAdapter);

        // Restores the highlight after songs were inserted at the front. Example: the current song
        // at index 2 with two songs added at the front is found at 4, and currentIndex becomes 4.
        if (!TextUtils.isEmpty(pendingSongPath) && playlist != null && playlist.size() > 0) {
            for (int i = 0; i < playlist.size(); i++) {
                if (playlist.get(i).getPath().equals(pendingSongPath)) {
                    currentIndex = i;
                    pendingSongPath = null;
                    musicAdapter.setSelectedPosition(currentIndex);
                }
            }
        }
    }


    /**
     * 扫描歌曲
     */
    public class ScanThread extends Thread {

        /**
         * Walks the external storage root on this background thread; each file found reaches the
         * UI through runOnUiThread in addScannedFile.
         */
        @Override
        public void run() {
            scanDirectory(new File("/storage/emulated/0"));
        }
    }


    /**
     * 获取用户存储的歌曲，显示歌曲列表
     *
     * @param list
     */
    private void setupScanAdapter(ListView listView, List<SongInfo> list) {
        // The adapter reports add and delete by position; the callbacks below decide from list
        // sizes which list that position indexes.
        scanAdapter = new MusicListAdapter(activity, list, new PositionListener() {
            @Override
            public void onStateChanged(int position) {//删除
                removeSong(position);
            }

            @Override
            public void onResult(int position) {//添加
                // Fewer than scannedSongs.size() - 1 items in the adapter means it shows search
                // results. Example: with 10 scanned songs and 3 shown, the position indexes
                // searchResults; with 10 shown, it indexes scannedSongs.
                if (scanAdapter.getMusics().size() < scannedSongs.size() - 1) {
                    // Added songs go to the front of the playlist; the playlist view is refreshed
                    // through a handler post, and the store is written when the dialog closes.
                    playlist.add(0, searchResults.get(position));
                } else {
                    playlist.add(0, scannedSongs.get(position));
                }
                scanAdapter.notifyDataSetChanged();
                if (musicAdapter != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            musicAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void onProgress(int position) {
            }
        });
        listView.setAdapter(scanAdapter);
        // Closing the add dialog saves additions and removals; the play bar is shown and the list
        // view rebuilt only when songs remain, and hidden otherwise.
        scanResultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                musicStore.setMusicList(playlist);
                if (playlist != null && playlist.size() > 0) {
                    ViewUtils.setVisibilityOrToggle(playBarView, View.VISIBLE);
                    setupPlaylistView();
                } else {
                    ViewUtils.setVisibilityOrToggle(playBarView, View.INVISIBLE);
                }
            }
        });
    }

    /**
     * 返回本地音乐
     *
     * @return List<SongInfo> 最终的数据集合
     */
    public List<SongInfo> queryLocalMusic() {
        // Queries all external MediaStore audio rows sorted by title key, and keeps only rows
        // flagged as music that last at least 30 s. Example: 29999 ms / 30000 = 0 is dropped, and
        // 30000 ms gives 1 and passes.
        ContentResolver resolver = activity.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Audio.Media.TITLE_KEY);
        List<SongInfo> mp3Lists = new ArrayList<>();
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                SongInfo entry = new SongInfo();
                long startTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                String singername = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                String lrc = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                long playPosition = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                int isMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
                if (isMusic != 0 && duration / (1000 * 30) >= 1) {//如果大于30s
                    // Fields are filled crosswise: startTime gets the media id, playPosition the
                    // duration, duration the file size, lyricUrl the album name and endTime the
                    // album id.
                    entry.setStartTime(startTime);
                    entry.setSongName(name);
                    entry.setSingerName(singername);
                    entry.setPlayPosition(duration);
                    entry.setDuration(size);
                    entry.setPath(path);
                    entry.setLyricUrl(lrc);
                    entry.setEndTime(playPosition);
                    mp3Lists.add(entry);
                }
                cursor.moveToNext();
            }
        }
        return mp3Lists;
    }


    /**
     * 获取当前的播放模式
     *
     * @return int 当前的播放模式
     */
    public int getPlayMode() {
        return playMode;
    }


    /**
     * 根据播放状态更新播放按钮
     */
    private void updatePlayButton(int state) {
        // Does nothing before bindControls has found the button; values other than 0 and 1 leave
        // the icon unchanged.
        if (playMiddleButton == null) {
            return;
        }
        if(state == 1){
            playMiddleButton.setBackgroundResource(R.drawable.miusic_stop_paly);
        }else if(state ==0){
            playMiddleButton.setBackgroundResource(R.drawable.play_music_btn_middle);
        }
    }

    /**
     * 递归扫描目录中的mp3文件
     *
     * @param file 根目录
     */
    private void scanDirectory(File file) {
        // Runs on ScanThread, recursing depth-first into each subdirectory; returns at once after
        // a cancel.
        if (scanCancelled) {
            return;
        }
        // 得到all目录下的所有文件，包括隐藏文件
        File[] flist = file.listFiles(new FileFilter() {
            // Keeps directories, so the walk can descend, and files whose names end in ".mp3" with
            // exactly that lower-case suffix.
            @Override
            public boolean accept(File pathname) {
                // 如果是文件夹或者后缀名为.mp3的文件被扫描进list
                return (pathname.isDirectory()
                        || pathname.getName().endsWith(".mp3")) ? true : false;

            }
        });

        // 遍历all目录的所有文件和目录
        if (flist != null) {
            for (File f : flist) {
                if (f.isFile()) {
                    // Skips paths already collected and files of 256 KiB or less; each remaining
                    // file is parsed and added.
                    if (!scannedPaths.contains(f.getAbsolutePath())
                            && f.length() > minScanSize) {                       //当前文件大小大于指定大小
                        Logger.logError("打印大小-"+f.length());
                        addScannedFile(f.toString());
                    }
                } else {
                    scanDirectory(f);
                }
                Logger.logError("循环扫描------");
            }
            // Read into a local because release() can null the field from the UI thread; removing
            // first keeps a single pending done message that moves 2 s later with each directory.
            Handler h = handler;
            if (h != null) {
                h.removeMessages(MSG_SCAN_DONE);
                h.sendEmptyMessageDelayed(MSG_SCAN_DONE, 2000);
            }
        }
    }

    /**
     * 显示扫描的对话框
     */
    private void showScanDialog() {
        // Shows a full-width spinner dialog, then posts MSG_START_SCAN after 500 ms so the scan
        // starts after the dialog is up.
        scanDialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
        scanDialog.show();
        // Back can't close it, but an outside touch can, and that path doesn't set scanCancelled,
        // so the scan keeps running in the background.
        scanDialog.setCancelable(false);
        scanDialog.setCanceledOnTouchOutside(true);
        Window window = scanDialog.getWindow();
        View v = LayoutInflater.from(activity).inflate(R.layout.music_scan_dialog,
                null);
        android.view.WindowManager.LayoutParams pra = scanDialog.getWindow()
                .getAttributes();
        // Width is set after show(), once the window exists, to the full screen width.
        pra.width = NineShowApplication.getScreenWidth(activity);
        scanDialog.getWindow().setAttributes(pra);

        window.setContentView(v);
        window.setGravity(Gravity.CENTER);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        View ptr_classic_header_rotate_view = v.findViewById(R.id.ptr_classic_header_rotate_view);
        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button is the path that stops the scan; dismissal from any cause
                // stops the spinner animator.
                scanCancelled = true;
                if (scanDialog.isShowing()) {
                    scanDialog.cancel();
                }
            }
        });
        final ObjectAnimator animator = ViewAnimations.startInfiniteRotation(ptr_classic_header_rotate_view);
        scanDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                animator.cancel();
            }
        });
        if (handler != null) {
            // Removing the pending start first means reopening within 500 ms still starts only one
            // scan.
            handler.removeMessages(MSG_START_SCAN);
            handler.sendEmptyMessageDelayed(MSG_START_SCAN, 500);
        }
    }

    /**
     * 释放所有的资源
     */
    public void release() {
        // Stops the mix with callbacks suppressed and drops the engine; nulling the handler also
        // ends the one-second tick and any pending scan messages, and scanDirectory checks for
        // null before posting.
        playState = STATE_STOPPED;
        if (rtcEngine != null) {
            suppressCallbacks = true;
            int i = rtcEngine.stopAudioMixing();
            Logger.logError(TAG,"stopAudioMixing  i = " + i);
            if(playMiddleButton != null){
                playMiddleButton.setBackgroundResource(R.drawable.play_music_btn_middle);
            }
            rtcEngine = null;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * 显示扫描的歌曲结果
     */
    public void showScanResultDialog() {
        // Remembers the current song's path before songs are inserted at the front, so
        // setupPlaylistView can find it again.
        if (currentIndex != -1 && playlist.size() > 0 && currentIndex < playlist.size()) {
            pendingSongPath = playlist.get(currentIndex).getPath();
        }
        // setCancelable(false) with setCanceledOnTouchOutside(true): back is blocked, but an
        // outside touch closes the dialog and runs the dismiss listener that saves the playlist.
        scanResultDialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
        scanResultDialog.show();
        scanResultDialog.setCancelable(false);
        scanResultDialog.setCanceledOnTouchOutside(true);
        Window window = scanResultDialog.getWindow();
        View v = LayoutInflater.from(activity).inflate(
                R.layout.mb_live_scann_music, null);
        android.view.WindowManager.LayoutParams pra = scanResultDialog.getWindow()
                .getAttributes();
        pra.width = NineShowApplication.getScreenWidth(activity);
        scanResultDialog.getWindow().setAttributes(pra);
        window.setContentView(v);
        window.setWindowAnimations(R.style.bottomAnimation);
        window.setGravity(Gravity.BOTTOM);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the search EditText in this dialog bring up the soft
        // keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        v.findViewById(R.id.tv_runking_rule).setOnClickListener(this);
        v.findViewById(R.id.dismiss_view).setOnClickListener(this);
        ListView listView = (ListView) v.findViewById(R.id.lv_scann_music);

        // The first opening fills scannedSongs from MediaStore and records their paths, so a later
        // file scan won't add them twice; after that the cached list is reused.
        if (scannedSongs == null || scannedSongs.size() == 0) {
            scannedSongs.addAll(queryLocalMusic());
            for (SongInfo s : scannedSongs) {
                scannedPaths.add(s.getPath());
            }
        }
        v.findViewById(R.id.iv_scan).setOnClickListener(this);
        // markExistingSongs flags songs already in the playlist before the adapter shows them.
        setupScanAdapter(listView, markExistingSongs(scannedSongs));
        final View searchLayout = v.findViewById(R.id.search_edit_layout);
        v.findViewById(R.id.iv_hall_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchLayout.setVisibility(View.VISIBLE);
            }
        });
        searchLayout.findViewById(R.id.cacle_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchLayout.setVisibility(View.INVISIBLE);
                // A non-empty searchResults means a search has run; closing the search bar puts
                // the full scan list back.
                if (searchResults.size() > 0) {//搜索过则恢复显示全部扫描到的歌曲
                    List<SongInfo> data = markExistingSongs(scannedSongs);
                    scanAdapter.replaceMusics((ArrayList<SongInfo>) data);
                }
            }
        });
        v.findViewById(R.id.iv_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scanResultDialog.isShowing()) {
                    scanResultDialog.cancel();
                }
            }
        });
        bindSearchKey(searchLayout);
    }

    /**
     * 显示音乐列表信息
     */
    public void showMusicListDialog() {
        // Fetches the engine on first use; the dialog and its views are built once and kept, so
        // later calls only show it again.
        if (rtcEngine == null) {
            initRtc();
        }
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            playMusicView = LayoutInflater.from(activity).inflate(R.layout.mb_live_play_music, null);
            android.view.WindowManager.LayoutParams pra = dialog.getWindow()
                    .getAttributes();
            pra.width = NineShowApplication.getScreenWidth(activity);
            dialog.getWindow().setAttributes(pra);
            window.setContentView(playMusicView);
            window.setWindowAnimations(R.style.bottomAnimation);
            window.setGravity(Gravity.BOTTOM);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            volumeControlView = playMusicView.findViewById(R.id.rl_volume_control);
            addMusicTitleView = playMusicView.findViewById(R.id.add_music_title);
            playBarView = playMusicView.findViewById(R.id.rl_play_music);
            playMusicView.findViewById(R.id.iv_control_the_volume).setOnClickListener(this);
            playMusicView.findViewById(R.id.add_music).setOnClickListener(this);
            addMusicTitleView.setOnClickListener(this);
            setupPlaylistView();
            ViewUtils.setVisibilityAll(addMusicTitleView, playBarView, View.VISIBLE);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            playMusicView.findViewById(R.id.iv_dismiss).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog.isShowing()) {
                        dialog.cancel();
                    }
                }
            });
            // bindControls must run before toggleRepeatMode, which sets the icon on the
            // singleCycleButton found there.
            bindControls(playMusicView.findViewById(R.id.live_play_console));
            // Reloads the saved mode and passes it through toggleRepeatMode, which stores it and
            // moves it on one step.
            playMode = AppConfig.getInstance().getVoiceBgmPlayMode();
            toggleRepeatMode();
        } else if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 音乐列表信息的弹出框消失
     */
    public void dismissMusicListDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    public void initRtc() {
        // Takes the shared engine from AgoraManager and installs this player as the audio-mixing
        // listener.
        rtcEngine = AgoraManager.getInstance().getRtcEngine();

        AgoraManager.getInstance().setAudioMixingListener(new AudioMixingListener() {
            @Override
            public void onAudioMixingState(int state, int errorCode) {
                // Ignored while the player itself stopped the mix, so manual stops, deletions and
                // release don't auto-advance.
                if (suppressCallbacks) {
                    return;
                }
                // 710 sets STATE_PLAYING, 711 STATE_PAUSED and 713 STATE_STOPPED; only 713 leads
                // to a next-track step.
                if (state == 710) {
                    setPlayState(STATE_PLAYING);
                    Logger.logError("Builder", "onAudioMixingStateChanged: 开始播放");
                } else if (state == 711) {
                    setPlayState(2);
                } else if (state == 713) {
                    setPlayState(STATE_STOPPED);
                    Logger.logError("Builder", "onAudioMixingStateChanged: 2019/11/26====" + Thread.currentThread().getId());
                    int ix = getPlayMode();
                    switch (ix) {
                        case 0:
                            // Next-track work is posted to the handler so it runs on the handler's
                            // thread together with the highlight update.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    playNext();
                                    refreshSelection();
                                }
                            });
                            break;
                        case 1:
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    playRandom();
                                    refreshSelection();
                                }
                            });
                            break;
                        // Mode 2 needs no step here, because its track was started with an endless
                        // loop count.
                        case 2:
                            break;
                    }

                }
            }
        });

        enableVolumeIndication();
        started = true;
    }

    public void setPlayState(int state){
        playState = state;
    }


    /**
     * Advances with wrap-around: the last index, or any index past it, goes back to 0. With 3
     * songs, 1 → 2 and 2 → 0.
     */
    public void playNext() {
        if (playlist.size() == 0) {
            return;
        }
        String nextPath = "";
        if (currentIndex >= playlist.size() - 1) {
            currentIndex = 0;
            nextPath = playlist.get(currentIndex).getPath();
        } else {
            currentIndex++;
            nextPath = playlist.get(currentIndex).getPath();
        }
        boolean b = fileExists(nextPath);
        if(b){
            Logger.logError(TAG,"play == " + nextPath);
            if (rtcEngine != null) {
                suppressCallbacks = false;
                int result = rtcEngine.startAudioMixing(nextPath, false, false, playMode == 2 ? -1 : 1);//1代表播放一次
                Logger.logDebug(TAG,"startAudioMixing  i = " + result);
            }
        }else {
            ToastUtils.showToast(NineShowApplication.appContext,"音乐文件已经被删除掉了！");
            // A missing file is removed at the new index and the views are refreshed; no other
            // song is tried.
            playlist.remove(this.currentIndex);
            musicStore.setMusicList(playlist);
            if(scanAdapter!=null)
            scanAdapter.notifyDataSetChanged();
            if(musicAdapter!=null)
            setupPlaylistView();
        }
    }

    /**
     * A one-song list plays index 0 without using the Random; otherwise any index from 0 to
     * size-1, the current one included, goes to playIndex.
     */
    public void playRandom() {
        int i;
        if (playlist.size() == 1) {
            i = 0;
        } else {
            if (random == null) {
                random = new Random();
            }
            i = random.nextInt(playlist.size());
        }
        playIndex(i);
    }

    /**
     * Replays currentIndex through playIndex (resuming if paused) and shows the playing icon;
     * bindControls must have run first, since the button is used without a null check.
     */
    public  void resumePlayback() {
        pendingState = 1;
        playIndex(currentIndex);
        playMiddleButton.setBackgroundResource(R.drawable.miusic_stop_paly);
    }

    /**
     * 解析扫描到的文件并加入扫描结果
     */
    private void addScannedFile(String path) {
        // Runs on the scan thread. The path is recorded first, so the same file is never parsed
        // twice, then title and artist tags are read.
        scannedPaths.add(path);
        String musicName = "未知歌曲";
        String musicSinger = "未知艺术家";
        if (metadataRetriever == null) {
            metadataRetriever = new MediaMetadataRetriever();
        }
        // If setDataSource throws, the placeholder title stays; if it works but a tag is missing,
        // the empty title falls through to the file name below.
        try {
            metadataRetriever.setDataSource(path);
            musicName = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            musicSinger = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(musicName)) {// 如果歌名为空，就拿文件名当做标题
            File item = new File(path);
            // Cuts the name at the first ".mp3": "song.mp3" becomes "song". Every scanned name
            // ends in .mp3, so indexOf finds a match.
            musicName = item.getName().substring(0, item.getName().indexOf(".mp3"));
        }
        if (TextUtils.isEmpty(musicSinger)) {
            musicSinger = "未知艺术家";
        }
        SongInfo songInfo = new SongInfo();
        songInfo.setPath(path);
        songInfo.setSongName(musicName);
        songInfo.setSingerName(musicSinger);
        final SongInfo finalSongInfo = markExistingSong(songInfo);
        // scannedSongs and the adapter are changed only on the UI thread, which also owns the
        // adapter's list.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scannedSongs.add(finalSongInfo);
                if (scanAdapter != null) {
                    scanAdapter.addMusic(finalSongInfo);
                }
            }
        });
    }

    /**
     * Two songs match when their paths are equal; a null song matches nothing.
     */
    private boolean isSameSong(SongInfo songInfo1, SongInfo songInfo2) {
        if (songInfo1 == null || songInfo2 == null) {
            return false;
        }
        String path1 = songInfo1.getPath();
        String path2 = songInfo2.getPath();
        if (path1.equals(path2)) {
            return true;
        }
        return false;
    }

    /**
     * Marks each entry whose path is in the playlist, changing the given list in place and
     * returning it, then refills scannedNames with the entries' paths. With an empty playlist or
     * input, nothing is changed.
     */
    private List<SongInfo> markExistingSongs(List<SongInfo> scannedSongs) {
        if (playlist != null && playlist.size() > 0 && scannedSongs.size() > 0) {
            for (int m = 0; m < playlist.size(); m++) {
                for (int l = 0; l < scannedSongs.size(); l++) {
                    if (isSameSong(playlist.get(m), scannedSongs.get(l))) {
                        scannedSongs.get(l).setSelected(true);
                    }
                }
            }
            scannedNames.clear();
            for (int n = 0; n < scannedSongs.size(); n++) {
                String tempName = scannedSongs.get(n).getPath();
                scannedNames.add(tempName);
            }
        }
        return scannedSongs;
    }

    /**
     * Marks one freshly scanned song if its path is already in the playlist.
     */
    private SongInfo markExistingSong(SongInfo songInfo) {
        if (playlist != null && playlist.size() > 0) {
            for (int m = 0; m < playlist.size(); m++) {
                if (isSameSong(playlist.get(m), songInfo)) {
                    songInfo.setSelected(true);
                }
            }
        }
        return songInfo;
    }

    /**
     * 绑定播放控制中的其他控件
     *
     * @param view
     */
    private void bindControls(View view) {
        // Keeps the mode and play buttons for later icon changes and wires the previous, play and
        // next taps into onClick.
        singleCycleButton = view.findViewById(R.id.iv_music_single_cycle);
        playMiddleButton = view.findViewById(R.id.iv_play_middle_bt);
        view.findViewById(R.id.iv_music_single_cycle).setOnClickListener(this);
        view.findViewById(R.id.iv_play_last_bt).setOnClickListener(this);
        view.findViewById(R.id.iv_play_middle_bt).setOnClickListener(this);
        view.findViewById(R.id.iv_play_next_bt).setOnClickListener(this);
        final IndicatorSeekBar indicatorSeekBarNew = (IndicatorSeekBar) view.findViewById(R.id.beauty_progress);
        // The 0–100 range goes unchanged to adjustAudioMixingPlayoutVolume through handleCommand.
        indicatorSeekBarNew.getSeekBar().setMax(100);
        indicatorSeekBarNew.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Bundle bundle = new Bundle();
                bundle.putInt("musicState", MSG_SCAN_DONE);
                bundle.putInt("adjustvolume", progress);
                // The volume is sent under the MSG_SCAN_DONE code, which handleCommand maps to
                // setVolume.
                handleCommand(bundle);
                volumeProgress = progress;
                Logger.logError(TAG,"onProgressChanged ="+volumeProgress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Restores the saved volume; SeekBar calls onProgressChanged when the value changes, which
        // then sends it to the engine.
        indicatorSeekBarNew.getSeekBar().setProgress(volumeProgress);
    }
    /**
     * Sets only the local playout volume of the mix; an UnsatisfiedLinkError from the native
     * engine is printed instead of crashing.
     */
    private void setVolume(int  volume){
        try {
            if(rtcEngine != null){
                int result = rtcEngine.adjustAudioMixingPlayoutVolume(volume);
                Logger.logError(TAG, "i =   " + result + "    adjustVolume =  " + volume );
            }
        }catch (UnsatisfiedLinkError e){
            e.printStackTrace();
        }
    }

    /**
     * Case-sensitive substring match on song names over scannedSongs. Example: the key "love"
     * matches "Endless love" but not "Love". Matches replace the adapter's contents; no match
     * leaves the list as it was and shows a toast.
     */
    private void searchSongs(String key) {
        if (scannedSongs != null && scannedSongs.size() > 0) {
            searchResults.clear();
            for (int i = 0; i < scannedSongs.size(); i++) {
                if (scannedSongs.get(i).getSongName().indexOf(key) != -1) {
                    searchResults.add(scannedSongs.get(i));
                }
            }
            if (searchResults.size() > 0) {
                List<SongInfo> data = markExistingSongs(searchResults);
                scanAdapter.replaceMusics((ArrayList<SongInfo>) data);
            } else {
                ToastUtils.showToast(activity, "没有搜索到相关的曲目");
            }
        } else {
            ToastUtils.showToast(activity, "当前列表为空");
        }
    }

    /**
     * Uses the same size test as the add callback to choose searchResults or scannedSongs, then
     * drops playlist entries with the same path. It doesn't save; the dialog's dismiss listener
     * does.
     */
    private void removeSong(int position) {
        if (scanAdapter.getMusics().size() < scannedSongs.size() - 1) {
            for (int i = 0; i < playlist.size(); i++) {
                if (searchResults.get(position).getPath().equals(playlist.get(i).getPath())) {
                    playlist.remove(i);
                }
            }
        } else {
            if (playlist.size() > 0) {
                for (int i = 0; i < playlist.size(); i++) {
                    if (scannedSongs.get(position).getPath().equals(playlist.get(i).getPath())) {
                        playlist.remove(i);
                    }
                }
            } else {
                ToastUtils.showToast(activity, "列表中没有歌曲了");
            }
        }
        if (musicAdapter != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    musicAdapter.notifyDataSetChanged();
                }
            });
        }
    }


    /**
     * Enter on key-down hides the soft keyboard and runs the search, while empty input only shows
     * a toast; returning true consumes that event, and other keys go on as usual.
     */
    private void bindSearchKey(View v) {
        final EditText input = (EditText) v.findViewById(R.id.search_input);
        input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager manager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (manager.isActive()) {
                        manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    Editable text = input.getText();
                    if (TextUtils.isEmpty(text)) {
                        ToastUtils.showToast(activity, "您没有输入关键字");
                    } else {
                        searchSongs(text.toString());
                    }
                    return true;
                }
                return false;
            }
        });

    }
    @Override
    public boolean shouldRegister() {
        return true;
    }

    @Override
    public void onReceiverReady() {
        // Unregisters receiver from the shared dispatcher whenever shouldRegister is true, which
        // is always the case here.
        if (shouldRegister()) {
            BroadcastManager.getInstance().getDispatcher().unregisterReceiver(receiver);
        }
    }

    @Override
    public void configureFilter(IntentFilter filter) {
        // Adds three actions to the base filter; onReceive passes every broadcast to the base
        // class unchanged.
        super.configureFilter(filter);
        filter.addAction("replace_the_songs");//换歌通知
        filter.addAction("update_playback_jacket");
        filter.addAction("updata_list_music");
    }

    /**
     * Reads the command under "musicState" (0 when absent, which does nothing), the index under
     * "musicNum" and the volume under "adjustvolume", both 0 when absent. Besides the ACTION_
     * codes, MSG_START_SCAN pauses, MSG_SCAN_DONE sets the volume and 1 plays a random song. Every
     * call, an unknown code included, ends by re-highlighting currentIndex.
     */
    private void handleCommand(Bundle bundle){
       int  cmd = bundle.getInt("musicState",0) ;
       int  view =bundle.getInt("musicNum");
      int  adjustvolume = bundle.getInt("adjustvolume");
        switch (cmd) {
            case ACTION_PLAY_AT:
                playIndex(view);
                break;
            case ACTION_PAUSE:
                pausePlayback(view);
                break;
            case ACTION_PREVIOUS:
                playPrevious();
                break;
            case ACTION_NEXT:
                playNext();
                break;
            case MSG_START_SCAN:
                pausePlayback(view);
                break;
            case MSG_SCAN_DONE:
                setVolume(adjustvolume);
                break;
            case 1:
                playRandom();
                break;
            default:
                break;
        }
        refreshSelection();
    }

    /**
     * 判断用户选择的歌曲是否存在
     * @param path
     * @return
     */
    public boolean fileExists(String path){
        try {
            File file;
            // A null path makes new File throw, and that is counted as missing, the same as a file
            // that doesn't exist.
            if(!(file =new File(path)).exists()){
                Logger.logError("音乐文件已经不存在！");
                return false;
            }
        }catch (Exception e){
            Logger.logError("音乐文件已经不存在！");
            return false;
        }
        return true;
    }

}
