/*
 * Shows live-room gift and event effects, and also wraps a few server calls about rooms, reports
 * and blacklists. Gift messages enter through handleGiftMessage, which sorts them by resource type
 * into SVGA playback, delayed handler messages that open full-screen web pages, or a point-pattern
 * group effect. The handler then dispatches on the message code to showGiftWebView or
 * playGroupEffect. A group effect maps the gift count to a tier, parses that tier's point file on
 * a worker thread, and posts the image layout back to the effect layer. Most one-off effects build
 * a transparent WebView through createGiftWebView, add it to a container, and remove it after a
 * fixed delay. Several fields carry state from one call to the next: the view size, the burst
 * timing fields, and pointsCount, which parsing writes and the group effect reads.
 */
package com.ixvavel.sixninexiu.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;
import com.ixvavel.sixninexiu.bean.Position;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.svga.LiveSvgManager;
import com.ixvavel.sixninexiu.view.GiftWebView;
import com.ixvavel.sixninexiu.view.ScrollTextView;
import com.ixvavel.sixninexiu.view.TextViewRunway;
import com.opensource.svgaplayer.SVGAImageView;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class GiftEffectHelper {
    /**
     * Message codes read by the handler: the group code starts the point-pattern effect, and the
     * single code opens the gift's web page.
     */
    public static final int MSG_GIFT_GROUP = 4003;
    public static final int MSG_GIFT_SINGLE_2 = 4005;
    /**
     * Upper limit on children in the target container for showScatteredWebViews; above it the
     * whole batch is dropped.
     */
    private static final int  MAX_CHILD_COUNT = 60;

    /**
     * Used by the handler only to get a Context for finding the gift zip directory.
     */
    private RelativeLayout rootLayout;
    /**
     * Default target for showGiftWebView, both through the handler and directly, and for
     * showActivityEffect.
     */
    private FrameLayout effectLayer;
    private TextView fansCountView;
    /**
     * Set by handleGiftMessage and setViewSize; viewWidth is passed on to playGroupEffect as the
     * surface width.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Written by parsePositions from the first attribute of the points tag, and then passed as max
     * to playPointEffect on the same worker thread.
     */
    private int pointsCount;
    /**
     * Stagger multiplier for high-price bursts that arrive less than 10 s apart. It grows by one
     * per scheduled message up to 5, and resets to 0 after a quiet gap.
     */
    private int delayStep = 0;
    /**
     * Time at which the first message of the latest high-price burst was sent; the next burst
     * measures its 10 s window from here.
     */
    private long lastSendTime = 0;
    private long currentTime = 0;


    public GiftEffectHelper(RelativeLayout rootLayout, FrameLayout layer) {
        this.rootLayout = rootLayout;
        this.effectLayer = layer;
    }

    /**
     * 随机生成顶部高度
     */
    private int randomTopMargin(int surfaceHeight) {
        // Picks one of five evenly spaced bands below a 50 px top gap. For example, surfaceHeight
        // 550 gives size 100, candidates 0, 100, 200, 300 and 400, and a result between 50 and
        // 450. The list is rebuilt on each call, so remove only acts as a random pick, and two
        // calls in a row can return the same band.
        Random random = new Random();
        LinkedList<Integer> padding = new LinkedList<>();
        int size=(surfaceHeight-50)/5;
        Log.e("surfaceHeight", surfaceHeight+"");
        Log.e("qwertyuiop", size+"");
        for(int i=0;i<5;i++){
            padding.add(i*size);
        }
        return padding.remove(random.nextInt(padding.size()))+50;
    }

    /**
     * 解析礼物xml文件动态点
     */
    private List<Position> parsePositions(InputStream inputStream) {
        // Streams the XML. A points start tag sets pointsCount, and each point start tag creates a
        // Position whose x and y come from its first and second attributes by index, not by name.
        // The Position is appended at the matching end tag. Any exception, such as bad XML or a
        // non-numeric attribute, is logged and the method returns null. The list is created at
        // START_DOCUMENT, so it exists before any point is added.
        XmlPullParser parser = Xml.newPullParser();
        List<Position> positions = null;
        Position pn = null;
        try {
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        positions = new ArrayList<>();
                        break;
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("points")) {
                            pointsCount = Integer.parseInt(parser.getAttributeValue(0));
                        } else if (parser.getName().equals("point")) {
                            pn = new Position();
                            pn.setX(Integer.parseInt(parser.getAttributeValue(0)));
                            pn.setY(Integer.parseInt(parser.getAttributeValue(1)));
                        } else if (parser.getName().equals("points")) {
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("point")) {
                            // Adding at the end tag, not the start tag, keeps each point paired
                            // with the Position built for it, then clears the reference.
                            positions.add(pn);
                            pn = null;
                        }
                        break;
                }
                eventType = parser.next();
            }
            return positions;
        } catch (Exception e) {
            Logger.logError("Exception = "+e.toString());
        }
        return null;
    }

    /**
     * 达到某种价格的财富值
     * @param viewGroup
     * @param type  500 或 2000
     */
    public void showWealthEffect(final ViewGroup viewGroup, int type) {
        String weatlth = "";
        switch (type) {
            case 500:
                weatlth = "https://img.liveshow.example/resource/mobile/html5/effect_wealth_god/index.html";
                break;
            case 2000:
                weatlth = "https://img.liveshow.example/resource/mobile/html5/effect_wealth_2000god/index.html";
                break;
        }

        // The page is centred over the whole container and removed after 20 s, whether or not it
        // finished loading.
        final GiftWebView webView = createGiftWebView(viewGroup.getContext());
        webView.loadUrl(weatlth);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rl.addRule(RelativeLayout.CENTER_IN_PARENT);
        viewGroup.addView(webView, rl);
        viewGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewGroup.removeView(webView);
            }
        }, 20000);
    }

    /**
     * 显示累充h5
     */
    public void showActivityEffect(ChatMessage chatMessage) {
        // The page path comes from the message's resource name. The view is centred horizontally,
        // sized to its content, and removed from the effect layer after 20 s.
        final GiftWebView webView = createGiftWebView(effectLayer.getContext());
        webView.loadUrl("https://img.liveshow.example/resource/mobile/activity/h5/"+chatMessage.getResource()+"/index.html");
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
        effectLayer.addView(webView, rl);
        effectLayer.postDelayed(new Runnable() {
            @Override
            public void run() {
                effectLayer.removeView(webView);
            }
        }, 20000);
    }

    /*===============本地点随机功能============================*/
    private int[] pickRandomOffsets(Random random, LinkedList<Integer> xOffsets, LinkedList<Integer> yOffsets) {
        // Removes one random entry from each list and returns them as {x, y}. Because entries are
        // removed, no x and no y repeats within one batch. Both lists must be non-empty, since
        // nextInt(0) throws IllegalArgumentException; showScatteredWebViews checks this in its
        // loop condition.
        return new int[] { xOffsets.remove(random.nextInt(xOffsets.size())).intValue(), yOffsets.remove(random.nextInt(yOffsets.size())).intValue() };
    }

    /**
     * 按点位摆放礼物图片并淡出
     */
    private void playPointEffect(final FrameLayout effectLayer, List<Position> position,Uri uri, int max, int sum) {
        // Builds one 20 dp ImageView per position, all showing the gift image. Points are scaled
        // from a 720×540 design grid to the screen width and a 4:3 height. One random offset from
        // 0 to 79 shifts the whole pattern up and left before scaling. Example: screenWidth 1080
        // gives xScale 1.5 and a height of 810, so yScale is 1.5; point (200,100) with offset 30
        // then gets margins 255 and 105.
        final List<View> views = new ArrayList<>();
        int width = NineShowApplication.screenWidth;
        float xScale = (float)width / 720f;
        // Integer division runs first, so widths that are not a multiple of 4 are rounded down
        // before multiplying by 3; for example 1081 / 4 × 3 = 810.
        float yScale = (float)(width / 4 * 3) / 540F;
        int offset = new Random().nextInt(80);
        for (int i = 0; i < position.size(); i++) {
            ImageView im = new ImageView(effectLayer.getContext());
            im.setImageURI(uri);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(CommonUtils.dpToPx(effectLayer.getContext(),20), CommonUtils.dpToPx(effectLayer.getContext(),20));
            params.leftMargin = (int)((float)(position.get(i).getX() - offset) * xScale);
            params.topMargin = (int)((float)(position.get(i).getY() - offset) * yScale);
            im.setLayoutParams(params);
            views.add(im);
        }

        // The views are only built on the caller's worker thread. All changes to the view tree are
        // posted so that they run on the UI thread that owns effectLayer.
        effectLayer.post(new Runnable() {
            @Override
            public void run() {
                // The cast requires the effect layer's parent to be a RelativeLayout. The layer is
                // resized to the screen width and a 4:3 height, matching the scale used for the
                // margins.
                RelativeLayout.LayoutParams layerParam = (RelativeLayout.LayoutParams) effectLayer.getLayoutParams();
                layerParam.width = NineShowApplication.screenWidth;
                layerParam.height = (NineShowApplication.screenWidth / 4 * 3);
                effectLayer.setLayoutParams(layerParam);
                // Clears any earlier pattern so that two group effects never stack on the layer.
                effectLayer.removeAllViews();
                for (int i = 0; i < position.size(); i++) {
                    effectLayer.addView(views.get(i));
                }
                // The animation runs on the whole layer rather than on each image, so every point
                // animates together. When it ends, all the images are removed at once.
                Animation animation = AnimationUtils.loadAnimation(effectLayer.getContext(), R.anim.alpha);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        effectLayer.removeAllViews();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                effectLayer.startAnimation(animation);
            }
        });
    }

    public interface EnterRoomCallback {
        void onSuccess(RoomInfo roomInfo);
        void onFailure();
    }

    /**
     * A null room returns silently and no callback is fired. Otherwise a signed GET carries the
     * room id, and the callback, which must be non-null, receives exactly one onSuccess or
     * onFailure call.
     */
    public static void requestEnterRoom(final RoomInfo roomInfo, final EnterRoomCallback enterRoomCallback) {
        if (roomInfo == null) {
            return;
        }
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", roomInfo.getRid());
        client.getSigned("https://api.liveshow.example/api/getroomc/get", params,new BaseJsonHttpResponseHandler<EnterRoomResultInfo>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  EnterRoomResultInfo object) {

                // A null object means parseResponse could not read the JSON, so a successful HTTP
                // reply is still reported as a failure.
                if (object != null) {
                    enterRoomCallback.onSuccess(object.getData());
                } else {
                    enterRoomCallback.onFailure();
                }
            }

            @Override
            protected EnterRoomResultInfo parseResponse(String rawJsonData,
                                                        boolean isFailure) throws Throwable {
                Logger.logDebug("LiveUtil", "获取token 信息 "+rawJsonData);
                // Runs before onSuccess or onFailure. A JsonSyntaxException is printed and
                // swallowed, and null is returned.
                Gson gson = new GsonBuilder().create();
                EnterRoomResultInfo tokenInfo = null;
                try {
                    tokenInfo = gson.fromJson(rawJsonData,
                            EnterRoomResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return tokenInfo;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, EnterRoomResultInfo errorResponse) {

                enterRoomCallback.onFailure();
            }
        });
    }
    /**
     * 创建礼物动画显示的WebView
     */
    @SuppressLint("NewApi")
    private GiftWebView createGiftWebView(final Context context) {
        // Enables JavaScript and a wide viewport, gives the view a transparent background, and
        // renders it in a software layer on API 11 and above. On a load error the view hides
        // itself but stays in its parent until the caller's delayed removal runs.
        final GiftWebView webView = new GiftWebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= 11) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                view.setVisibility(View.GONE);
            }
        });
        return webView;
    }

    /**
     * 银魔幻
     * @param url
     * @param count
     * @param viewGroup
     * @param width
     * @param height
     */
    public void showScatteredWebViews(String url, int count, final ViewGroup viewGroup, int width, int height) {
        // Places up to count web views, at most 20 because each pool holds 20 slots, at distinct
        // random positions on a 30-step grid. Left margins run from 0 to 19 × width/30; with width
        // 300 they fall between 0 and 190. Each view is width × height in size and is hidden and
        // removed after 5 s.
        if (viewGroup.getChildCount() > MAX_CHILD_COUNT) {
            return;
        }
        Random random = new Random();
        int w = width / 30;
        int h = height / 30;
        LinkedList<Integer> random_x = new LinkedList<Integer>();
        LinkedList<Integer> random_y = new LinkedList<Integer>();
        for (int i = 0; i < 20; i++) {
            random_x.add(i * w);
            random_y.add(i * h);
        }
        for (int i = 0; i < count && !random_x.isEmpty() && !random_y.isEmpty(); i++) {
            final WebView webView = createGiftWebView(viewGroup.getContext());
            webView.loadUrl(url);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlp.width = width;
            rlp.height = height;
            int[] offsets = pickRandomOffsets(random, random_x, random_y);
            rlp.leftMargin = offsets[0];
            rlp.topMargin = offsets[1];
            webView.setLayoutParams(rlp);
            viewGroup.addView(webView);
            viewGroup.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.setVisibility(View.GONE);
                    viewGroup.removeView(webView);
                }
            }, 5000);
        }
    }

    /**
     * 播放动态点随机模式
     * @param file
     * @param sum
     * @param effectLayer
     * @param surfaceWidth
     */
    public void playGroupEffect(final File file, final int sum, final int max, final FrameLayout effectLayer, double surfaceWidth) {
        // Runs on a new thread so that asset reading and parsing stay off the caller's thread. The
        // sum becomes a tier, the tier selects an asset file, and the parsed points go to
        // playPointEffect, which posts its UI work. The handler already passes a tier as sum, and
        // getGroupCount maps every tier to itself (50→50, 99→99, 188→188 and so on), so the tier
        // is unchanged.
        new Thread(){
            @Override
            public void run() {
                super.run();
                int groupCount = getGroupCount(sum);
                Logger.logError("groupCount = "+groupCount);
                // The file is this gift's image inside the zip directory the handler resolved; its
                // Uri is given to every ImageView.
                Uri uri = Uri.fromFile(file);
                InputStream is = null;
                AssetManager assetManager = effectLayer.getContext().getAssets();
                try {
                    switch (groupCount) {
                        case 50:
                            is = assetManager.open("v_50.xml");
                            break;
                        case 99:
                            is = assetManager.open("v_99.xml");
                            break;
                        case 188:
                            is = assetManager.open("v_188.xml");
                            break;
                        case 520:
                            is = assetManager.open("v_520.xml");
                            break;
                        case 1314:
                            is = assetManager.open("v_1314.xml");
                            break;
                        case 3344:
                            is = assetManager.open("v_3344.xml");
                            break;
                    }
                    // The stream is closed before the views are built. pointsCount was written by
                    // the parse just above, on this same thread.
                    if (is != null) {
                        List<Position> positions = parsePositions(is);
                        is.close();
                        playPointEffect(effectLayer, positions, uri, pointsCount, groupCount);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 各级别的礼物全屏显示
     * @param viewGroup
     * @param chatMessage
     */
    public void showGiftWebView(final ViewGroup viewGroup, final ChatMessage chatMessage) {
        // The page is chosen by gift id and centred horizontally. It is removed after the
        // message's play time in milliseconds, or after 20000 ms when the play time is -1.
        final GiftWebView webView = createGiftWebView(viewGroup.getContext());
        webView.loadUrl("https://img.liveshow.example/resource/mobile/html5/mgift"+chatMessage.getGid()+"/index.html");
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
        viewGroup.addView(webView, rl);
        viewGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewGroup.removeView(webView);
            }
        }, chatMessage.getPlayTime() == -1 ? 20000 : chatMessage.getPlayTime());
    }

    /**
     * The view set by setSvgaView and cleared by release.
     */
    SVGAImageView svgaImageView = null;
    private LiveSvgManager svgaManager = null;

    /**
     * Gets the singleton manager once, then points its callback at the given view on every call,
     * so the latest view wins.
     */
    public void  setSvgaView(SVGAImageView svgaImageView){
        this.svgaImageView=svgaImageView;
        if (svgaManager == null) {
            svgaManager = LiveSvgManager.Companion.getInstance();
        }
        svgaManager.setSVGAImageViewCallBack(svgaImageView);
    }
    /**
     * If setSvgaView was never called, the manager is fetched here and bound to whatever
     * svgaImageView holds at that moment.
     */
    private void playSvgaUrl(String url) {
        if (svgaManager == null) {
            svgaManager = LiveSvgManager.Companion.getInstance();
            svgaManager.setSVGAImageViewCallBack(svgaImageView);
        }

        svgaManager.startPlay(url);
    }
    private  boolean isPlaying = false;
    /**
     * 浮动飞屏
     * @param rlFlyRunway
     * @param content
     */
    public void showScrollMessage(final RelativeLayout rlFlyRunway, String content,final int svf_length,final int viewHeight) {
        // Builds a scrolling text view from the content, with large bitmaps substituted. Its
        // scroll width is svf_length, and its top margin is a random band from randomTopMargin
        // based on the viewHeight parameter, not the field. It is added to the runway and removed
        // after 14 s. initScroll is called before the text is set, and startScroll after.
        SpannableStringBuilder flyMessage = new SpannableStringBuilder(content);
        final ScrollTextView scrollTextView=new ScrollTextView(rlFlyRunway.getContext());
        scrollTextView.initScroll();
        scrollTextView.setScrollWidth(svf_length);
        scrollTextView.setText(TextFormatter.getInstance().replaceWithLargeBitmaps(flyMessage));
        scrollTextView.setTextColor(rlFlyRunway.getContext().getResources().getColor(R.color.fly_color));
        scrollTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rlFlyRunway.getResources().getDimensionPixelSize(R.dimen.fly_text_size));
        scrollTextView.startScroll();
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl.topMargin = randomTopMargin(viewHeight);
        Log.e("height___", rl.topMargin+"");
        scrollTextView.setLayoutParams(rl);
        rlFlyRunway.addView(scrollTextView);
        rlFlyRunway.postDelayed(new Runnable() {
            @Override
            public void run() {
                rlFlyRunway.removeView(scrollTextView);
            }
        }, 14000);
    }
    
    /*=============================播放 礼物 动画==================================*/
    @SuppressLint("HandlerLeak")
    public  Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            synchronized (msg) {
                final ChatMessage giftMessage = (ChatMessage) msg.obj;
                switch (msg.what) {
                    case MSG_GIFT_SINGLE_2:
                        showGiftWebView(effectLayer, giftMessage);
                        break;
                    case MSG_GIFT_GROUP:
                        // The image path is the zip directory plus "/mgift" and the gift id. The
                        // count is turned into a tier here and mapped to the same tier again
                        // inside playGroupEffect.
                        playGroupEffect(new File(CommonUtils.getZipDir(rootLayout.getContext()).getAbsolutePath() + "/mgift" + giftMessage.getGid()), getGroupCount(giftMessage.getGiftCount()),
                                12000, effectLayer, viewWidth);
                        break;
                }
            }
        }
    };
    /**
     * Returns the largest tier at or below sum, except that every count under 99 maps to 50,
     * including counts under 50. Examples: 75→50, 99→99, 300→188, 5000→3344.
     */
    public int getGroupCount(int sum) {
        int groupCount = 0;
        if (sum < 99) {
            groupCount = 50;
        } else if (sum < 188) {
            groupCount = 99;
        } else if (sum < 520) {
            groupCount = 188;
        } else if (sum < 1314) {
            groupCount = 520;
        } else if (sum < 3344) {
            groupCount = 1314;
        } else {
            groupCount = 3344;
        }
        return groupCount;
    }

    /**
     * Plays at once on the effect layer, without the handler's burst scheduling.
     */
    public void showGiftEffect(ChatMessage giftMessage) {
        showGiftWebView(effectLayer, giftMessage);
    }

    /**
     * 礼物动画播放分类
     * @param giftMessage
     */
    public void handleGiftMessage(ChatMessage giftMessage, int screenWidth, int screenHeight) {
        // Stores the view size, then sorts the gift. Type 1 with at least 50 gifts goes to the
        // group effect. Type 2 plays an SVGA when issvg is 1, and otherwise schedules web pages
        // only when the price is at least 20000. Any other type or price shows nothing.
        this.viewWidth = screenWidth;
        this.viewHeight = screenHeight;
        if (giftMessage.getResType() == 1) {
            if (giftMessage.getGiftCount() >= 50) {
                Message message = handler.obtainMessage();
                message.what = MSG_GIFT_GROUP;
                message.obj = giftMessage;
                handler.sendMessage(message);
            }
        } else if (giftMessage.getResType() == 2) {
            if(giftMessage.getIssvg()==1){
                playSvgaUrl("https://img.liveshow.example/resource/mobile/newSvga/mgift"+giftMessage.getGid()+".svga");
            }else {
                if (giftMessage.getGiftPrice() >= 20000) {
                    currentTime = System.currentTimeMillis();
                    long timeStep = currentTime - lastSendTime;
                    int length = 0;
                    // A burst within 10 s of the last one is staggered behind it. Example: the
                    // last burst was 3 s ago, delayStep is 0 and the count is 3. timeStep rises to
                    // 5000; i=0 gives delayStep 1 and a 5000 ms delay; i=1 gives 20000 + 2×5000 =
                    // 30000 ms; i=2 gives 40000 + 3×5000 = 55000 ms.
                    if (timeStep < 10000) {
                        // At most 20 plays are scheduled per message, spaced 20 s apart.
                        length = giftMessage.getGiftCount() < 20 ? giftMessage.getGiftCount() : 20;
                        for (int i = 0; i < length; i++) {
                            if (delayStep < 5) delayStep++;
                            Message msg = handler.obtainMessage();
                            msg.what = MSG_GIFT_SINGLE_2;
                            msg.obj = giftMessage;
                            if (timeStep < 5000) {
                                timeStep = 5000;
                            }
                            if (i == 0) {
                                handler.sendMessageDelayed(msg, delayStep * timeStep);
                                // Only the first message of a burst updates lastSendTime, so the
                                // 10 s window is measured from the start of a burst.
                                lastSendTime = System.currentTimeMillis();
                            } else {
                                handler.sendMessageDelayed(msg, i * 20000 + delayStep * timeStep);
                            }
                        }
                    } else {
                        // After a gap of 10 s or more the stagger resets. The first page plays at
                        // once and the rest follow every 20 s; a count of 3 gives 0, 20000 and
                        // 40000 ms.
                        delayStep = 0;
                        length = giftMessage.getGiftCount() < 20 ? giftMessage.getGiftCount() : 20;
                        for (int i = 0; i < length; i++) {
                            Message msg = handler.obtainMessage();
                            msg.what = MSG_GIFT_SINGLE_2;
                            msg.obj = giftMessage;
                            if (i == 0) {
                                handler.sendMessage(msg);
                                lastSendTime = System.currentTimeMillis();
                            } else {
                                handler.sendMessageDelayed(msg, i * 20000);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 显示固定礼物播放
     * @param viewGroup
     */
    public void showFixedEffect(final ViewGroup viewGroup) {
        // Plays one fixed gift page over the whole container, centred, and removes it after 20 s.
        final GiftWebView webView = createGiftWebView(viewGroup.getContext());
        webView.loadUrl("https://img.liveshow.example/resource/mobile/html5/mgift2000165/index.html");
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rl.addRule(RelativeLayout.CENTER_IN_PARENT);
        viewGroup.addView(webView, rl);
        viewGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewGroup.removeView(webView);
            }
        }, 20000);
    }


    /**
     * 根据id显示礼物播放
     * @param viewGroup
     * @param giftId
     */
    public void showGiftById(final ViewGroup viewGroup, int giftId) {
        // Like showGiftWebView, but for any gift id and always with a 20 s lifetime.
        final GiftWebView webView = createGiftWebView(viewGroup.getContext());
        webView.loadUrl("https://img.liveshow.example/resource/mobile/html5/mgift" + giftId + "/index.html");
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
        viewGroup.addView(webView, rl);
        viewGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewGroup.removeView(webView);
            }
        }, 20000);
    }

    /**
     * Sets the fans label and removes all compound drawables from that view.
     */
    public void setFansCountText(TextView fans, TextView attionUser) {
        fans.setText("粉丝数");
        fans.setCompoundDrawables(null, null, null, null);
    }

    /**
     * 显示金锭
     * @param context
     */
    public void showIngotEffect(Context context, final ViewGroup contentView, int marginHeight, final int sum) {
        // The sum selects both the page (1 or 10 ingots) and how long it stays: 5 s for 1 and 4 s
        // for 10. The view is aligned to the parent's bottom and lifted by marginHeight.
        final GiftWebView ingotWebView = createGiftWebView(context);
        if (sum == 1) {
            ingotWebView.loadUrl("https://img.liveshow.example/resource/mobile/ios_html5/ingot/index.html");
        } else if (sum == 10) {
            ingotWebView.loadUrl("https://img.liveshow.example/resource/mobile/ios_html5/ingot_10/index.html");
        }
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rl.setMargins(0, 0, 0, marginHeight);
        rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ingotWebView.setLayoutParams(rl);
        contentView.addView(ingotWebView);
        if (sum == 1) {
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    contentView.removeView(ingotWebView);
                }
            }, 5000);
        } else if (sum == 10) {
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    contentView.removeView(ingotWebView);
                }
            }, 4000);
        }
    }

    public SpannableStringBuilder appendColoredMessage(SpannableStringBuilder msg, Context mContext, String user,
                                                       String content) {
        // Appends "user: content" and colours from index 0 of the builder, so the spans are
        // correct only when msg starts empty, as in showChatRunway. Example: "Ann" and "hi" give
        // "Ann: hi", with 0–3 in the name colour and 3–7, including ": ", in white.
        StringBuffer a = new StringBuffer(user+": "+content );
        msg.append(a);
        msg.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mb_live_chat_user_name)), 0, user.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        msg.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.white)),user.length(),a.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return msg;
    }
    
    /**
     * 显示普通聊天文字跑道
     * @param activity
     * @param teRunway
     * @param chatMessage
     */
    public void showChatRunway(Context activity, final LinearLayout linearLayout, TextViewRunway teRunway, ChatMessage chatMessage, RoomPanelCallbacks liveRoom) {
        // Strips a wrapping em tag that carries a style and keeps only the inner text, writing it
        // back into the message. For example, <em style="c">hi</em> becomes hi. It then builds the
        // coloured line, shows the container, sets up the runway, hides the container on dismiss,
        // and queues the message with faces replaced by views.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String content = chatMessage.getContent();
        if (content.startsWith("<em style=") && content.endsWith("</em>")) {
            Logger.logDebug("LiveUtil", "chatContent 更改前 == "+content);
            int tagEnd = content.indexOf(">");
            int lastIndex = content.lastIndexOf("</em>");
            content = content.substring(tagEnd + 1, lastIndex);
            chatMessage.setContent(content);
            Logger.logDebug("LiveUtil", "chatContent 更改后 == "+content);
        }
        SpannableStringBuilder runwaySpanBuilder = appendColoredMessage(builder, teRunway.getContext(), chatMessage.getNickname(), chatMessage.getContent());
        linearLayout.setVisibility(View.VISIBLE);
        teRunway.setup(activity,liveRoom);
        teRunway.setDismissListenner(new TextViewRunway.DismissCallback() {
            @Override
            public void onDismiss() {
                linearLayout.setVisibility(View.GONE);
            }
        });
        teRunway.addMessage(TextFormatter.getInstance().replaceLiveFacesWithView(runwaySpanBuilder), chatMessage);
    }

    /**
     * 设置视图大小
     * @param surfaceWidth
     * @param surfaceHeight
     */
    public void setViewSize(int surfaceWidth, int surfaceHeight) {
        // Only records the size; it is read later when a group effect is dispatched.
        this.viewWidth = surfaceWidth;
        this.viewHeight = surfaceHeight;
    }

    /**
     * 释放对象
     */
    public void release() {
        // Releases the manager but keeps the field set, so a later setSvgaView reuses the same
        // instance. The view reference is dropped.
        if (svgaManager != null) {
            svgaManager.release();
        }
        if (svgaImageView!=null) {
            svgaImageView=null;
        }
    }

    /**
     * With no logged-in user, a toast is shown and nothing is sent. Otherwise a signed GET sends
     * type 1, the subject id, the user's token and os 1. Success, failure and JSON errors all show
     * the same toast.
     */
    public static void reportUser(int type,long subId){
        if(NineShowApplication.currentUser == null){
            ToastUtils.showToast(NineShowApplication.appContext, "请先登录！");
            return;
        }
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("type", 1);
        params.put("subid", subId);
        UserBase userInfo  = NineShowApplication.currentUser;
        if(null != userInfo){
            params.put("token",userInfo.getToken());
        }
        params.put("os",1);
        client.getSigned("https://api.liveshow.example/homepage/addReport", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, BaseResultInfo errorResponse) {
                ToastUtils.showToast(NineShowApplication.appContext, "举报成功");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  BaseResultInfo response) {
                ToastUtils.showToast(NineShowApplication.appContext, "举报成功");
            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure)
                    throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo baseResultInfo = null;
                try {
                    baseResultInfo = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(NineShowApplication.appContext, "举报成功");
                }
                return baseResultInfo;
            }
        });
    }

    public interface BlacklistCallback {
        void onResult(boolean hadBlack);
    }
    /**
     * 拉黑，解除拉黑
     * @param type 添加还是解除	1添加到黑名单   2移除黑名单中
     * @param uid
     */
    public static void setBlacklist(final int type, long uid, final BlacklistCallback blacklistCallback) {
        if(NineShowApplication.currentUser == null){
            ToastUtils.showAppToast("请先登录！");
            return;
        }
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("uid", uid);
        params.put("type", type);

        client.getSigned("https://api.liveshow.example/user/setBlack",
                params, new TextHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        // Unreadable JSON falls into the catch block and shows a parse-error
                        // toast; a null body shows a server-error toast instead.
                        if(responseString != null){
                            try {
                                JSONObject json = new JSONObject(responseString);
                                String code = json.optString("code");
                                Logger.logError("LiveUtil", "responseString="+responseString);
                                if("200".equalsIgnoreCase(code)){
                                    if(type == 1) {
                                        ToastUtils.showAppToast("拉黑成功！");
                                        if(blacklistCallback != null) {
                                            blacklistCallback.onResult(true);
                                        }
                                    }else {
                                        ToastUtils.showAppToast("移出黑名单成功！");
                                    }
                                } else if("4403".equalsIgnoreCase(code)) {
                                    ToastUtils.showAppToast("用户不存在！");
                                }else if("405".equalsIgnoreCase(code)) {
                                    ToastUtils.showAppToast("不能将自己加入黑名单！");
                                }else if("401".equalsIgnoreCase(code)) {
                                    ToastUtils.showAppToast("您黑名单数量已达上限！");
                                }else if("402".equalsIgnoreCase(code)) {
                                    ToastUtils.showAppToast("此用户已经在您的黑名单！");
                                }else if("400".equalsIgnoreCase(code)) {
                                    ToastUtils.showAppToast("操作失败！");
                                }else{
                                    ToastUtils.showAppToast("操作失败！code="+code);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showAppToast("数据解析出错！");
                            }
                        } else {
                            ToastUtils.showAppToast("服务端异常！");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    }
                });
    }
}
