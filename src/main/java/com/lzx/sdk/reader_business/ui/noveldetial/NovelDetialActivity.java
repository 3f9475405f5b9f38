/*
 * Shows the detail screen for one novel, whose id comes from the reception params or else from the
 * "novelId" intent extra. initView sets up the see-through title bar, its scroll-driven fade and
 * the list header. It then asks the presenter for a uid when the registrar reports a real person,
 * and for the novel info otherwise. Presenter callbacks fill the header, the recommendation grid,
 * the advert banner and the collect state. The bookshelf button is driven by the local greenDAO
 * table and re-checked whenever the bookshelf refresh event is posted on EventBus.
 */
package com.lzx.sdk.reader_business.ui.noveldetial;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.db.reader_main.gen.NovelDao;
import com.lzx.reception.LZXReadSDKRute;
import com.lzx.sdk.R;
import com.lzx.sdk.route.RegisterCallback;
import com.lzx.sdk.route.UserRegistrar;
import com.lzx.sdk.util.AdvertRouter;
import com.lzx.sdk.util.ChapterUrlBuilder;
import com.lzx.sdk.util.ImageLoader2;
import com.lzx.sdk.util.LogUtils;
import com.lzx.sdk.util.ResourceUtils;
import com.lzx.sdk.util.StatusBarUtils;
import com.lzx.sdk.util.ToastUtils;
import com.lzx.sdk.util.UrlUtils;
import com.lzx.sdk.util.WordCountFormatter;
import com.lzx.sdk.reader_business.adapter.CommentFlowAdapter;
import com.lzx.sdk.reader_business.adapter.RecommendAdapter;
import com.lzx.sdk.reader_business.custom_view.c_recyclerview.ExpandRecyclerView;
import com.lzx.sdk.reader_business.entity.AdvertBean;
import com.lzx.sdk.reader_business.entity.CommentBean;
import com.lzx.sdk.reader_business.entity.Novel;
import com.lzx.sdk.reader_business.entity.NovelChapterBean;
import com.lzx.sdk.reader_business.entity.ShareBean;
import com.lzx.sdk.reader_business.share.SDKShareBroadCastReceiver;
import com.lzx.sdk.reader_business.ui.CommonFragmentAct;
import com.lzx.sdk.reader_business.ui.allofcomments.AllofCommentsActivity;
import com.lzx.sdk.reader_business.ui.cataloglistact.CatalogListActActivity;
import com.lzx.sdk.reader_business.ui.dialog.CpWebDialog;
import com.lzx.sdk.reader_business.ui.dialog.ShareDialog;
import com.lzx.sdk.reader_business.ui.mvp.MVPBaseActivity;
import com.lzx.sdk.reader_business.ui.publishcomment.PublishCommentActivity;
import com.lzx.sdk.reader_business.utils.image.BannerImageLoader;
import com.lzx.sdk.reader_business.utils.dbUtils.GreenDaoHelpter;
import com.lzx.sdk.reader_widget.ReaderContext;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the contract's View callbacks so the presenter can push results back into this
 * screen.
 */
public class NovelDetialActivity extends MVPBaseActivity<NovelDetialContract.View, NovelDetialPresenter>
        implements NovelDetialContract.View {
    public static final String TAG = "NovelDetialActivity";
    /**
     * Built in initHeadView during initView, and refreshView and refreshAdverts write into its
     * views, so the header must exist before presenter results arrive.
     */
    HeadViewHolder headViewHolder;
    Button btn_openBook, btn_add_to_bookShelf;
    RecyclerView and_recyclerview;
    private String novelId;
    /**
     * Set only in refreshUid when a real-person uid arrives; while it is null, taps on the collect
     * button are ignored.
     */
    private String uid;
    private RecommendAdapter adapter;
    View and_statusBar, //沉浸式状态栏
            and_titleLayout_underground,//顶部浮动状态栏（滑动过程的背景）
            and_titleLayout;//顶部浮动状态栏


    RadioButton hnd_back, hnd_title, hnd_collection, hnd_share;


    /**
     * Running total of every vertical scroll delta, used as the list's offset from its top to
     * drive the title-bar fade.
     */
    private int scrollY = 0;
    /**
     * Combined with isCollectiondark by setCollectionIcon to choose one of four collect icons.
     */
    private boolean isCollected = false;
    /**
     * True once the list has scrolled past the threshold, so the dark icon set is used over the
     * now opaque title bar.
     */
    private boolean isCollectiondark = false;
    private UserRegistrar clientAuthorizeUtils;
    private List<NovelChapterBean> chapters;
    private List<AdvertBean> advertList;
    private Novel novel;
    private CpWebDialog cpWebDialog;
    private ShareDialog shareDialog;


    /**
     * Sets the layout and binds views, which must happen before initView because that method uses
     * every bound field.
     */
    @Override
    protected void createdView(Bundle savedInstanceState) {
        setContentLayout(R.layout.lzxsdk_activity_novel_detial);
        bindView();

    }


    private void bindView() {
        btn_openBook = (Button) findViewById(R.id.btn_novel_detial_read_now);
        btn_add_to_bookShelf = (Button) findViewById(R.id.btn_novel_detial_add_to_bookshelf);
        and_recyclerview = (RecyclerView) findViewById(R.id.and_recyclerview);
        //沉浸式状态栏
        and_statusBar = findViewById(R.id.and_statusBar);
        //顶部浮动状态栏（滑动过程的背景）
        and_titleLayout_underground = findViewById(R.id.and_titleLayout_underground);
        hnd_back = (RadioButton) findViewById(R.id.hnd_back);
        hnd_title = (RadioButton) findViewById(R.id.hnd_title);
        hnd_collection = (RadioButton) findViewById(R.id.hnd_collection);
        hnd_share = (RadioButton) findViewById(R.id.hnd_share);
        //顶部浮动状态栏
        and_titleLayout = findViewById(R.id.and_titleLayout);
        // The share button starts hidden, although initView still wires its click to the share
        // dialog.
        hnd_share.setVisibility(View.GONE);
    }

    @Override
    protected void initIntentData() {
        // Reception params take precedence over the intent extra; if neither is present, novelId
        // stays null and is passed on as such.
        if (getReceptionParams() != null) {
            novelId = getReceptionParams().getSourceId();
        } else if (getIntent() != null) {
            novelId = getIntent().getStringExtra("novelId");
        }
        LogUtils.logInfo(TAG, "novelId = %s", novelId);

        adapter = new RecommendAdapter();
        // Marks the recommendation list as fully loaded, so the grid does not ask for more pages.
        adapter.loadMoreEnd(false);
        cpWebDialog = new CpWebDialog(this);
        shareDialog = new ShareDialog(this);

    }


    @Override
    protected void initView() {
        // Registration is paired with the unregister in onDestroy and lets reciveEvent receive the
        // bookshelf refresh event.
        EventBus.getDefault().register(this);
        //隐藏默认标题
        hiddenTitleBar();
        //移除状态栏
        removeStatusBar();
        /** 沉浸式状态栏处理 start*/
        int statusBarHeight = ResourceUtils.getStatusBarHeight();
        ViewGroup.LayoutParams lp = and_statusBar.getLayoutParams();
        lp.height = statusBarHeight;//设置状态栏高度
        and_statusBar.setLayoutParams(lp);
        and_statusBar.setBackgroundResource(R.color.transparent);
        // The floating title background covers the status bar plus the bar itself, e.g. a 24px
        // status bar plus a 48px bar gives 72px.
        int titleHeight = statusBarHeight + ResourceUtils.getDimenOffset(R.dimen.rm_titleBarLayout_height_nostatusBar);
        FrameLayout.LayoutParams lp_1 = (FrameLayout.LayoutParams) and_titleLayout_underground.getLayoutParams();
        lp_1.height = titleHeight;//设置状态栏高度
        and_titleLayout_underground.setLayoutParams(lp_1);
        // The background starts fully clear; the scroll listener raises its alpha as the list
        // moves up.
        and_titleLayout_underground.setAlpha(0);

        /** 沉浸式状态栏处理 end*/
        hnd_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        hnd_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a uid the collect request cannot be made, so the tap does nothing.
                if (uid == null) {
                    return;
                }

                // The button stays disabled until refreshCollect or refreshDelete re-enables it,
                // so a second tap cannot send a duplicate request while one is pending.
                hnd_collection.setClickable(false);
                if (isCollected) {
                    //已经收藏
                    mPresenter.deleteCollect(uid, novelId);
                } else {
                    mPresenter.requestCollect(uid, novelId);
                }


            }
        });
        hnd_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.show();
            }
        });
        shareDialog.setListener(new ShareDialog.Listener() {
            @Override
            public void onChecked(int platform) {
                shareNovel(platform);
            }
        });
        //设置标题
        hnd_title.setAlpha(0);
        hnd_title.setTextColor(ResourceUtils.getColor(R.color.skin_textClor_dark));
        /** 初始化 列表 start*/
        and_recyclerview.setHasFixedSize(false);
        // Recommendations are laid out three per row under the header.
        and_recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        and_recyclerview.setAdapter(adapter);
        /** 初始化 列表 end*/
        /** 设置 HeadView start*/
        initHeadView();
        /** 设置 HeadView end*/
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Novel novel = (Novel) adapter.getItem(position);
                if (novel != null) {
                    jumpToNovelDetialActivity(NovelDetialActivity.this, novel.getId() + "");
                }
            }
        });
        // 45dp converted to pixels; this is the scroll distance at which the title bar becomes
        // fully opaque.
        final int threshold = ResourceUtils.getDimenOffset(R.dimen.dp_45);
        and_recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollY += dy;
                // Alpha grows linearly with the scroll offset, e.g. a 135px threshold and a
                // scrollY of 67 give about 0.5, and it reaches 1 at the threshold.
                float alphas = (float) scrollY / threshold;
                and_titleLayout_underground.setAlpha(alphas);
                hnd_title.setAlpha(alphas);
                // The light or dark styling is re-applied on every scroll event, so the icons,
                // status bar text mode, divider and elevation always match which side of the
                // threshold the list is on.
                if (scrollY > threshold) {
                    //滑过屏幕较高处 提高沉浸式 状态栏 字体颜色
                    hnd_back.setButtonDrawable(R.mipmap.lzxsdk_ic_arrow_left_dark);
                    StatusBarUtils.setStatusBarDarkMode(NovelDetialActivity.this, true);
                    and_titleLayout.setBackgroundResource(R.drawable.lzxsdk_sp_below_line);
                    isCollectiondark = true;
                    setCollectionIcon();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        and_titleLayout.setElevation(ResourceUtils.getDimenOffset(R.dimen.elevation_m));
                    }
                    hnd_share.setButtonDrawable(R.mipmap.lzxsdk_ic_share_dark);
                } else {
                    hnd_back.setButtonDrawable(R.mipmap.lzxsdk_ic_arrow_left_light);
                    StatusBarUtils.setStatusBarDarkMode(NovelDetialActivity.this, false);
                    and_titleLayout.setBackgroundResource(R.color.transparent);
                    isCollectiondark = false;
                    setCollectionIcon();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        and_titleLayout.setElevation(0);
                    }
                    hnd_share.setButtonDrawable(R.mipmap.lzxsdk_ic_share);
                }
            }
        });


        // A real person first needs a uid, which then leads to the novel request in refreshUid;
        // anyone else gets the novel info at once with no uid.
        clientAuthorizeUtils = UserRegistrar.create();
        if (clientAuthorizeUtils.isRealPerson()) {
            mPresenter.requestUid(clientAuthorizeUtils);
        } else {
            mPresenter.requestNovelInfo(null, novelId);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (cpWebDialog != null) {
            cpWebDialog.destory();
        }
        if (headViewHolder != null) {
            // Stops the banner's automatic page flipping once the screen is gone.
            headViewHolder.hnd_banner_advert.stopAutoPlay();
        }
    }


    @Subscribe
    public void reciveEvent(String event) {
        // Any poster of this string, including this screen's own add-to-bookshelf click, makes the
        // button re-read its state from the database.
        if (TextUtils.equals(event, "BookshelfFragment.event_refresh_bookshelf")) {
            setCheckBookShelf();
        }
    }


    @Override
    public void refreshAdverts(List<AdvertBean> adverts) {
        // A null or empty list leaves the banner untouched; otherwise the list is kept so banner
        // clicks can look up the clicked advert.
        if (adverts != null && adverts.size() > 0) {
            this.advertList = adverts;
            if (headViewHolder != null) {
                headViewHolder.hnd_banner_advert.setVisibility(View.VISIBLE);
                headViewHolder.hnd_banner_advert.setImageLoader(new BannerImageLoader());
                headViewHolder.hnd_banner_advert.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // The field is read at click time, and the bounds check keeps a stale
                        // position from indexing past a shorter list.
                        if (NovelDetialActivity.this.advertList != null && position < NovelDetialActivity.this.advertList.size()) {
                            AdvertBean advertBean = NovelDetialActivity.this.advertList.get(position);
                            AdvertRouter.getInstance().jumpByAction(getContext(), advertBean);
                        }
                    }
                });
                headViewHolder.hnd_banner_advert.setImages(adverts);
                headViewHolder.hnd_banner_advert.start();
            }
        }
    }

    @Override
    public void refreshCollect(boolean isSucess) {
        hnd_collection.setClickable(true);
        isCollected = isSucess;

        setCollectionIcon();
    }

    @Override
    public void refreshDelete(boolean isSucess) {
        hnd_collection.setClickable(true);
        // Only a successful delete clears the state; on failure the item stays collected and keeps
        // its icon.
        if (isSucess) {
            isCollected = false;
        }

        setCollectionIcon();
    }

    @Override
    public void refreshRecommend(List<Novel> novels) {
        adapter.setNewData(novels);
    }

    @Override
    public void refreshUid(boolean isRealPeople, String uid) {
        // Falls back to an anonymous novel request when the user is not a real person or no uid
        // came back; the uid is stored only in the other branch.
        if (!isRealPeople || uid == null) {
            mPresenter.requestNovelInfo(null, novelId);
        } else {
            mPresenter.requestNovelInfo(uid, novelId);
            this.uid = uid;
        }
    }

    @Override
    public void refreshView(final Novel novelDetailBean, final List<NovelChapterBean> chapters, Integer collectState) {
        if (collectState != null) {
            // A null state keeps the current value, and only the value 1 counts as collected.
            isCollected = collectState == 1;
        }
        this.chapters = chapters;
        novel = novelDetailBean;
        setCollectionIcon();
        if (novelDetailBean != null) {
            hnd_title.setText(novelDetailBean.getTitle());
            ImageLoader2.loadBackground(this, headViewHolder.iv_converBg, novelDetailBean.getCoverUrl());
            ImageLoader2.loadCover(this, headViewHolder.iv_conver, novelDetailBean.getCoverUrl());
            headViewHolder.tv_authorName.setText(novelDetailBean.getAuthor());

            headViewHolder.tv_NovelName.setText(novelDetailBean.getTitle());

            headViewHolder.tv_novelWordCount.setText(WordCountFormatter.formatWordCount(novelDetailBean.getTextCount()));
            headViewHolder.tv_copyright.setText(novelDetailBean.getCopyright());

            headViewHolder.tv_intro.setText(novelDetailBean.getIntroduction());
            if (UrlUtils.isValidUrl(novelDetailBean.getSourceUrl())) {
                headViewHolder.tv_copyright.setTextColor(ResourceUtils.getColor(R.color.rm_colorAccent));
                headViewHolder.tv_copyright.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The report query built from the novel and its first chapter (empty when
                        // there is none) is appended directly to the source URL.
                        boolean hasChapter = chapters != null && chapters.size() > 0;
                        String cpUrl = novelDetailBean.getSourceUrl() + ChapterUrlBuilder.getInstance().buildReportUrl(
                                null,
                                novelDetailBean.getId() + "",
                                novelDetailBean.getTitle(),
                                hasChapter ? chapters.get(0).getId() + "" : "",
                                hasChapter ? chapters.get(0).getChapter() : "",
                                novelDetailBean.getCopyright());
                        cpWebDialog.showCp(cpUrl, novelDetailBean.getSourceUrl());
                    }
                });
            }

            if (chapters != null && chapters.size() > 0) {
                // Shows the novel's chapter count and the title of the last chapter in the list,
                // e.g. a count of 120 gives "第120章 " followed by that chapter's title.
                headViewHolder.tv_latestUpdate.setText(String.format("第%s章 %s", novelDetailBean.getChapterCount(), chapters.get(chapters.size() - 1).getChapter()));
                headViewHolder.hnd_ll_lastest_chapter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the reader at the last index, e.g. 120 chapters give index 119.
                        ReaderContext.startReadPage(NovelDetialActivity.this, novelId, novelDetailBean.getTitle(), chapters.size() - 1);
                    }
                });

            }
            //查看目录
            headViewHolder.hnd_ll_catalog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CatalogListActActivity.jumpToCatalogListActActivity(NovelDetialActivity.this, novelId, novelDetailBean.getTitle());
                }
            });


            headViewHolder.tv_novel_detial_chapterCount.setText(String.format("共%s章", novelDetailBean.getChapterCount()));

            btn_openBook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the reader without a chapter index, leaving the starting chapter to
                    // the reader.
                    ReaderContext.startReadPage(NovelDetialActivity.this, novelId, novelDetailBean.getTitle());
                }
            });
            //设置书架按钮
            setCheckBookShelf();


            //评论 start
            headViewHolder.hnd_tv_commentCount.setText("300评论");
            headViewHolder.hnd_tv_checkAllComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpTo(AllofCommentsActivity.class);
                }
            });
            headViewHolder.hnd_tv_createNewComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpTo(PublishCommentActivity.class);
                }
            });
            headViewHolder.hnd_ratingBar_score.setRating(4.5f);
            headViewHolder.hnd_tv_score.setText("4.8分");
            /** 自定义 流列表 start*/

            final CommentFlowAdapter commentAdapter = new CommentFlowAdapter();
            List<CommentBean> commentBeans = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                CommentBean commentBean = new CommentBean();
                commentBean.setContent("东渡美洲 五十年后！把中华大旗插遍世界！ ");
                commentBean.setCreateDate(System.currentTimeMillis());
                commentBean.setHeadCover("http://oss.example/text/15398431695281900.jpg");
                commentBean.setIsPraised(i % 2);
                commentBean.setPraiseCount("12.3k");
                commentBean.setRatingScore(4.8f);
                commentBean.setNikcName("橘猫大战皮卡丘");
                commentBeans.add(commentBean);
            }
            commentAdapter.setNewData(commentBeans);
            commentAdapter.loadMoreEnd(false);
            commentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    CommentBean clickedComment = (CommentBean) adapter.getItem(position);
                    // Only taps on the praise area toggle the flag between 0 and 1, and only that
                    // row is redrawn.
                    if (view.getId() == R.id.icf_ll_praise) {
                        clickedComment.setIsPraised(clickedComment.getIsPraised() == 0 ? 1 : 0);
                        commentAdapter.notifyItemChanged(position);
                    }
                }
            });
            headViewHolder.hnd_recycleView_commentFlow.setAdapter(commentAdapter);
            /** 自定义 流列表 end*/
            //评论 end

        }


    }


    /**
     * Loads the novel's row by id from the local table; a row marked as in the bookshelf gets the
     * view-bookshelf button, and anything else gets the add button.
     */
    private void setCheckBookShelf() {
        final NovelDao novelDao = GreenDaoHelpter.getInstance().getDaoSession().getNovelDao();
        Novel dbNovel = novelDao.load(novel.getId());
        if (dbNovel != null && dbNovel.getInBookshelf()) {//数据库有对象 且显示在书架上
            showBookShelfBtn();
        } else {
            btn_add_to_bookShelf.setText("加入书架");
            btn_add_to_bookShelf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    novel.setInBookshelf(true);
                    novel.setReadTime(System.currentTimeMillis());
                    // insertOrReplace overwrites an existing row for the same id, such as one that
                    // was taken off the shelf, instead of adding a second copy.
                    novelDao.insertOrReplace(novel);
                    LogUtils.logInfo(TAG, "加入书架 name = %s ", novel.getTitle());
                    ToastUtils.showToast("已加入书架", NovelDetialActivity.this);
                    //发送事件,如果用户打开了书架，则刷新对应page
                    EventBus.getDefault().post("BookshelfFragment.event_refresh_bookshelf");
                    showBookShelfBtn();
                }
            });
        }
    }

    /**
     * Turns the button into a link to the bookshelf screen, replacing any earlier add listener.
     */
    private void showBookShelfBtn() {
        btn_add_to_bookShelf.setText("查看书架");
        btn_add_to_bookShelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonFragmentAct.jumpToCommonFragmentAct(NovelDetialActivity.this, LZXReadSDKRute.RUTE_BOOKSHELF_ACT);
            }
        });
    }

    private void initHeadView() {
        // Inflated with no parent so the adapter can attach it as a header view.
        View headView = LayoutInflater.from(this).inflate(R.layout.lzxsdk_head_novel_detail, null);
        // Clears any earlier header so that calling this method again does not stack a second copy
        // above the grid.
        if (adapter.getHeaderLayoutCount() > 0) {
            adapter.removeAllHeaderView();
        }
        headViewHolder = new HeadViewHolder();
        headViewHolder.iv_converBg = (ImageView) headView.findViewById(R.id.iv_novel_detial_bg);
        headViewHolder.iv_conver = (ImageView) headView.findViewById(R.id.iv_novel_detial_cover);
        headViewHolder.tv_NovelName = (TextView) headView.findViewById(R.id.tv_novel_detial_title);
        headViewHolder.tv_authorName = (TextView) headView.findViewById(R.id.tv_novel_detial_author);
        headViewHolder.tv_novelWordCount = (TextView) headView.findViewById(R.id.tv_novel_detial_count);
        headViewHolder.tv_intro = (TextView) headView.findViewById(R.id.tv_novel_detial_intro);
        headViewHolder.tv_latestUpdate = (TextView) headView.findViewById(R.id.tv_novel_detial_latest_chapter);
        headViewHolder.hnd_ll_lastest_chapter = headView.findViewById(R.id.hnd_ll_lastest_chapter);
        headViewHolder.tv_novel_detial_chapterCount = (TextView) headView.findViewById(R.id.tv_novel_detial_chapterCount);
        headViewHolder.hnd_ll_catalog = headView.findViewById(R.id.hnd_ll_catalog);

        //评论评分 start
        headViewHolder.hnd_ratingBar_score = (RatingBar) headView.findViewById(R.id.hnd_ratingBar_score);
        headViewHolder.hnd_tv_checkAllComment = (TextView) headView.findViewById(R.id.hnd_tv_checkAllComment);
        headViewHolder.hnd_tv_commentCount = (TextView) headView.findViewById(R.id.hnd_tv_commentCount);
        headViewHolder.tv_copyright = (TextView) headView.findViewById(R.id.tv_copyright);
        headViewHolder.hnd_tv_createNewComment = (TextView) headView.findViewById(R.id.hnd_tv_createNewComment);
        headViewHolder.hnd_tv_score = (TextView) headView.findViewById(R.id.hnd_tv_score);
        headViewHolder.hnd_recycleView_commentFlow = (ExpandRecyclerView) headView.findViewById(R.id.hnd_recycleView_commentFlow);
        headViewHolder.hnd_recycleView_commentFlow.setHasFixedSize(false);
        headViewHolder.hnd_recycleView_commentFlow.setLayoutManager(new LinearLayoutManager(this));


        headViewHolder.hnd_banner_advert = (Banner) headView.findViewById(R.id.hnd_banner_advert);

        adapter.addHeaderView(headView);
    }

    /**
     * Picks the icon from the two flags, e.g. collected with a light bar gives collected_light,
     * and not collected with a dark bar gives collection_dark.
     */
    private void setCollectionIcon() {

        int lzxsdk_ic_collection_light = R.mipmap.lzxsdk_ic_collection_light;
        if (isCollected && isCollectiondark) {
            lzxsdk_ic_collection_light = R.mipmap.lzxsdk_ic_collected_dark;
        } else if (isCollected && !isCollectiondark) {
            lzxsdk_ic_collection_light = R.mipmap.lzxsdk_ic_collected_light;
        } else if (!isCollected && isCollectiondark) {
            lzxsdk_ic_collection_light = R.mipmap.lzxsdk_ic_collection_dark;
        } else if (!isCollected && !isCollectiondark) {
            lzxsdk_ic_collection_light = R.mipmap.lzxsdk_ic_collection_light;
        }
        hnd_collection.setButtonDrawable(lzxsdk_ic_collection_light);
    }

    /**
     * Routes through the SDK's novel-detail entry with an empty third argument, and is used for
     * recommendation taps to open another novel's detail.
     */
    public static void jumpToNovelDetialActivity(Context context, String novelId) {
        LZXReadSDKRute.jumpToNovelDetail(context,novelId,"");
    }

    /**
     * Does nothing until refreshView has stored the novel. It fetches a uid first and only builds
     * and broadcasts the share data on success, while the failure and missing-permission callbacks
     * do nothing, so no share or toast follows.
     */
    private void shareNovel(final int platform) {
        if (novel != null) {
            UserRegistrar.create().requestUid(false, new RegisterCallback() {
                @Override
                public void onSuccess(String uid) {
                    ShareBean shareBean = new ShareBean();
                    shareBean.setNovelId(novel.getId() + "");
                    shareBean.setNovelName(novel.getTitle());
                    shareBean.setCoverUrl(novel.getCoverUrl());
                    shareBean.setDesc(novel.getIntroduction());
                    // Chapter id, chapter name and the signed chapter query are filled only when
                    // at least one chapter is known, and the first chapter is the one used.
                    if (chapters != null && chapters.size() > 0) {
                        shareBean.setChapterId(chapters.get(0).getId() + "");
                        shareBean.setChapterName(chapters.get(0).getChapter());
                        shareBean.setSign(ChapterUrlBuilder.getInstance().buildChapterQuery(novel.getId() + "",
                                chapters.get(0).getId() + ""));
                    }
                    shareBean.setUid(uid);
                    SDKShareBroadCastReceiver.sendShareBroad(NovelDetialActivity.this, shareBean, platform);
                    ToastUtils.showToast("正在分享...");
                }

                @Override
                public void onFailed(String code) {

                }

                @Override
                public void onPermissionMissing() {

                }
            });

        }
    }

    /**
     * Holds the header's views, looked up once in initHeadView and reused by every later refresh.
     */
    private class HeadViewHolder {
        ImageView iv_converBg, iv_conver;
        TextView tv_NovelName, tv_authorName, tv_novelWordCount, tv_intro, tv_latestUpdate,
                tv_novel_detial_chapterCount;
        //评论评分 start
        TextView hnd_tv_checkAllComment, hnd_tv_commentCount, tv_copyright, hnd_tv_createNewComment, hnd_tv_score;
        ExpandRecyclerView hnd_recycleView_commentFlow;
        RatingBar hnd_ratingBar_score;
        Banner hnd_banner_advert;
        View hnd_ll_lastest_chapter, hnd_ll_catalog;
    }

}
