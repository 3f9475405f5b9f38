/*
 * Manages background music for a live broadcast: a saved playlist, a scan for local MP3 files,
 * playback through a ZegoMediaPlayer, and volume and reverb settings, all driven from bottom-sheet
 * dialogs. Button clicks, list-row callbacks and the volume bar put a command into a Bundle, and
 * handleCommand routes it to playAt, playNext, playPrevious, playRandom, stopMusic or setVolume.
 * Player callbacks write playState back, and onPlayEnd moves to the next song. A Handler created
 * with the object polls playState once a second to redraw the play button, starts the file scan on
 * a ScanThread and receives its completion message. Playlist edits are saved to NotifySettings and
 * the play mode to AppConfig; release() uninitialises the player and drops the handler, so it
 * belongs at the end of the object's use.
 */
package com.ixvavel.sixninexiu.common.util;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.adapter.MusicListAdapter;
import com.ixvavel.sixninexiu.adapter.MusicListAdapter2;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.broadcast.BroadcastManager;
import com.ixvavel.sixninexiu.common.AppConfig;
import com.ixvavel.sixninexiu.common.ConfigStore;
import com.ixvavel.sixninexiu.media.engine.ErrorReporter;
import com.ixvavel.sixninexiu.lib.view.IndicatorSeekBar;
import com.ixvavel.sixninexiu.storage.NotifySettings;
import com.zego.zegoavkit2.IZegoMediaPlayerCallback;
import com.zego.zegoavkit2.ZegoMediaPlayer;
import com.zego.zegoavkit2.audioprocessing.ZegoAudioProcessing;
import com.zego.zegoavkit2.audioprocessing.ZegoAudioReverbMode;
import com.zego.zegoavkit2.audioprocessing.ZegoAudioReverbParam;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Extends BaseBroadcastPanel for its receiver hooks (shouldRegister, configureFilter, onReceive
 * and onReceiverReady are overridden below), and is the click listener for each view wired with
 * setOnClickListener(this) in the add-music and play dialogs.
 */
public class LiveMusicPlayer extends BaseBroadcastPanel implements View.OnClickListener {
    /**
     * Views from the play dialog layout; they stay null until showPlayDialog inflates it, and the
     * add-music dialog's dismiss listener reads playMusicLayout through ViewUtils.
     */
    private View addMusicTitle, playMusicLayout, volumeControlView;
    private View playMusicView;
    private AlertDialog scanDialog;
    private AlertDialog playDialog;
    private View singleCycleButton;
    private View playPauseButton;
    /**
     * Path of the song at currentIndex, saved when the add-music dialog opens. Songs can then be
     * added to the front of playList or removed, and bindPlayList uses this path to find that
     * song's new index and clears it once found.
     */
    private String pendingPath;
    /**
     * The list that is played and saved through NotifySettings; currentIndex and every musicNum in
     * a command Bundle are positions in this list.
     */
    private ArrayList<SongInfo> playList = new ArrayList<>();
    /**
     * Songs found by the MediaStore query or by the file scan, shown in the add-music list; the
     * scan thread appends to it only through runOnUiThread.
     */
    private ArrayList<SongInfo> scannedSongs = new ArrayList<>();
    /**
     * Songs from scannedSongs that matched the last search; while a search is displayed, positions
     * reported by the scan adapter index into this list.
     */
    private ArrayList<SongInfo> searchResults = new ArrayList<>();
    /**
     * Paths of the last list passed through markSelectedSongs, rebuilt there only when playList is
     * not empty.
     */
    private ArrayList<String> listedPaths = new ArrayList<>();
    /**
     * scanListAdapter shows scannedSongs or searchResults in the add-music dialog; playListAdapter
     * shows playList in the play dialog.
     */
    private MusicListAdapter scanListAdapter;
    private MusicListAdapter2 playListAdapter;
    /**
     * Paths already handed to addScannedSong, so a rescan skips files it added before; it is
     * appended from the scan thread.
     */
    private ArrayList<String> scannedFilePaths = new ArrayList<>();
    /**
     * Play modes in cycling order 0, 1, 2; togglePlayMode steps through them and wraps from
     * MODE_SINGLE_CYCLE back to MODE_ORDER.
     */
    public static final int
            MODE_ORDER = 0, MODE_SHUFFLE = MODE_ORDER + 1, MODE_SINGLE_CYCLE = MODE_SHUFFLE + 1;
    //播放
    public static final int STATE_PLAY = 101;
    //暂停
    public static final int STATE_PAUSE = 102;
    //上一曲
    public static final int STATE_LAST = 201;
    //下一曲
    public static final int STATE_NEXT = 202;
    //停止
    public static final int STATE_STOP = 1001;
    //调节音量
    public static final int STATE_VOLUME = 1002;
    /**
     * playState is 1 after the player reports a start and 0 after a stop, an error or stopMusic;
     * currentIndex is the playList position of the current song; playMode holds one of the MODE_
     * constants.
     */
    private int playState = 0, currentIndex = 0, playMode = 0;
    /**
     * Created on first use by addScannedSong and reused for each scanned file.
     */
    private MediaMetadataRetriever retriever;
    /**
     * Player volume on the seek bar's 0-100 scale; the bar starts here at 50 and each bar change
     * is written back.
     */
    private int volume =50;
    private AlertDialog scanProgressDialog;
    /**
     * Handler codes for the scan. The button refresh tick uses code 1, so these values must stay
     * different from 1.
     */
    private final int MSG_START_SCAN = 1001, MSG_SCAN_DONE = 1002;
    /**
     * Written by the cancel button on the main thread and read by scanDirectory on the scan
     * thread; MSG_START_SCAN resets it to false before each scan.
     */
    private boolean scanCancelled = false;
    /**
     * Top directory that the file scan walks recursively.
     */
    private final String scanRootPath = "/storage/emulated/0";
    /**
     * Set to 0 by the constructors and to 1 by pausePlayback and resumePlayback.
     */
    private int manualStop = 0;

    /**
     * Holds the saved playlist; it is read once in the constructor and written after each playlist
     * change.
     */
    private NotifySettings settings;
    private Activity activity;
    private ZegoMediaPlayer mediaPlayer;
    /**
     * Bound to the thread that constructs this object. It runs three jobs: closing the scan dialog
     * when a scan finishes, starting the scan thread, and a self-rescheduling tick (what 1) that
     * redraws the play button from playState every second.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by scanDirectory 2 seconds after the last directory finishes. The toast
                // appears only if the progress dialog is still open, so a scan that was cancelled
                // from the dialog ends without one.
                case MSG_SCAN_DONE:
                    if (scanProgressDialog != null) {
                        if (scanProgressDialog.isShowing()) {
                            scanProgressDialog.cancel();
                            ToastUtils.showToast(LiveMusicPlayer.this.activity, "扫描完成");
                        }
                    }
                    break;
                // Clears the cancel flag first, so a scan that was cancelled earlier can run
                // again.
                case MSG_START_SCAN:
                    scanCancelled = false;
                    new ScanThread().start();
                    break;
                // Reposts itself before anything else, so the tick repeats until release() removes
                // its messages and nulls the handler. The button then follows playState, which the
                // player callbacks update asynchronously.
                case 1:
                    if (messageHandler != null) {
                        messageHandler.sendEmptyMessageDelayed(1, 1000);
                        if (playState == 1) {
                            setPlayButtonState(1);
                        } else {
                            setPlayButtonState(0);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Smallest size for a scanned MP3: 256 * 1024 = 262144 bytes; scanDirectory keeps only files
     * strictly larger than this.
     */
    int minMusicSize = 256 * 1024;

    /**
     * Loads the saved playlist and play mode and starts the one-second button tick. No player is
     * attached yet; initPlayer creates one when showPlayDialog or showSoundEffectDialog runs.
     */
    public LiveMusicPlayer(Activity activity) {
        this.activity = activity;
        settings = new NotifySettings(activity);
        ArrayList<SongInfo> savedList = settings.getMusicList();
        playList.clear();
        if (savedList != null && savedList.size() > 0) {
            playList.addAll(savedList);
        }
        playMode = AppConfig.getInstance().getVoiceBgmPlayMode();
        manualStop = 0;
        if (messageHandler != null) {
            messageHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    /**
     * Same setup as the other constructor but with a given player. showPlayDialog and
     * showSoundEffectDialog call initPlayer only while mediaPlayer is null, so a player passed in
     * here gets no callback from this class.
     */
    public LiveMusicPlayer(Activity activity, ZegoMediaPlayer mediaPlayer) {
        this.activity = activity;
        this.mediaPlayer = mediaPlayer;
        settings = new NotifySettings(activity);
        ArrayList<SongInfo> savedList = settings.getMusicList();
        playList.clear();
        if (savedList != null && savedList.size() > 0) {
            playList.addAll(savedList);
        }
        playMode = AppConfig.getInstance().getVoiceBgmPlayMode();
        manualStop = 0;
        if (messageHandler != null) {
            messageHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    /**
     * Steps currentIndex back by one and wraps from 0 to the last index: with 4 songs, index 0
     * becomes 3 and index 2 becomes 1. It always stops the player before starting the file, with
     * looping on in single-cycle mode.
     */
    private void playPrevious() {
        String path = null;
        if (playList.size() <= 0)
            return;
        if (currentIndex == 0) {
            path = playList.get(playList.size() - 1).getPath();
            currentIndex = playList.size() - 1;
        } else {
            path = playList.get(currentIndex - 1).getPath();
            currentIndex--;
        }
        if (fileExists(path)) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.start(path, playMode == MODE_SINGLE_CYCLE);
            }
        } else {
            ToastUtils.showToast(NineShowApplication.appContext, "音乐文件已经被删除掉了！");
            playList.remove(currentIndex);
            settings.setMusicList(playList);
            if (scanListAdapter != null) {
                scanListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Stops and uninitialises the player, closes the play dialog, then removes all pending handler
     * messages and nulls the handler. With the handler null, the button tick stops and
     * scanDirectory skips its done message.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.uninit();
            mediaPlayer = null;
        }
        if (playDialog != null && playDialog.isShowing()) {
            playDialog.dismiss();
        }
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
    }

    /**
     * Builds a new bottom-sheet dialog on each call, listing scanned songs with those already in
     * playList marked as selected. The MediaStore query runs only while scannedSongs is empty, so
     * later openings reuse earlier results plus any songs the file scan added.
     */
    public void showAddMusicDialog() {
        // Saves the current song's path only when currentIndex lies inside playList.
        if (currentIndex != -1 && playList.size() > 0 && currentIndex < playList.size()) {
            pendingPath = playList.get(currentIndex).getPath();
        }
        scanDialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
        scanDialog.show();
        scanDialog.setCancelable(false);
        scanDialog.setCanceledOnTouchOutside(true);
        Window window = scanDialog.getWindow();
        View view = LayoutInflater.from(activity).inflate(R.layout.mb_live_scann_music, null);
        WindowManager.LayoutParams params = scanDialog.getWindow().getAttributes();
        params.width = NineShowApplication.getScreenWidth(activity);
        scanDialog.getWindow().setAttributes(params);
        window.setContentView(view);
        window.setWindowAnimations(R.style.bottomAnimation);
        window.setGravity(Gravity.BOTTOM);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the search EditText in this dialog bring up the soft
        // keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        view.findViewById(R.id.tv_runking_rule).setOnClickListener(this);
        view.findViewById(R.id.dismiss_view).setOnClickListener(this);
        ListView music_lv = (ListView) view.findViewById(R.id.lv_scann_music);
        // Only the first opening fills scannedSongs from the MediaStore query.
        if (scannedSongs == null || scannedSongs.size() == 0) {
            List<SongInfo> songs = scanLocalMusic();
            scannedSongs.addAll(songs);
        }
        view.findViewById(R.id.iv_scan).setOnClickListener(this);
        // markSelectedSongs sets the selected flag in place on songs already in playList before
        // the adapter is built over the same list.
        bindScanList(music_lv, markSelectedSongs(scannedSongs));
        final View searchLayout = view.findViewById(R.id.search_edit_layout);
        view.findViewById(R.id.iv_hall_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchLayout.setVisibility(View.VISIBLE);
            }
        });
        // Hides the search bar and, if a search had found songs, gives the adapter the full
        // scanned list again with fresh selection flags.
        searchLayout.findViewById(R.id.cacle_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchLayout.setVisibility(View.INVISIBLE);
                if (searchResults.size() > 0) {
                    List<SongInfo> songList = markSelectedSongs(scannedSongs);
                    scanListAdapter.replaceMusics((ArrayList<SongInfo>) songList);
                }
            }
        });
        view.findViewById(R.id.iv_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (scanDialog.isShowing()) {
                    scanDialog.cancel();
                }
            }
        });
        setupSearchInput(searchLayout);
    }

    /**
     * Creates the play dialog once and keeps it in playDialog; later calls only show it again. The
     * player is created first if missing, so the controls act on an initialised player.
     */
    public void showPlayDialog() {
        if (mediaPlayer == null) {
            initPlayer();
        }
        if (playDialog == null) {
            playDialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
            playDialog.show();
            playDialog.setCancelable(false);
            playDialog.setCanceledOnTouchOutside(true);
            Window window = playDialog.getWindow();
            playMusicView = LayoutInflater.from(activity).inflate(R.layout.mb_live_play_music, null);
            WindowManager.LayoutParams params = playDialog.getWindow().getAttributes();
            params.width = NineShowApplication.getScreenWidth(activity);
            playDialog.getWindow().setAttributes(params);
            window.setContentView(playMusicView);
            window.setWindowAnimations(R.style.bottomAnimation);
            window.setGravity(Gravity.BOTTOM);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            volumeControlView = playMusicView.findViewById(R.id.rl_volume_control);
            addMusicTitle = playMusicView.findViewById(R.id.add_music_title);
            playMusicLayout = playMusicView.findViewById(R.id.rl_play_music);
            playMusicView.findViewById(R.id.iv_control_the_volume).setOnClickListener(this);
            playMusicView.findViewById(R.id.add_music).setOnClickListener(this);
            addMusicTitle.setOnClickListener(this);
            bindPlayList();
            // 0 is View.VISIBLE for both views.
            ViewUtils.setVisibilityAll(addMusicTitle, playMusicLayout, 0);
            playDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                }
            });
            playMusicView.findViewById(R.id.iv_dismiss).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (playDialog.isShowing()) {
                        playDialog.cancel();
                    }
                }
            });
            bindPlayControls(playMusicView.findViewById(R.id.live_play_console));
            // Reads the saved mode, then togglePlayMode saves that value and advances one step.
            // After the first opening, playMode is the mode after the saved one: a saved
            // MODE_ORDER leaves MODE_SHUFFLE and the shuffle icon.
            playMode = AppConfig.getInstance().getVoiceBgmPlayMode();
            togglePlayMode();
        } else {
            if (!playDialog.isShowing()) {
                playDialog.show();
            }
        }
    }

    /**
     * Wires the previous, play/pause, next and mode buttons to onClick and sets up the volume bar.
     * Each bar change sends a STATE_VOLUME Bundle through handleCommand, which calls setVolume,
     * and then records the value in volume.
     */
    private void bindPlayControls(View view) {
        singleCycleButton = view.findViewById(R.id.iv_music_single_cycle);
        playPauseButton = view.findViewById(R.id.iv_play_middle_bt);
        view.findViewById(R.id.iv_music_single_cycle).setOnClickListener(this);
        view.findViewById(R.id.iv_play_last_bt).setOnClickListener(this);
        view.findViewById(R.id.iv_play_middle_bt).setOnClickListener(this);
        view.findViewById(R.id.iv_play_next_bt).setOnClickListener(this);
        IndicatorSeekBar indicator_seekbar = (IndicatorSeekBar) view.findViewById(R.id.beauty_progress);
        // Range 0-100, the scale that setVolume passes to the player.
        indicator_seekbar.getSeekBar().setMax(100);
        indicator_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                final Bundle bundle = new Bundle();
                bundle.putInt("musicState", com.ixvavel.sixninexiu.common.util.LiveMusicPlayer.STATE_VOLUME);
                bundle.putInt("adjustvolume", value);
                LiveMusicPlayer.this.handleCommand(bundle);
                LiveMusicPlayer.this.volume = value;
                Log.e(LiveMusicPlayer.TAG, "onProgressChanged =" + volume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Restores the last volume on the bar each time the play dialog is first built.
        indicator_seekbar.getSeekBar().setProgress(volume);
    }

    /**
     * Builds the playlist adapter over playList itself, so edits to the list appear after
     * notifyDataSetChanged. Returns at once until the play dialog view exists.
     */
    private void bindPlayList() {
        if (playMusicView == null) {
            return;
        }
        ViewUtils.setVisibilityOrToggle(addMusicTitle, 0);
        ListView playLv = (ListView) playMusicView.findViewById(R.id.lv_music);
        playListAdapter = new MusicListAdapter2(activity, playList, new PositionListener() {
            @Override
            public void onStateChanged(int i) {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
                if (playList.size() <= i) {
                    return;
                }
                playList.remove(i);
                playListAdapter.notifyDataSetChanged();
                settings.setMusicList(playList);
            }

            @Override
            public void onResult(int i) {
            }

            // A row tap, handled by selectMusic.
            @Override
            public void onProgress(int i) {
                selectMusic(i);
            }
        }, playLv);
        playLv.setAdapter(playListAdapter);
        // Finds the remembered song by path and makes its new index current. If the path is no
        // longer in playList, currentIndex and pendingPath stay as they were.
        if (!TextUtils.isEmpty(pendingPath) && playList != null && playList.size() > 0) {
            for (int i = 0; i < playList.size(); i++) {
                if (playList.get(i).getPath().equals(pendingPath)) {
                    currentIndex = i;
                    pendingPath = null;
                    playListAdapter.setSelectedPosition(currentIndex);
                }
            }
        }
    }

    /**
     * Saves the present mode, then advances and shows the icon for the new mode: ORDER to SHUFFLE,
     * SHUFFLE to SINGLE_CYCLE, SINGLE_CYCLE to ORDER. A playing song keeps the loop flag it was
     * started with; the new mode applies at the next start or song end. singleCycleButton must
     * exist, so this runs only after bindPlayControls.
     */
    private void togglePlayMode() {
        AppConfig.getInstance().setVoiceBgmPlayMode(playMode);
        switch (playMode) {
            case MODE_ORDER:
                singleCycleButton.setBackgroundResource(R.drawable.music_shuffle_play);
                playMode = MODE_SHUFFLE;
                break;
            case MODE_SHUFFLE:
                singleCycleButton.setBackgroundResource(R.drawable.music_single_cycle);
                playMode = MODE_SINGLE_CYCLE;
                break;
            case MODE_SINGLE_CYCLE:
                singleCycleButton.setBackgroundResource(R.drawable.music_play_order);
                playMode = MODE_ORDER;
                break;
        }
    }

    /**
     * Shows a spinner dialog and schedules MSG_START_SCAN for 500 ms later. Any pending start is
     * removed first, so repeated taps within that delay start only one scan.
     */
    private void showScanDialog() {
        scanProgressDialog = new AlertDialog.Builder(activity, R.style.CustomBgTransparentDialog).create();
        scanProgressDialog.show();
        scanProgressDialog.setCancelable(false);
        scanProgressDialog.setCanceledOnTouchOutside(true);
        Window window = scanProgressDialog.getWindow();
        View view = LayoutInflater.from(activity).inflate(R.layout.music_scan_dialog, null);
        WindowManager.LayoutParams params = scanProgressDialog.getWindow().getAttributes();
        params.width = NineShowApplication.getScreenWidth(activity);
        scanProgressDialog.getWindow().setAttributes(params);
        window.setContentView(view);
        window.setGravity(Gravity.CENTER);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        View rotateView = view.findViewById(R.id.ptr_classic_header_rotate_view);
        // Only sets the flag; the scan thread stops at the next directory it enters, so files in a
        // directory listing already being walked can still be added.
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanCancelled = true;
                if (scanProgressDialog.isShowing()) {
                    scanProgressDialog.cancel();
                }
            }
        });
        final ObjectAnimator animator = ViewAnimations.startInfiniteRotation(rotateView);
        // Stops the infinite rotation whenever the dialog goes away, by this button, a touch
        // outside or MSG_SCAN_DONE.
        scanProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                animator.cancel();
            }
        });

        if (messageHandler != null) {
            messageHandler.removeMessages(MSG_START_SCAN);
            messageHandler.sendEmptyMessageDelayed(MSG_START_SCAN, 500);
        }
    }

    /**
     * Each click first hides the volume panel, then clicks inside the 600 ms throttle are dropped.
     * Transport buttons do not call the player; they send a Bundle to handleCommand.
     */
    @Override
    public void onClick(View v) {
        ViewUtils.setVisibilityOrToggle(volumeControlView, View.INVISIBLE);
        if (CommonUtils.isTapThrottled600()) {
            return;
        }
        switch (v.getId()) {
            case R.id.dismiss_view:
            case R.id.tv_runking_rule:
                // Both views close the add-music dialog; its dismiss listener, set in
                // bindScanList, then saves playList and rebinds the play list.
                scanDialog.cancel();
                break;
            case R.id.add_music:
                showAddMusicDialog();
                break;
            case R.id.add_music_title:
                showAddMusicDialog();
                break;
            case R.id.iv_control_the_volume:
                ViewUtils.setVisibilityOrToggle(volumeControlView, 100);
                break;
            case R.id.iv_scan:
                showScanDialog();
                break;
            case R.id.iv_music_single_cycle:
                togglePlayMode();
                break;
            case R.id.iv_play_last_bt:
                //last
                Bundle bundle = new Bundle();
                bundle.putInt("musicState", STATE_LAST);
                handleCommand(bundle);
                break;
            case R.id.iv_play_middle_bt:
                if (playList == null || playList.size() <= 0) {
                    ToastUtils.showToast(activity, "当前播放列表为空");
                    return;
                }
                // The icon is set to playing before the state check; when playState is 1 it is
                // switched back to paused below.
                playPauseButton.setBackgroundResource(R.drawable.miusic_stop_paly);
                // playState 0 starts the song at currentIndex and playState 1 sends STATE_PAUSE.
                // handleCommand maps that to stopMusic, which calls stop() on the player, and the
                // next play calls start() with the path again.
                if (playState == 0) {
                    // Start
                    playPauseButton.setBackgroundResource(R.drawable.miusic_stop_paly);
                    bundle = new Bundle();
                    bundle.putInt("musicState", STATE_PLAY);
                    bundle.putInt("musicNum", currentIndex);
                    handleCommand(bundle);
                } else if (playState == 1) {
                    bundle = new Bundle();
                    bundle.putInt("musicState", STATE_PAUSE);
                    handleCommand(bundle);
                    playPauseButton.setBackgroundResource(R.drawable.play_music_btn_middle);
                }
                break;
            case R.id.iv_play_next_bt:
                bundle = new Bundle();
                bundle.putInt("musicState", STATE_NEXT);
                handleCommand(bundle);
                break;
            default:
                break;
        }
    }

    /**
     * Called from the player callbacks; the one-second tick reads the value to redraw the button.
     */
    public void setPlayState(int playState) {
        this.playState = playState;
    }

    /**
     * Stops playback from outside the dialogs and shows the paused icon; playState changes when
     * the player reports the stop through onPlayStop.
     */
    public void pausePlayback() {
        manualStop = 1;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        if (playPauseButton != null) {
            playPauseButton.setBackgroundResource(R.drawable.play_music_btn_middle);
        }
    }

    /**
     * Highlights currentIndex in the play list, once that list has been bound.
     */
    public void refreshSelection() {
        if (playListAdapter != null) {
            playListAdapter.setSelectedPosition(currentIndex);
        }
    }

    /**
     * 1 shows the playing icon and 0 the paused icon; other values leave the button unchanged.
     */
    private void setPlayButtonState(int state) {
        if (playPauseButton == null) {
            return;
        }
        if (state == 1) {
            playPauseButton.setBackgroundResource(R.drawable.miusic_stop_paly);
        } else if (state == 0) {
            playPauseButton.setBackgroundResource(R.drawable.play_music_btn_middle);
        }
    }

    /**
     * Clamps position, makes it current and starts that file. A position equal to the size plays
     * the last song and anything larger plays the first: with 3 songs, 3 becomes 2 and 5 becomes
     * 0. -1 or an empty list does nothing.
     */
    private void playAt(int position) {
        if (position == -1 || playList.size() == 0) {
            return;
        }
        if (playList.size() == position) {
            position = position - 1;
        } else {
            if (playList.size() < position) {
                position = 0;
            }
        }
        currentIndex = position;
        if (playList.get(position) == null) {
            return;
        }

        if (fileExists(playList.get(position).getPath())) {
            if (mediaPlayer != null) {
                // Stops first only when a song is playing, then starts with looping on in
                // single-cycle mode.
                if (playState == 1) {
                    mediaPlayer.stop();
                }
                mediaPlayer.start(playList.get(position).getPath(), playMode == MODE_SINGLE_CYCLE);
                Log.e(TAG, "play == " + playList.get(position).getPath());
            }
        } else {
            // A missing file is removed from playList and the list saved; currentIndex then refers
            // to the song that moved into that slot, or one past the end if the removed song was
            // last, and nothing plays on this call.
            ToastUtils.showToast(NineShowApplication.appContext, "音乐文件已经被删除掉了！");
            playList.remove(currentIndex);
            settings.setMusicList(playList);
            if (scanListAdapter != null) {
                scanListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * playState is cleared here at once, and again by onPlayStop when the player reports the stop.
     */
    private void stopMusic(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            playState = 0;
            Log.e(TAG, "stop play == stopMusicPlay");
        }
    }

    /**
     * A tap on a different row plays it and highlights it. A tap on the current row toggles: play
     * when stopped, stop when playing. An index outside playList also takes the toggle branch,
     * which acts on currentIndex.
     */
    private void selectMusic(int i) {
        if (currentIndex != i && playList.size() > i) {
            Bundle bundle;
            bundle = new Bundle();
            bundle.putInt("musicState", STATE_PLAY);
            bundle.putInt("musicNum", i);
            bundle.putString("musicName", playList.get(i).getSongName());
            handleCommand(bundle);
            currentIndex = i;
            playListAdapter.setSelectedPosition(i);
        } else {
            if (playState == 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("musicState", STATE_PLAY);
                bundle.putInt("musicNum", currentIndex);
                handleCommand(bundle);

            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("musicNum", i);
                bundle.putInt("musicState", STATE_PAUSE);
                handleCommand(bundle);
            }
        }
    }

    /**
     * Queries MediaStore audio sorted by title key and keeps rows flagged as music that last at
     * least 30 seconds. duration / 30000 is integer division, so 29999 ms gives 0 and is dropped
     * while 30000 ms gives 1 and is kept.
     */
    public List<SongInfo> scanLocalMusic() {
        Cursor audioCursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
        List<SongInfo> mAudioList = new ArrayList<>();
        if (audioCursor.moveToFirst()) {
            for (int i = 0; i < audioCursor.getCount(); i++) {
                SongInfo audioInfo = new SongInfo();
                long id = audioCursor.getLong(audioCursor.getColumnIndex(MediaStore.Audio.Media._ID));
                String title = audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                String artist = audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                long duration = audioCursor.getLong(audioCursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                long size = audioCursor.getLong(audioCursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
                String url = audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                String album = audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                long albumid = audioCursor.getLong(audioCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                int islocation = audioCursor.getInt(audioCursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
                if (islocation != 0 && duration / (30 * 1000) >= 1) {
                    // The media id, duration, size, album name and album id go into setStartTime,
                    // setPlayPosition, setDuration, setLyricUrl and setEndTime; code reading these
                    // SongInfo fields must use the same mapping.
                    audioInfo.setStartTime(id);
                    audioInfo.setSongName(title);
                    audioInfo.setSingerName(artist);
                    audioInfo.setPlayPosition(duration);
                    audioInfo.setDuration(size);
                    audioInfo.setPath(url);
                    audioInfo.setLyricUrl(album);
                    audioInfo.setEndTime(albumid);
                    mAudioList.add(audioInfo);
                }
                // Runs for each row, kept or not, so the loop covers all getCount() rows.
                audioCursor.moveToNext();
            }
        }
        return mAudioList;
    }


    public int getPlayMode() {
        return playMode;
    }

    private static final String TAG = LiveMusicPlayer.class.getSimpleName();

    public void dismissPlayDialog() {
        if (playDialog != null && playDialog.isShowing()) {
            playDialog.dismiss();
        }
    }

    /**
     * Creates the player if needed, initialises it and installs the callback that keeps playState
     * current and advances at the end of a song. If the native library cannot be loaded, the
     * UnsatisfiedLinkError is reported and a toast shown, and mediaPlayer stays set.
     */
    public void initPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new ZegoMediaPlayer();
        }
        try {
            mediaPlayer.init(1);
            mediaPlayer.setCallback(new IZegoMediaPlayerCallback() {
                @Override
                public void onPlayStart() {
                    Log.e(TAG, "onPlayStart");
                    setPlayState(1);
                }

                @Override
                public void onPlayStop() {
                    Log.e(TAG, "onPlayStop");
                    setPlayState(0);
                }

                @Override
                public void onPlayPause() {
                    Log.e(TAG, "onPlayPause");
                }

                @Override
                public void onPlayResume() {
                    Log.e(TAG, "onPlayResume");
                }

                @Override
                public void onPlayError(int i) {
                    Log.e(TAG, "onPlayError i=" + i);
                    ToastUtils.showToastWithFallback(NineShowApplication.appContext, "播放失败，请重新开播尝试");
                    setPlayState(0);
                }

                @Override
                public void onVideoBegin() {
                    Log.e(TAG, "onVideoBegin");
                }

                @Override
                public void onAudioBegin() {
                    Log.e(TAG, "onAudioBegin");
                }

                // Order mode moves to the next song and shuffle picks a random one. Single-cycle
                // does nothing here, because that file was started with looping on. The work is
                // posted to messageHandler, so playback changes and the highlight update run on
                // the handler's thread.
                @Override
                public void onPlayEnd() {
                    Log.e(TAG, "onPlayEnd");
                    switch (getPlayMode()) {
                        case LiveMusicPlayer.MODE_ORDER:
                            messageHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    playNext();
                                    refreshSelection();
                                }
                            });
                            break;
                        case LiveMusicPlayer.MODE_SHUFFLE:
                            messageHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    playRandom();
                                    refreshSelection();
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onProcessInterval(long l) {
                }

                @Override
                public void onBufferBegin() {
                    Log.e(TAG, "onBufferBegin");
                }

                @Override
                public void onBufferEnd() {
                    Log.e(TAG, "onBufferEnd");
                }

                @Override
                public void onSnapshot(Bitmap bitmap) {
                    Log.e(TAG, "onSnapshot");
                }

                @Override
                public void onLoadComplete() {
                    Log.e(TAG, "onLoadComplete");
                }

                @Override
                public void onSeekComplete(int i, long l) {
                    Log.e(TAG, "onSeekComplete");
                }
            });
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "UnsatisfiedLinkError ");
            ErrorReporter.getInstance().report();
            ToastUtils.showToastWithFallback(NineShowApplication.appContext, "播放失败，请重新开播尝试");
            e.fillInStackTrace();
        }
    }

    /**
     * Moves currentIndex forward and wraps to 0 at or past the last index: with 4 songs, index 3
     * becomes 0, and an index left past the end by removals also restarts at 0.
     */
    public void playNext() {
        String path = "";
        if (playList.size() == 0) {
            return;
        } else {
            if (currentIndex >= playList.size() - 1) {
                currentIndex = 0;
                path = playList.get(currentIndex).getPath();
            } else {
                currentIndex++;
                path = playList.get(currentIndex).getPath();
            }
        }

        // A missing file is removed and the list saved, and the method returns without starting
        // anything.
        if (!fileExists(path)) {
            ToastUtils.showToast(NineShowApplication.appContext, "音乐文件已经被删除掉了！");
            playList.remove(currentIndex);
            settings.setMusicList(playList);
            if (scanListAdapter != null) {
                scanListAdapter.notifyDataSetChanged();
            }
            return;
        }
        Log.e(TAG, "play == " + path);
        if (mediaPlayer != null) {
            if (playState == 1) {
                mediaPlayer.stop();
            }
            mediaPlayer.start(path, playMode == MODE_SINGLE_CYCLE);
        }
    }

    public void playRandom() {
        // Picks a start index with nextInt(size), so the result is 0 to size - 1. With 4 songs
        // it returns 0, 1, 2 or 3. A single-song list skips Random and always returns 0.
        int start = playList.size() == 1 ? 0 : new Random().nextInt(playList.size());
        playAt(start);
    }

    /**
     * Replays the song at currentIndex from outside the dialogs and shows the playing icon;
     * playPauseButton must already exist, so the play dialog has to have been built.
     */
    public void resumePlayback() {
        manualStop = 1;
        playAt(currentIndex);
        playPauseButton.setBackgroundResource(R.drawable.miusic_stop_paly);
    }

    /**
     * A key-down Enter hides the keyboard and searches for the typed text, or shows a toast when
     * the field is empty, and the key is consumed either way; other keys pass through.
     */
    private void setupSearchInput(View view) {
        final EditText searchInput = (EditText) view.findViewById(R.id.search_input);
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // 隐藏软键盘
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    Editable searchContent = searchInput.getText();
                    if (TextUtils.isEmpty(searchContent)) {
                        ToastUtils.showToast(activity, "您没有输入关键字");
                    } else {
                        searchMusic(searchContent.toString());
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Matches song names by a case-sensitive indexOf substring test. Matches replace the adapter's
     * list; with no match, the displayed list stays as it was and a toast appears.
     */
    private void searchMusic(String musicName) {
        if (scannedSongs != null && scannedSongs.size() > 0) {
            searchResults.clear();
            for (int i = 0; i < scannedSongs.size(); i++) {
                int index = scannedSongs.get(i).getSongName().indexOf(musicName);
                if (index != -1) {
                    searchResults.add(scannedSongs.get(i));
                }
            }
            if (searchResults.size() > 0) {
                List<SongInfo> songList = markSelectedSongs(searchResults);
                scanListAdapter.replaceMusics((ArrayList<SongInfo>) songList);
            } else {
                ToastUtils.showToast(activity, "没有搜索到相关的曲目");
            }
        } else {
            ToastUtils.showToast(activity, "当前列表为空");
        }
    }

    @Override
    public void onReceive(String action, int code, Bundle bundle) {
        // Adds nothing to the base class handling.
        super.onReceive(action, code, bundle);
    }

    /**
     * Connects the scan list to playList: the adapter's onResult adds a song to the front and
     * onStateChanged removes it. The play dialog picks up the changes when this dialog is
     * dismissed.
     */
    private void bindScanList(ListView music_lv, List<SongInfo> songs) {
        scanListAdapter = new MusicListAdapter(activity, songs, new PositionListener() {
            @Override
            public void onStateChanged(int i) {
                toggleSongInPlaylist(i);
            }

            @Override
            public void onResult(int i) {
                // Tells which list the scan adapter is showing. If it holds fewer items than
                // scannedSongs.size(), it is treated as showing searchResults. For example, 10
                // scanned songs with 9 shown means search mode, so index i is looked up in
                // searchResults rather than scannedSongs.
                if (scanListAdapter.getMusics().size() < scannedSongs.size()) {
                    // Added at index 0, so each song already in playList moves up one index;
                    // pendingPath lets bindPlayList find the current song again.
                    playList.add(0, searchResults.get(i));
                } else {
                    playList.add(0, scannedSongs.get(i));
                }
                scanListAdapter.notifyDataSetChanged();
                if (playListAdapter != null) {
                    messageHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            playListAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void onProgress(int i) {
            }
        });
        music_lv.setAdapter(scanListAdapter);
        // Saves playList, then shows and rebinds the play list, or hides it when the list is
        // empty; 0 and 4 are View.VISIBLE and View.INVISIBLE.
        scanDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                settings.setMusicList(playList);
                if (playList != null && playList.size() > 0) {
                    ViewUtils.setVisibilityOrToggle(playMusicLayout, 0);
                    LiveMusicPlayer.this.bindPlayList();
                } else {
                    ViewUtils.setVisibilityOrToggle(playMusicLayout, 4);
                }
            }
        });
    }

    /**
     * Runs the recursive file scan off the main thread.
     */
    public class ScanThread extends Thread {
        @Override
        public void run() {
            scanDirectory(new File(scanRootPath));
        }
    }

    /**
     * Walks the tree depth-first, keeping subdirectories and names that end in .mp3, a
     * case-sensitive test. Regular files larger than minMusicSize that were not added before go to
     * addScannedSong.
     */
    private void scanDirectory(File file) {
        if (scanCancelled) return;
        File[] files = file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.isDirectory())
                    return true;
                String name = file.getName();
                return (name.endsWith(".mp3"));
            }
        });
        // listFiles gives null for a path it cannot list, and such a directory is skipped.
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    if (!scannedFilePaths.contains(f.getAbsolutePath())) {
                        if (f.length() > minMusicSize) {
                            Logger.logError("打印大小-" + f.length());
                            addScannedSong(f.toString());
                        }
                    }
                } else {
                    scanDirectory(f);
                }
                Logger.logError("循环扫描------");
            }
            // Each finished directory pushes the done message 2 seconds out and replaces the
            // earlier one, so it fires only after 2 seconds in which no directory finishes. The
            // handler is read once into a local so the null check and both calls use the same
            // reference.
            Handler handler = messageHandler;
            if (handler != null) {
                handler.removeMessages(MSG_SCAN_DONE);
                handler.sendEmptyMessageDelayed(MSG_SCAN_DONE, 2000);
            }
        }
    }

    /**
     * Removes playList entries whose path matches the tapped song, then posts a play-list refresh.
     */
    private void toggleSongInPlaylist(int position) {

        int playlistSize = scanListAdapter.getMusics().size();
        // Uses the same rule as onResult. An adapter shorter than scannedSongs.size() means
        // position refers to searchResults. Both places must stay in step, or a position will be
        // looked up in the wrong list.
        int scannSongsize = scannedSongs.size();
        if (playlistSize < scannSongsize) {
            for (int i = 0; i < playList.size(); i++) {
                if (searchResults.get(position).getPath().equals(playList.get(i).getPath())) {
                    playList.remove(i);
                }
            }
        } else {
            if (playList.size() > 0) {
                for (int i = 0; i < playList.size(); i++) {
                    if (scannedSongs.get(position).getPath().equals(playList.get(i).getPath())) {
                        playList.remove(i);
                    }
                }
            } else {
                // In full-list mode with an empty playlist, only a toast appears.
                ToastUtils.showToast(activity, "列表中没有歌曲了");
            }
        }
        if (playListAdapter != null) {
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    playListAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Sets the selected flag on each song whose path appears in playList and returns the same list
     * object. Flags are only set here, never cleared.
     */
    private List<SongInfo> markSelectedSongs(List<SongInfo> songs) {
        if (playList != null && playList.size() > 0 && songs.size() > 0) {
            for (int i = 0; i < playList.size(); i++) {
                for (int j = 0; j < songs.size(); j++) {
                    if (isSameSong(playList.get(i), songs.get(j))) {
                        songs.get(j).setSelected(true);
                    }
                }
            }
            listedPaths.clear();
            for (int i = 0; i < songs.size(); i++) {
                String path = songs.get(i).getPath();
                listedPaths.add(path);
            }
        }
        return songs;
    }

    /**
     * Single-song form of markSelectedSongs, used by addScannedSong on the scan thread.
     */
    private SongInfo markSelected(SongInfo s) {
        if (playList != null && playList.size() > 0) {
            for (int i = 0; i < playList.size(); i++) {
                if (isSameSong(playList.get(i), s)) {
                    s.setSelected(true);
                }
            }
        }
        return s;
    }

    /**
     * Songs match by path alone; a null argument gives false.
     */
    private boolean isSameSong(SongInfo a, SongInfo b) {
        return a != null && b != null && a.getPath().equals(b.getPath());
    }

    @Override
    public boolean shouldRegister() {
        return true;
    }

    @Override
    public void configureFilter(IntentFilter intentFilter) {
        super.configureFilter(intentFilter);
        intentFilter.addAction("replace_the_songs");
        intentFilter.addAction("update_playback_jacket");
        intentFilter.addAction("updata_list_music");
    }

    /**
     * Runs on the scan thread. It records the path first so the file is never offered again, reads
     * title and artist from the file's tags, and falls back to the file name and a default artist.
     * scannedSongs and the adapter are only changed on the UI thread.
     */
    private void addScannedSong(String path) {
        final String artistName = "未知艺术家", defaultSongName = "未知歌曲";
        scannedFilePaths.add(path);
        String singerName = null, songName = defaultSongName;
        if (retriever == null)
            retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            songName = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            singerName = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Without a title tag, the name is cut before ".mp3": song.mp3 gives song. scanDirectory
        // only passes names ending in .mp3, so indexOf finds it.
        if (TextUtils.isEmpty(songName)) {
            File f = new File(path);
            songName = f.getName().substring(0, f.getName().indexOf(".mp3"));
        }
        String musicName = !TextUtils.isEmpty(singerName) ? singerName : artistName;

        final SongInfo newSong = new SongInfo();
        newSong.setPath(path);
        newSong.setSongName(songName);
        newSong.setSingerName(musicName);
        final SongInfo song = markSelected(newSong);
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                scannedSongs.add(song);
                if (scanListAdapter != null) {
                    scanListAdapter.addMusic(song);
                }
            }
        });
    }

    /**
     * Shows a reverb picker whose checked button comes from ConfigStore, 0 for original sound to 4
     * for KTV. A change enables reverb through ZegoAudioProcessing with a reverb mode, or disables
     * it for original sound, and saves the chosen index. A new dialog is built on each call.
     */
    public void showSoundEffectDialog(Activity context) {
        if (mediaPlayer == null) {
            initPlayer();
        }
        final AlertDialog dialog1 = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        dialog1.show();
        dialog1.setCancelable(false);
        dialog1.setCanceledOnTouchOutside(true);
        Window window = dialog1.getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.mbplay_sound_effect, null);
        WindowManager.LayoutParams params = dialog1.getWindow().getAttributes();
        params.width = NineShowApplication.getScreenWidth(context);
        dialog1.getWindow().setAttributes(params);
        window.setContentView(view);
        window.setWindowAnimations(R.style.bottomAnimation);
        window.setGravity(Gravity.BOTTOM);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        View tvDissmiss = view.findViewById(R.id.iv_dismiss);
        tvDissmiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog1.isShowing()) {
                    dialog1.cancel();
                }
            }
        });
        RadioButton originalSound = (RadioButton) view.findViewById(R.id.bt_original);
        RadioButton getVacantSound = (RadioButton) view.findViewById(R.id.bt_vacant);
        RadioButton getFarAwaySound = (RadioButton) view.findViewById(R.id.bt_faraway);
        RadioButton getTalkShow = (RadioButton) view.findViewById(R.id.bt_talkshow);
        RadioButton getKTV = (RadioButton) view.findViewById(R.id.bt_ktv);

        RadioGroup group = (RadioGroup) view.findViewById(R.id.effect_group);
        int type = ConfigStore.getInstance().getMbplaySoundEffect();
        // A stored value outside 0-4 leaves each button unchecked.
        switch (type) {
            case 0:
                originalSound.setChecked(true);
                break;
            case 1:
                getVacantSound.setChecked(true);
                break;
            case 2:
                getFarAwaySound.setChecked(true);
                break;
            case 3:
                getTalkShow.setChecked(true);
                break;
            case 4:
                getKTV.setChecked(true);
                break;
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ZegoAudioReverbParam param = null;
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.bt_original:
                        ZegoAudioProcessing.enableReverb(false, ZegoAudioReverbMode.SOFT_ROOM);
                        ConfigStore.getInstance().setMbplaySoundEffect(0);
                        ToastUtils.showToastWithFallback(NineShowApplication.appContext, "已切换为原声模式");
                        break;
                    case R.id.bt_vacant:
                        param = new ZegoAudioReverbParam();
                        param.damping = 1.0f;
                        param.dryWetRatio = 0.5f;
                        param.reverberance = 0.5f;
                        param.roomSize = 0.5f;
                        ZegoAudioProcessing.enableReverb(true, ZegoAudioReverbMode.CONCERT_HALL);
                        ConfigStore.getInstance().setMbplaySoundEffect(1);
                        ToastUtils.showToastWithFallback(NineShowApplication.appContext, "已切换为空灵模式");
                        break;
                    case R.id.bt_faraway:
                        param = new ZegoAudioReverbParam();
                        param.reverberance = 0.8f;
                        param.roomSize = 0.3f;
                        param.damping = 1.25f;
                        param.dryWetRatio = 1.0f;
                        ZegoAudioProcessing.enableReverb(true, ZegoAudioReverbMode.LARGE_AUDITORIUM);
                        ConfigStore.getInstance().setMbplaySoundEffect(2);
                        ToastUtils.showToastWithFallback(NineShowApplication.appContext, "已切换为悠远模式");
                        break;
                    case R.id.bt_talkshow:
                        ZegoAudioProcessing.enableReverb(true, ZegoAudioReverbMode.SOFT_ROOM);
                        ConfigStore.getInstance().setMbplaySoundEffect(3);
                        ToastUtils.showToastWithFallback(NineShowApplication.appContext, "已切换为脱口秀模式");
                        break;
                    case R.id.bt_ktv:
                        param = new ZegoAudioReverbParam();
                        param.reverberance = 1.0f;
                        param.roomSize = 0.5f;
                        param.damping = 2;
                        param.dryWetRatio = 0.75f;
                        ZegoAudioProcessing.enableReverb(true, ZegoAudioReverbMode.WARM_CLUB);
                        ConfigStore.getInstance().setMbplaySoundEffect(4);
                        ToastUtils.showToastWithFallback(NineShowApplication.appContext, "已切换为KTV模式");
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Passes the 0-100 bar value to the player; an UnsatisfiedLinkError from the native call is
     * caught, so moving the bar does not crash when the library is missing.
     */
    private void setVolume(int i) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(i);
                Log.e(TAG, "adjustVolume =" + i);
            }
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiverReady() {
        if (shouldRegister()) {
            BroadcastManager.getInstance().getDispatcher().unregisterReceiver(receiver);
        }
    }

    /**
     * Returns false when the path does not exist, or when building the File throws, for example
     * the NullPointerException from new File(null). It checks existence only, not whether the file
     * can be read.
     */
    public boolean fileExists(String path) {
        try {
            File f = new File(path);
            if (!f.exists()) {
                Logger.logError("音乐文件已经不存在！");
                return false;

            }
        } catch (Exception e) {
            Logger.logError("音乐文件已经不存在！");
            return false;
        }
        return true;
    }

    /**
     * 处理收到的指令
     *
     * @param bundle
     */
    private void handleCommand(Bundle bundle) {
        // musicState picks the action, musicNum the song and adjustvolume the level; a missing key
        // reads as 0. A musicState of 1 plays a random song. Each command ends with
        // refreshSelection, so the highlighted row follows currentIndex.
        int musicState = bundle.getInt("musicState", 0);
        int songNum = bundle.getInt("musicNum");
        int volume = bundle.getInt("adjustvolume");
        switch (musicState) {
            case com.ixvavel.sixninexiu.common.util.LiveMusicPlayer.STATE_PLAY:
                //播放
                playAt(songNum);
                break;
            case com.ixvavel.sixninexiu.common.util.LiveMusicPlayer.STATE_PAUSE:
                //暂停
                stopMusic(songNum);
                break;
            case com.ixvavel.sixninexiu.common.util.LiveMusicPlayer.STATE_LAST:
                playPrevious();
                //播放上一首
                break;
            case com.ixvavel.sixninexiu.common.util.LiveMusicPlayer.STATE_NEXT:
                //播放下一曲
                playNext();
                break;
            case com.ixvavel.sixninexiu.common.util.LiveMusicPlayer.STATE_STOP:
                //暂停。停止播放
                stopMusic(songNum);
                break;
            case com.ixvavel.sixninexiu.common.util.LiveMusicPlayer.STATE_VOLUME:
                //调节音量
                setVolume(volume);
                break;
            case 1:
                playRandom();
                break;
            default:
                break;
        }
        refreshSelection();
    }
}
