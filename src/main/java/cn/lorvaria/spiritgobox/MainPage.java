/*
 * Runs the app's home screen: an auto-scrolling banner fed by one JSON request, a pull-to-refresh
 * news list loaded a page at a time, a guide pager, and a popup menu anchored to the mode button.
 * Volley callbacks never touch views directly. Each wraps its UI work in a HandlerMission and
 * sends it to a handler built on the main looper. The paging state, pageNo and next, is shared
 * between getUrl and the response missions: a page number is read when a request is built and
 * advanced only when a non-empty page arrives with its more-pages flag set. Login state is the
 * preference uid, where -1 means logged out.
 */
package cn.lorvaria.spiritgobox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.spiritgobox.adapter.ImagePagerAdapter;
import cn.lorvaria.spiritgobox.adapter.MainNewsRaidersAdapter;
import cn.lorvaria.spiritgobox.adapter.MyFragmentPagerAdapter;
import cn.lorvaria.spiritgobox.data.BannerData;
import cn.lorvaria.spiritgobox.data.NewsRaiders;
import cn.lorvaria.spiritgobox.fragment.GuideFragmentOne;
import cn.lorvaria.spiritgobox.fragment.GuideFragmentTwo;
import cn.lorvaria.spiritgobox.util.MessageHandler;
import cn.lorvaria.spiritgobox.util.MessageHandler.HandlerMission;
import cn.lorvaria.spiritgobox.util.NetAddress;
import cn.lorvaria.spiritgobox.util.StringUtils;
import cn.lorvaria.spiritgobox.util.ToastUtils;
import cn.lorvaria.spiritgobox.util.UpdateManager;
import cn.lorvaria.spiritgobox.view.AutoScrollViewPager;
import cn.lorvaria.spiritgobox.view.BadgeView;
import cn.lorvaria.spiritgobox.view.DropDownListView;
import cn.lorvaria.spiritgobox.view.DropDownListView.OnDropDownListener;
import cn.lorvaria.spiritgobox.view.JazzyViewPager;
import cn.lorvaria.spiritgobox.view.JazzyViewPager.TransitionEffect;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import cn.trinea.android.common.util.ListUtils;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class MainPage extends BaseActivity {
	/**
	 * Starts as an empty list and is replaced wholesale by each banner response; initData only
	 * runs when the replacement is non-empty.
	 */
	private List<BannerData> bannerList = new ArrayList<BannerData>();
	private AutoScrollViewPager pager;
	private RadioGroup mGroup;
	private DropDownListView listView;
	/**
	 * Backing list of the current news adapter. A pull-down replaces it with the fetched page, and
	 * a footer load appends to it.
	 */
	private List<NewsRaiders> newsList;
	private MainNewsRaidersAdapter newsRaidersAdapter;
	private Handler messageHandler;
	private RequestQueue mQueue;
	private ProgressBar proLoading;
	private DoubleClickExitHelper mDoubleClickExitHelper;
	private SharedPreferences preferences;
	private Editor editor;
	private ImageView btnMode;
	private Button btn_search;
	private PopupWindow pop;
	private ImageView iv_line, line;
	private RelativeLayout btn_logon, tv_fb, gametuij;
	/**
	 * Static so the same receiver instance registered in onCreate is the one unregistered in
	 * onDestroy.
	 */
	public static resultLoginReceive mLoginreceive;
	private LocalBroadcastManager localBroadcastManager;
	private String loginAction = "cn.lorvaria.LOGIN";
	private View window;
	private BadgeView badge, modeBadge;
	private JazzyViewPager guidepager;
	private TextView searched;
	/**
	 * 1-based page number that getUrl puts in the next list request. A pull-down resets it to 1,
	 * and each non-empty page with the more-pages flag set adds 1.
	 */
	private int pageNo = 1;
	/**
	 * More-pages flag copied from the latest list response.
	 */
	private boolean next = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		PushAgent.getInstance(this).onAppStart();
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		newsList = new ArrayList<NewsRaiders>();
		mDoubleClickExitHelper = new DoubleClickExitHelper(this);
		// uid in this file stores the logged-in user. -1, the default used here, means logged out.
		preferences = getSharedPreferences("pokemongobox", MODE_PRIVATE);
		editor = preferences.edit();
		// The popup layout is inflated before initView and initListener, because both look up rows
		// inside it (tv_fb, the share, update and logout entries).
		window = View.inflate(this, R.layout.popubwindow, null);
		btn_logon = (RelativeLayout) window.findViewById(R.id.pop_logon);
		iv_line = (ImageView) window.findViewById(R.id.iv_line);
		line = (ImageView) window.findViewById(R.id.gametuij_lin);
		gametuij = (RelativeLayout) window.findViewById(R.id.pop_gametuij);
		// The metadata value is null-checked before any equals call. The game-recommendation row
		// and its divider are shown only for three specific channel values and stay hidden
		// otherwise.
		if (StringUtils.getMetaValue(this, "UMENG_CHANNEL") != null
				&& (StringUtils.getMetaValue(this, "UMENG_CHANNEL")
						.equals("lenovo")
						|| StringUtils.getMetaValue(this, "UMENG_CHANNEL")
								.equals("jifeng") || StringUtils.getMetaValue(
						this, "UMENG_CHANNEL").equals("sm"))) {
			line.setVisibility(View.VISIBLE);
			gametuij.setVisibility(View.VISIBLE);
		}
		// Popup width is two fifths of the screen width, for example 1080 px gives 432 px, with
		// height wrapping its content.
		pop = new PopupWindow(window, getResources().getDisplayMetrics().widthPixels * 2 / 5,
				LayoutParams.WRAP_CONTENT, false);
		// A background drawable is set so that, together with outside-touchable, a tap outside the
		// popup can dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		mLoginreceive = new resultLoginReceive();
		IntentFilter filter = new IntentFilter();
		filter.addAction(loginAction);
		localBroadcastManager.registerReceiver(mLoginreceive, filter);
		// One group of three channel values uses the Baidu SDK's UI update flow. Every other
		// channel uses UpdateManager with false here, while the menu's update entry passes true.
		if (StringUtils.getMetaValue(this, "UMENG_CHANNEL") != null
				&& (StringUtils.getMetaValue(this, "UMENG_CHANNEL").equals(
						"baidu")
						|| StringUtils.getMetaValue(this, "UMENG_CHANNEL")
								.equals("91") || StringUtils.getMetaValue(this,
						"UMENG_CHANNEL").equals("hiapk"))) {
			BDAutoUpdateSDK.uiUpdateAction(this, new MyUICheckUpdateCallback());
		} else {
			UpdateManager.getUpdateManager().checkAppUpdate(this, false,getString(R.string.updateurl));
		}
		// Order matters: views are found before listeners are attached, and the first page request
		// and banner request need pager, listView and proLoading already set.
		initView();
		initListener();
		initAllItems();
		// First list load is treated as a pull-down, so it installs a fresh adapter and the bottom
		// "load more" control.
		new GetDataTask(true).execute();
		initGuide();
		// The logout row and its divider are visible only while a user id other than -1 is stored.
		if (preferences.getInt("uid", -1) != -1) {
			iv_line.setVisibility(View.VISIBLE);
			btn_logon.setVisibility(View.VISIBLE);
		} else {
			iv_line.setVisibility(View.GONE);
			btn_logon.setVisibility(View.GONE);
		}
		// Runs after initView because the badges attach to btnMode and tv_fb.
		showFeedBackNotifi(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initView() {
		pager = (AutoScrollViewPager) findViewById(R.id.tuijian_pager);
		guidepager = (JazzyViewPager) findViewById(R.id.guide_pager);
		mGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		btnMode = (ImageView) findViewById(R.id.btn_mode);
		searched = (TextView) findViewById(R.id.searched);
		btn_search = (Button) findViewById(R.id.btn_search);
		listView = (DropDownListView) findViewById(R.id.listview);
		proLoading = (ProgressBar) findViewById(R.id.progress_list);
		// The feedback row belongs to the popup, not the activity layout.
		tv_fb = (RelativeLayout) window.findViewById(R.id.pop_feedback);
		DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int screenW = outMetrics.widthPixels;
        // Banner height is half the screen width, rounded by DecimalFormat's default half-even
        // mode. For example 1080 px gives 540, and 721 px gives 360.5, which formats as "360".
        int heights = Integer.parseInt(new DecimalFormat("0").format( screenW*0.5));
		pager.getLayoutParams().height = heights;
	}

	private void initListener() {

		// The search button and the search text field open the same page with the same category
		// id, 35891, that the list and banner URLs use.
		btn_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainPage.this, SearchPage.class);
				intent.putExtra("typeid", 35891);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});

		searched.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainPage.this, SearchPage.class);
				intent.putExtra("typeid", 35891);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});

		btnMode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pop.isShowing()) {
					pop.dismiss();
				} else {
					pop.showAsDropDown(v, 20, 0);
				}
				// Opening or closing the menu clears the unread-feedback badge on the mode button,
				// if one is shown.
				if (modeBadge != null && modeBadge.isShown())
					modeBadge.hide();
			}
		});
		window.findViewById(R.id.pop_share).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Shares a fixed plain-text message through the system chooser.
						Intent intent = new Intent(android.content.Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
						intent.putExtra(Intent.EXTRA_TEXT,
								"我在示例站（portal.example）发现了口袋妖怪GO盒子，觉得很好，推荐一下！http://online.portal.example/detail/1433483/");
						startActivity(Intent.createChooser(intent,
								"口袋妖怪GO盒子"));
					}
				});

		window.findViewById(R.id.pop_collect).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(MainPage.this,
								CollectListPage.class));
					}
				});

		tv_fb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening feedback hides the row's unread badge first.
				if (badge != null && badge.isShown())
					badge.hide();
				FeedbackAPI.openFeedbackActivity();
			}
		});
		// The game-recommendation entry opens a web page for one channel and another activity for
		// a second channel. For other channels no click listener is attached here.
		if (StringUtils.getMetaValue(this, "UMENG_CHANNEL") != null
				&& StringUtils.getMetaValue(this, "UMENG_CHANNEL").equals(
						"jifeng")) {
			window.findViewById(R.id.pop_gametuij).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MainPage.this,
									GGWebActivity.class);
							intent.putExtra("webtitle", "游戏推荐");
							intent.putExtra("weburl",
									"http://h5game.gfan.com/html.php?gid=7");
							startActivity(intent);
						}
					});
		} else if (StringUtils.getMetaValue(this, "UMENG_CHANNEL") != null
				&& StringUtils.getMetaValue(this, "UMENG_CHANNEL").equals(
						"lenovo")) {
			window.findViewById(R.id.pop_gametuij).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MainPage.this,
									PhoneassistCollection.class);
							startActivity(intent);
						}
					});
		}

		window.findViewById(R.id.pop_update).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
						UpdateManager.getUpdateManager().checkAppUpdate(
								MainPage.this, true,getString(R.string.updateurl));
					}
				});

		window.findViewById(R.id.pop_about).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(MainPage.this,
								AboutActivity.class));
					}
				});

		// Logout writes uid -1 and an empty name, commits, and hides the logout row and its
		// divider. The login broadcast receiver is what shows them again.
		window.findViewById(R.id.pop_logon).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						editor.putInt("uid", -1);
						editor.putString("name", "");
						editor.commit();
						iv_line.setVisibility(View.GONE);
						btn_logon.setVisibility(View.GONE);
						Toast.makeText(MainPage.this, "您已退出登录",
								Toast.LENGTH_LONG).show();
						pop.dismiss();
					}
				});

		listView.setOnDropDownListener(new OnDropDownListener() {
			@Override
			public void onDropDown() {
				// A pull-down always restarts from page 1 before requesting.
				pageNo = 1;
				new GetDataTask(true).execute();
			}
		});
	}

	/**
	 * Builds a Volley request for the page getUrl gives at the moment doInBackground runs, and
	 * queues it. All list updates happen later in the response missions, not in the task's own
	 * result.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, List<NewsRaiders>> {

		/**
		 * True for the first load and pull-downs, which replace the list. False for footer loads,
		 * which append.
		 */
		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected List<NewsRaiders> doInBackground(Void... params) {
			String raidersURL = getUrl();
			JsonObjectRequest jrequest = new JsonObjectRequest(Method.GET,
					raidersURL, null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							final Object[] object = NetAddress
									.getNewsRaidersData(response);
							// The first element of the parsed result is the "more pages" flag, and
							// the second is the page's item list, which may be empty. The flag is
							// read in the mission, so each response takes the branch of its own page.
							Message message = Message.obtain();
							message.obj = new HandlerMission() {
								@Override
								public void exec() {
									next = (boolean) object[0];
									// A page counts only when the flag is set and the list is
									// non-empty. On a pull-down, the adapter is replaced and the
									// bottom "load more" control is installed. Otherwise the items
									// are appended to the current list; on the last page a pull-down
									// starts a new list.
									if(next){
										if (object[1] != null
												&& ((List<NewsRaiders>) object[1]).size() > 0){
											// Advancing here means the next footer click requests
											// the following page. For example, after page 1 loads,
											// pageNo is 2 and getUrl asks for page=2.
											pageNo = pageNo + 1;
											if (isDropDown) {		
												listView.setDropDownStyle(true);
												listView.setOnBottomStyle(true);
												listView.setHasMore(true);
												listView.setOnBottomListener(new OnClickListener() {
													@Override
													public void onClick(View v) {
														// Each footer click runs a new task that appends the
														// page at the current pageNo.
														new GetDataTask(false).execute();
													}
												});
												newsList = ((List<NewsRaiders>) object[1]);
												newsRaidersAdapter = new MainNewsRaidersAdapter(MainPage.this, newsList, listView, 1);
												listView.setAdapter(newsRaidersAdapter);
												SimpleDateFormat target = new SimpleDateFormat("MM-dd HH:mm:ss");
												listView.onDropDownComplete("更新于"+ target.format(new Date()));
											}else {
												newsList.addAll(((List<NewsRaiders>)object[1]));
												newsRaidersAdapter.notifyDataSetChanged();
												listView.onBottomComplete();
											}
										}else{
											// The flag says more pages exist but this page came
											// back empty, so the footer is switched off instead of
											// advancing pageNo.
											listView.setHasMore(false);
											listView.onBottomComplete();
									}
								}else{
										if (isDropDown) {
											newsList = new ArrayList<NewsRaiders>();
											listView.onDropDownComplete("更新于" + new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()));
										}
										newsList.addAll(((List<NewsRaiders>)object[1]));
										// On the last page a new adapter is built over the list,
										// whether it was just restarted or appended to, and the
										// footer is turned off.
										newsRaidersAdapter = new MainNewsRaidersAdapter(MainPage.this, newsList, listView, 1);
										listView.setAdapter(newsRaidersAdapter);
										listView.setHasMore(false);
									listView.onBottomComplete();
									}
									// Both branches end by hiding the initial-load spinner.
									proLoading.setVisibility(View.GONE);
								}
							};
							messageHandler.sendMessage(message);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Message message = Message.obtain();
							// A failed page completes the pull-down or the footer, hides the
							// spinner and says that the network failed.
							message.obj = new HandlerMission() {
								@Override
								public void exec() {
									if (isDropDown) {
										listView.onDropDownComplete("下拉刷新");
									} else {
										listView.onBottomComplete();
									}
									proLoading.setVisibility(View.GONE);
									ToastUtils.show(MainPage.this, "网络连接失败，请检查网络是否正常");
								}
							};
							messageHandler.sendMessage(message);
						}
					}) {
				// 2 s initial timeout, up to 10 retries, and a backoff multiplier of 1, so the
				// timeout stays at 2 s on every attempt. One policy per request, so the retries
				// count up to their limit.
				RetryPolicy retryPolicy = new DefaultRetryPolicy(
						2 * 1000, 10, 1f);

				@Override
				public RetryPolicy getRetryPolicy() {
					return retryPolicy;
				}
			};
			// Lets Volley keep the response in its cache.
			jrequest.setShouldCache(true);
			mQueue.add(jrequest);
			return newsList;
		}
	}

	/**
	 * Requests up to five flagged articles of category 35891 for the banner. Only a non-empty
	 * parsed list starts the banner. A failure just shows a network toast, and no later request is
	 * made here.
	 */
	private void initAllItems() {
		String bannerUrl = "http://api.portal.example/index.php?m=Article&a=lists&page=1&typeid=35891&flag=f,p,l&pageSize=5";
		JsonObjectRequest jrequest = new JsonObjectRequest(Method.GET,
				bannerUrl, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						bannerList = NetAddress.getBannerData(response);
						Message message = Message.obtain();
						message.obj = new HandlerMission() {
							@Override
							public void exec() {
								if (bannerList != null && bannerList.size() > 0)
									initData();
							}
						};
						messageHandler.sendMessage(message);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message message = Message.obtain();
						message.obj = new HandlerMission() {
							@Override
							public void exec() {
								ToastUtils.show(MainPage.this, "网络连接失败，请检查网络是否正常");
							}
						};
						messageHandler.sendMessage(message);
					}
				}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				// Same 2 s timeout, 10 retries and multiplier 1 as the list requests.
				return new DefaultRetryPolicy(2 * 1000, 10,
						1f);
			}
		};
		jrequest.setShouldCache(true);
		mQueue.add(jrequest);
	}

	/**
	 * Sets up the two-page guide pager with a zoom-in transition. Its page-change callbacks do
	 * nothing.
	 */
	private void initGuide() {
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new GuideFragmentOne());
		fragmentList.add(new GuideFragmentTwo());
		guidepager.setTransitionEffect(TransitionEffect.ZoomIn);
		guidepager.setAdapter(new MyFragmentPagerAdapter (getSupportFragmentManager(), fragmentList));
		guidepager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Starts auto-scrolling over an infinitely looping adapter that advances every 5 s and stops
	 * while touched. Each selected page checks the matching indicator radio button.
	 */
	private void initData() {
		pager.startAutoScroll();
		pager.setAdapter(new ImagePagerAdapter(this, bannerList)
				.setInfiniteLoop(true));
		pager.setInterval(5000);
		pager.setStopScrollWhenTouch(true);
		pager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The page index is folded into 1-based banner order. With five banners, position
				// 7 gives 7 % 5 + 1 = 3, which checks radio2. Only values 1 to 5 have indicators.
				switch (position % ListUtils.getSize(bannerList) + 1) {
				case 1:
					mGroup.check(R.id.radio0);
					break;
				case 2:
					mGroup.check(R.id.radio1);
					break;
				case 3:
					// A tag on the third child makes the adapter refresh once. The tag is then
					// cleared so later visits skip the refresh.
					if (pager.getChildAt(2).getTag(R.string.tag) != null) {
						pager.getAdapter().notifyDataSetChanged();
						pager.getChildAt(2).setTag(R.string.tag, null);
					}
					mGroup.check(R.id.radio2);
					break;
				case 4:
					mGroup.check(R.id.radio3);
					break;
				case 5:
					mGroup.check(R.id.radio4);
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Asks the feedback SDK for the unread count. A positive count puts the same red number badge
	 * on the mode button and on the feedback row. Zero or an error leaves both badge fields unset.
	 */
	private void showFeedBackNotifi(final Context context) {
		FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
			@Override
			public void onSuccess(final int unreadCount) {
				if (unreadCount > 0) {
					modeBadge = new BadgeView(context, btnMode);
					modeBadge.setText(unreadCount + "");
					modeBadge.setBadgePosition(1);
					modeBadge.setBadgeBackgroundColor(Color.RED);
					modeBadge.show();
					badge = new BadgeView(context, tv_fb);
					badge.setText(unreadCount + "");
					badge.setBadgePosition(1);
					badge.setBadgeBackgroundColor(Color.RED);
					badge.show();
				}
			}

			@Override
			public void onError(final int code, final String info) {
			}
		});
	}
	
	/**
	 * Reads pageNo when called, so a request always asks for the page current when its task runs.
	 * Pages hold 10 articles of category 35891.
	 */
	private String getUrl(){
		return "http://api.portal.example/index.php?m=Article&a=lists&pageSize=10&page="+pageNo+"&typeid=35891";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handed entirely to DoubleClickExitHelper. Every other key goes to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return mDoubleClickExitHelper.onKeyDown(keyCode, event);
		else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Fired by the local login broadcast. It only shows the logout row and its divider, and leaves
	 * the stored uid as it is.
	 */
	class resultLoginReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			iv_line.setVisibility(View.VISIBLE);
			btn_logon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Persists the shared image cache, then unregisters the receiver registered in onCreate.
        MainApplication.IMAGE_CACHE.saveDataToDb(this, "IMAGE_CACHE");
		localBroadcastManager.unregisterReceiver(mLoginreceive);
	}

	private class MyUICheckUpdateCallback implements UICheckUpdateCallback {
		@Override
		public void onCheckComplete() {
		}
	}

	/**
	 * Page and session analytics start here and are ended in the matching onPause calls.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
	
	/**
	 * Index of the banner page currently shown, before the modulo mapping used for the indicators.
	 */
	public int getIndex(){
		return pager.getCurrentItem();
	}
}
