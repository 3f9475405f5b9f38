/*
 * Fetches a novel's detail and chapter list over Retrofit on the io scheduler, builds a
 * BookChaptersBean whose chapter links carry the user's uid, and delivers it to the IBookChapters
 * view on the main thread. loadChapters then requests uncached chapters one after another,
 * downloads each text from the returned address or buys the chapter first when auto-pay is on, and
 * saves every outcome through BookRepository. Purchases run either asynchronously via buyChapter
 * and requestBuy or blocking via buySync inside that pipeline; both take their order fields from
 * buildOrderParams, which uses the detail cached by showBookContent.
 */
package com.lzx.sdk.reader_widget.net;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzx.sdk.route.RegisterCallback;
import com.lzx.sdk.route.UserRegistrar;
import com.lzx.sdk.util.AutoPayConfig;
import com.lzx.sdk.util.LogUtils;
import com.lzx.sdk.util.UserInfoManager;
import com.lzx.sdk.reader_business.http.contact.RequestFormat;
import com.lzx.sdk.reader_business.http.contact.ZXApi;
import com.lzx.sdk.reader_business.http.contact.ZXHttpResponse;
import com.lzx.sdk.reader_business.http.response_entity.UserInfoRes;
import com.lzx.sdk.reader_widget.data_covert.i.BookService;
import com.lzx.sdk.reader_widget.data_covert.i.BuyListener;
import com.lzx.sdk.reader_widget.data_covert.i.IBookChapters;
import com.lzx.sdk.reader_widget.data_covert.read_kernel_model.BaseViewModel;
import com.lzx.sdk.reader_widget.data_covert.read_kernel_model.BookChaptersBean;
import com.lzx.sdk.reader_widget.data_covert.read_kernel_model.NovelChapterBean;
import com.lzx.sdk.reader_widget.data_covert.read_kernel_model.NovelChapterContentBean;
import com.lzx.sdk.reader_widget.data_covert.read_kernel_model.NovelDetailBean;
import com.lzx.sdk.reader_widget.data_covert.read_kernel_model.NovelDetailRes;
import com.lzx.sdk.reader_widget.data_covert.read_kernel_model.VMBookContentBox;
import com.lzx.sdk.reader_widget.page.TxtChapter;
import com.tb.rx_retrofit.http_excuter.HttpClientFactory;
import com.tb.rx_retrofit.http_receiver.TbHttpUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 获取小说的详情
 */

public class ChapterViewModel extends BaseViewModel {

	/**
	 * View notified of chapter lists, errors and load completion; it may stay null, so every call
	 * site checks it.
	 */
	IBookChapters bookChaptersView;

	/**
	 * Set only by showBookContent after a successful detail load; buildOrderParams reads it for
	 * the order's name and cover.
	 */
	private NovelDetailBean novelDetail = null;
	private Gson gson = new Gson();
	private UserRegistrar userManager;
	/**
	 * Handle of the current loadChapters subscription, set in onSubscribe; the next loadChapters
	 * call disposes it so only one chapter pipeline runs at a time.
	 */
	Disposable disposable;
	// 购买监听器
	BuyListener buyListener;

	public ChapterViewModel(Context context, UserRegistrar manager) {
		super(context);
		userManager = manager;
	}

	public void setBookChaptersView(IBookChapters bookChaptersView) {
		this.bookChaptersView = bookChaptersView;
	}

	public void setBuyListener(BuyListener buyListener) {
		this.buyListener = buyListener;
	}

	/*
	     根据书籍ID获取书籍信息(小说的具体信息以及小说的章节信息:（只获取小说的所有章节就可以了,流程:先获取小说章节信息，然后获取小说具体内容）)
		 小说的 所有章节信息在这里获取
		 返回小说的总体信息 以及 章节目录
	 */
	public void loadNovelDetail(String novelId) {
		LogUtils.logSimpleFormatted("1 threadName = %s", Thread.currentThread().getName());
		RetrofitFactory2.getInstance().createService(BookService.class)
				.getNovelDetail(ApiUrls.novelByIdUrl, new RequestFormat().formatGet("id", novelId))
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.map(new Function<NovelDetailRes, VMBookContentBox>() {

					@Override
					public VMBookContentBox apply(NovelDetailRes novelDetailRes) throws Exception {
						VMBookContentBox box = new VMBookContentBox();
						// requestUidSync blocks, which works here because map runs on the io
						// scheduler; an empty uid is retried exactly once before the box is left
						// empty.
						String validUid = userManager.requestUidSync();

						if (TextUtils.isEmpty(validUid)) {
							validUid = userManager.requestUidSync();
						}
						// Any missing piece (uid, response, data, novel or chapter list) yields a
						// box with both beans null, which showBookContent reports as an error
						// instead of throwing.
						if (!TextUtils.isEmpty(validUid) && novelDetailRes != null
								&& novelDetailRes.getData() != null
								&& novelDetailRes.getData().getNovel() != null
								&& novelDetailRes.getData().getNovelChapters() != null) {
							box.setNovelDetailBean(novelDetailRes.getData().getNovel());
							List<NovelChapterBean> novelChapters = novelDetailRes.getData().getNovelChapters();
							// 小说的具体信息
							NovelDetailBean novelDetail = novelDetailRes.getData().getNovel();
							// 创建需要提交到阅读控件的对象
							BookChaptersBean bookChaptersBean = new BookChaptersBean();
							bookChaptersBean.set_id("" + novelDetail.getId());
							bookChaptersBean.setBook("" + novelDetail.getId());
							bookChaptersBean.setSource("source ");
							List<BookChaptersBean.ChatpterBean> chapterBeanList = new ArrayList<>();
							RequestFormat format = new RequestFormat();
							if (novelChapters != null && !novelChapters.isEmpty()) {
								BookChaptersBean.ChatpterBean chatpterBean;
								for (NovelChapterBean chapterBean : novelChapters) {
									chatpterBean = new BookChaptersBean.ChatpterBean();
									// 设置章节ID，即请求章节内容时的ID
									chatpterBean.setId(chapterBean.getId());
									// 设置章节 Url
									Map<String, Object> paramsMap = new HashMap<>();
									paramsMap.put("uid", validUid);
									paramsMap.put("chapterId", chapterBean.getId());
									// Each link already embeds uid and chapterId as query
									// parameters, so loadChapters can fetch the chapter straight
									// from bean.getLink() without rebuilding the URL.
									chatpterBean.setLink(format.formatGetUrl(ApiUrls.chapterByIdUrl, format.formatGet(paramsMap)));
									// 设置 章节名称
									chatpterBean.setTitle(chapterBean.getChapter());
									chapterBeanList.add(chatpterBean);
								}
							}
							LogUtils.logSimpleFormatted("chapterBeanList.size = %s ", chapterBeanList.size());
							bookChaptersBean.setChapters(chapterBeanList);
							box.setBookChaptersBean(bookChaptersBean);
							return box;
						} else {
							box.setBookChaptersBean(null);
							box.setNovelDetailBean(null);
							return box;
						}
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						new Observer<VMBookContentBox>() {

							@Override
							public void onSubscribe(Disposable d) {
							}

							@Override
							public void onNext(VMBookContentBox box) {
								// Runs on the main thread because of observeOn above, so the view
								// can be touched directly.
								showBookContent(box);
							}

							@Override
							public void onError(Throwable e) {
								// Errors are logged and reported to the view.
								LogUtils.logSimpleFormatted("Throwable e = %s", e.getClass() + "  " + e.getMessage());
								// Network or parse failures land here and show the same message as
								// an incomplete response.
								if (bookChaptersView != null) {
									bookChaptersView.errorChapters("用户信息异常,请稍后重试...");
								}
							}

							@Override
							public void onComplete() {

							}
						}
				);
	}

	/**
	 * Both beans must be present; only then is novelDetail cached for later orders and the chapter
	 * list handed to the view.
	 */
	private void showBookContent(VMBookContentBox box) {
		if (box.getNovelDetailBean() != null && box.getBookChaptersBean() != null) {
			novelDetail = box.getNovelDetailBean();
			if (bookChaptersView != null) {
				bookChaptersView.bookChapters(box.getNovelDetailBean(), box.getBookChaptersBean());
			}
		} else {
			if (bookChaptersView != null) {
				bookChaptersView.errorChapters("用户信息异常,请稍后重试...");
			}
		}
	}

	/**
	 * 执行购买
	 *
	 * @param pid 章节信息所的id
	 * @param orderType 标明是 单章购买还是全本购买
	 */
	public void buyChapter(String pid, final int orderType) {
		// The uid is obtained first; requestBuy runs only from onSuccess, while permission or uid
		// failures go straight to the BuyListener.
		userManager.requestUid(true, new RegisterCallback() {
			@Override
			public void onSuccess(String uid) {
				requestBuy(uid, pid, orderType);
			}

			@Override
			public void onPermissionMissing() {
				if (buyListener != null) {
					buyListener.onPermissionMissing();
				}
			}

			@Override
			public void onFailed(String message) {
				if (buyListener != null) {
					buyListener.onFailed(orderType, pid, message);
				}
			}
		});
	}

	/**
	 * 执行购买
	 *
	 * @param pid 章节信息所的id
	 * @param orderType 标明是 单章购买还是全本购买
	 */
	private void requestBuy(String uid, final String pid, final int orderType) {
		RequestFormat format = new RequestFormat();
		Map<String, Object> paramsMap = buildOrderParams(uid, pid, orderType);
		// Asynchronous form POST to the order endpoint; the response callbacks report back through
		// buyListener.
		TbHttpUtils.getHttpApi().postFormData(ZXApi.get_addorder, format.formatPost(paramsMap), new ZXHttpResponse<UserInfoRes>() {
			@Override
			public void onSuccess(UserInfoRes infoRes) {
				onBuySuccess(infoRes);
			}

			public void onBuySuccess(UserInfoRes res) {
				// The balance from the response is saved only while a BuyListener is set.
				if (buyListener != null) {
					UserInfoManager.getInstance().saveBalance(res);
					buyListener.onSuccess(orderType, pid);
				}
			}

			@Override
			public void onFailure(int code, String message) {
				if (buyListener != null) {
					// 5000404 is reported as insufficient balance; 4000404 and any other code
					// become failures whose messages end in -2 and -1 respectively, so the two can
					// be told apart.
					if (code == 5000404) {
						buyListener.onInsufficientBalance();
					} else if (code == 4000404) {
						buyListener.onFailed(orderType, pid, "购买失败,请稍后重试-2");
					} else {
						buyListener.onFailed(orderType, pid, "购买失败,请稍后重试-1");
					}
				}
			}
		});
	}


	/**
	 * 根据章节id 请求章节详情
	 *
	 * @param chapterId 章节ID
	 *
	 * @return 章节内容
	 */
	private String queryChapterDetail(Integer chapterId, String uid) {
		// Stays empty on any exception, a non-zero errcode or missing data, so callers only need
		// an emptiness check.
		String chapterText = "";
		LogUtils.logSimple("queryChapterDetail");
		RequestFormat format = new RequestFormat();
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("uid", uid);
		paramsMap.put("chapterId", chapterId);
		String chapterUrl = format.formatGetUrl(ApiUrls.chapterByIdUrl, format.formatGet(paramsMap));

		try {
			String content;
			OkHttpClient client = HttpClientFactory.getOkHttpClient();
			Request request = new Request.Builder()
					.get()
					.url(chapterUrl)
					.build();
			// Synchronous execute, so this must run off the main thread; it is reached only
			// through buySync inside the io-scheduled map.
			Response response = client.newCall(request).execute();

			ResponseBody responseBody = response.body();
			content = responseBody.string();
			LogUtils.logSimpleFormatted("queryChapterDetail json=%s", content);

			NovelChapterContentBean chapterContentBean = gson.fromJson(content, NovelChapterContentBean.class);

			if (chapterContentBean != null
					&& chapterContentBean.getErrcode() == 0
					&& chapterContentBean.getData() != null) {
				// The content field is what loadChapters treats as a download address, not the
				// chapter text itself.
				chapterText = chapterContentBean.getData().getContent();
			}
		} catch (Exception e) {
			LogUtils.logSimpleFormatted("queryChapterDetail e = %s", e.getClass() + "  " + e.getMessage());
		}

		return chapterText;
	}


	// 当前保存的章节名称
	String currentChapterTitle;

	/**
	 * 加载小说的章节内容
	 *
	 * @param bookId 小说ID
	 * @param chapters 小说的章节目录数据
	 */
	public void loadChapters(final String bookId, final List<TxtChapter> chapters) {

		LogUtils.logSimpleFormatted("加载 %s 章节 内容-", chapters.size());


		final int size = chapters.size();

		// Disposing the earlier subscription stops its pending requests and callbacks; the queues
		// below are fresh for each call.
		if (disposable != null) {
			LogUtils.logSimple("取消上次的任务，防止多次加载");
			disposable.dispose();
		}

		// requests, titles and chapterIds are filled in the same loop, so position n of each
		// belongs to the same chapter and the queues stay aligned with concat's emission order.
		final List<Observable<NovelChapterContentBean>> requests = new ArrayList<>(chapters.size());
		final ArrayDeque<String> titles = new ArrayDeque<>(chapters.size());
		final ArrayDeque<Integer> chapterIds = new ArrayDeque<>(chapters.size());

		// 过滤掉已经存在的章节
		for (int i = 0; i < size; i++) {
			// When the first chapter of the list is already cached, finishChapters is called at
			// once, before any request is made.
			TxtChapter bean = chapters.get(i);

			// 判断章节是否已缓存，未缓存则请求网络
			if (!com.lzx.sdk.reader_widget.utils.BookManager.isChapterCached(bookId, bean.getTitle())) {
				// 获取章节内容，网络请求

				LogUtils.logSimpleFormatted("获取章节详情 id= %s  title=%s",
						bean.getChapterId(),
						bean.getTitle());
				// Not executed yet: Retrofit observables are cold and run only when concat
				// subscribes to them one after another.
				Observable<NovelChapterContentBean> observable = RetrofitFactory2.getInstance().createService(BookService.class)
						.getChapterInfo(bean.getLink());
				requests.add(observable);
				titles.add(bean.getTitle());
				chapterIds.add(bean.getChapterId());
			} else if (i == 0) {
				if (bookChaptersView != null) {
					bookChaptersView.finishChapters();
				}
			}
		}

		// The io-thread map polls this copy of the titles, and chapterIds itself, once per
		// response in concat order.
		final ArrayDeque<String> pendingTitles = new ArrayDeque<>(titles);

		// The head of titles must be taken before subscribing, so it matches the first response
		// concat will emit.
		currentChapterTitle = titles.poll();

		// concat subscribes to each request only after the previous one completes, which is why
		// polling the queues once per response maps each response to the right chapter. An empty
		// request list completes at once without any onNext.
		Observable.concat(requests)
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.map(new Function<NovelChapterContentBean, String>() {
					@Override
					public String apply(NovelChapterContentBean bean) throws Exception {
						LogUtils.logSimpleFormatted("当前章节 状态 code = %s", bean.getErrcode());
						// Polled on the io thread, separate from titles, which the main thread
						// polls in onNext, so the two threads never share one deque.
						String chapterTitle = pendingTitles.poll();
						Integer chapterId = chapterIds.poll();
						String text;
						// Example: errcode 0 with content downloads the text; errcode 0 without
						// content and no auto-pay saves the price wrapped as @#&price@#&, e.g.
						// "@#&30@#&"; errcode -1 saves "章节加载出错01" and any other code "章节加载出错02".
						if (bean.getErrcode() == 0) {
							NovelChapterContentBean.DataBean data = bean.getData();
							// 有下载地址，使用下载地址下载内容
							if (!TextUtils.isEmpty(data.getContent())) {
								text = downloadChapterText(data.getContent());
							} else if (AutoPayConfig.isAutoPayEnabled() && userManager.isRealPerson()) {
								// 自动购买，且配置正确
								String buyUrl = buySync(chapterId, userManager.requestUidSync());
								// buySync returns the address from queryChapterDetail, or an empty
								// string if the order or the lookup fails, in which case the price
								// marker is stored as if auto-pay were off.
								if (!TextUtils.isEmpty(buyUrl)) {
									// 购买成功，从新下载文本
									text = downloadChapterText(buyUrl);
								} else {
									// 保存代表价格的 text
									text = String.format("@#&%s@#&", bean.getData().getPrice());
								}
							} else {
								text = String.format("@#&%s@#&", bean.getData().getPrice());
								LogUtils.logSimpleFormatted("保存的价格=%s", text);
							}
						} else if (bean.getErrcode() == -1) {
							text = "章节加载出错01";
						} else {
							text = "章节加载出错02";
						}
						// Every outcome, including error text, is saved under its chapter's title,
						// so that chapter counts as cached afterwards.
						com.lzx.sdk.reader_widget.utils.BookRepository.getInstance().saveChapterInfo(bookId, chapterTitle, text);
						// The title goes to the main thread for logging only; main-thread state
						// advances by polling titles.
						return chapterTitle;
					}

				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<String>() {

					@Override
					public void onSubscribe(Disposable d) {
						// Captured so a later loadChapters call can cancel this run.
						disposable = d;
					}

					@Override
					public void onNext(String title) {
						LogUtils.logSimpleFormatted("加载完成上一章节 title=%s", title);
						// Moves currentChapterTitle to the chapter now in flight. With titles A,
						// B, C: A is taken before subscribing, onNext for A takes B, onNext for B
						// takes C and leaves the deque empty, so finishChapters runs on that and
						// every later onNext.
						currentChapterTitle = titles.poll();
						if (titles.isEmpty()) {
							if (bookChaptersView != null) {
								bookChaptersView.finishChapters();
							}
						}
					}

					@Override
					public void onError(Throwable e) {
						LogUtils.logSimpleFormatted("获取小说 章节详情  异常 %s::%s", e.getClass(), e.getMessage());
						// An error reaches the view only when the chapter in flight is the first
						// chapter of the passed list; failures on later chapters are just logged.
						if (chapters.get(0).getTitle()
								.equals(currentChapterTitle)) {
							if (bookChaptersView != null) {
								bookChaptersView.errorChapters("章节加载出错01");
							}
						}
					}

					@Override
					public void onComplete() {
					}
				});

	}

	/**
	 * Blocking GET that returns the raw body as chapter text; any exception yields "章节加载出错02", the
	 * same text the map stores for unknown errcodes.
	 */
	private String downloadChapterText(String url) {
		String chapterText;
		try {
			String content;
			OkHttpClient client = HttpClientFactory.getOkHttpClient();
			Request request = new Request.Builder()
					.get()
					.url(url)
					.build();
			Response response = client.newCall(request).execute();

			ResponseBody responseBody = response.body();
			content = responseBody.string();
			if (!TextUtils.isEmpty(content)) {
				LogUtils.logSimpleFormatted("requestChapterContent 同步线程 读取 的 Txt 文本 %s", content.length());
			} else {
				LogUtils.logSimpleFormatted("requestChapterContent 同步线程 读取 的 Txt 文本 %s", "获取的小说 正文 = null");
			}
			chapterText = content;
		} catch (Exception e) {
			LogUtils.logSimpleFormatted("requestChapterContent 读取小说章节 txt  异常 %s::%s", e.getClass(), e.getMessage());
			chapterText = "章节加载出错02";
		}
		return chapterText;
	}

	/**
	 * 构建提交订单时需要的参数
	 *
	 * @param uid 用户信息
	 * @param pid 购买的商品(章节、小说) 的Id
	 * @param orderType 订单类型
	 *
	 * @return 请求参数的Map
	 */
	private Map<String, Object> buildOrderParams(String uid, String pid, int orderType) {
		// LinkedHashMap keeps the fields in the order uid, pid, orderType, pname, coverUrl.
		Map<String, Object> paramsMap = new LinkedHashMap<>();
		paramsMap.put("uid", uid);
		paramsMap.put("pid", pid);
		paramsMap.put("orderType", orderType);
		// Before a successful loadNovelDetail, the name and cover are sent as empty strings.
		if (novelDetail != null) {
			paramsMap.put("pname", novelDetail.getTitle());
			paramsMap.put("coverUrl", novelDetail.getCoverUrl());
		} else {
			paramsMap.put("pname", "");
			paramsMap.put("coverUrl", "");
		}
		return paramsMap;
	}

	private String buySync(Integer chapterId, String uid) {
		String chapterContent = "";
		String body = "";
		try {
			RequestFormat format = new RequestFormat();
			OkHttpClient client = HttpClientFactory.getOkHttpClient();
			FormBody.Builder builder = new FormBody.Builder();
			// The chapter id becomes the pid string with orderType 2, e.g. chapter 42 gives pid
			// "42".
			Map<String, Object> paramsMap = buildOrderParams(uid, chapterId + "", 2);
			// The map is passed through formatGet, and each resulting entry becomes a form field
			// with its value turned into a string by String.valueOf.
			paramsMap = format.formatGet(paramsMap);
			if (paramsMap != null && !paramsMap.isEmpty()) {
				for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
					builder.add(entry.getKey(), String.valueOf(entry.getValue()));
				}
			}
			FormBody formBody = builder.build();
			Request request = new Request.Builder()
					.url(ZXApi.get_addorder)
					.post(formBody)
					.build();
			Response response = client.newCall(request).execute();

			ResponseBody responseBody = response.body();
			body = responseBody.string();
			LogUtils.logSimpleFormatted("buySync json=%s", body);

			UserInfoRes infoRes = gson.fromJson(body, UserInfoRes.class);
			// Only errcode 0 saves the new balance and fetches the chapter's content address;
			// other codes, or any exception including a null parse result, leave the empty string.
			if (infoRes.getErrcode() == 0) {
				UserInfoManager.getInstance().saveBalance(infoRes);
				chapterContent = queryChapterDetail(chapterId, uid);
			}
		} catch (Exception e) {
			LogUtils.logSimpleFormatted("buySync e = %s", e.getClass() + "  " + e.getMessage());
		}
		return chapterContent;
	}
}
