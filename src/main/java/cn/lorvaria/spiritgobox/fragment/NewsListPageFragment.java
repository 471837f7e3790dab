/*
 * Shows one category's articles as a list, ten a page. A pull-down reloads from page one, and a
 * tap on the bottom item adds the next page. Each load runs a GetDataTask, which queues a Volley
 * GET built from typeid and the shared pageNo. The answer or the error is wrapped in a
 * HandlerMission and posted to a main-looper handler, which updates the list view, the adapter,
 * pageNo and next. A pull-down load replaces the list and builds a new adapter, while a bottom
 * load appends to it, so the first load is run as a pull-down.
 */
package cn.lorvaria.spiritgobox.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.spiritgobox.MainApplication;
import cn.lorvaria.spiritgobox.R;
import cn.lorvaria.spiritgobox.adapter.NewsRaidersAdapter;
import cn.lorvaria.spiritgobox.data.NewsRaiders;
import cn.lorvaria.spiritgobox.util.MessageHandler;
import cn.lorvaria.spiritgobox.util.NetAddress;
import cn.lorvaria.spiritgobox.util.ToastUtils;
import cn.lorvaria.spiritgobox.view.DropDownListView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class NewsListPageFragment extends Fragment {
	private int pageNo = 1;// 下一页
	/**
	 * Holds the more-pages flag of the last page that came back with items; an empty or failed
	 * page leaves it unchanged.
	 */
	private boolean next = false;
	private NewsRaidersAdapter newsRaidersAdapter;

	private DropDownListView listView;
	private List<NewsRaiders> newsList;
	private View view;
	private TextView tvTitle;
	private ProgressBar proLoading;
	private Handler messageHandler;
	private RequestQueue mQueue;
	private ImageView btn_back;
	private String title;
	private int typeid;

	public NewsListPageFragment() {
	}

	/**
	 * The type id is kept in the arguments, so a fragment rebuilt by the system through the no-arg
	 * constructor gets it back.
	 */
	public NewsListPageFragment(int typeid) {
		Bundle arguments = new Bundle();
		arguments.putInt("typeid", typeid);
		setArguments(arguments);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.news_list_fragment, null);
		// Answers are not applied on the Volley callback itself; each one posts a HandlerMission
		// through this handler on the main looper, and that mission changes the views and fields.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		newsList = new ArrayList<NewsRaiders>();
		// Arguments must be present, as the int constructor sets them; if the key is missing,
		// getInt yields 0.
		typeid = getArguments().getInt("typeid");
		// The title comes from the hosting activity's intent, and it is only used in the no-data
		// toast.
		title = getActivity().getIntent().getStringExtra("title");

		initView();
		initListener();
		// The first load counts as a pull-down, so it builds the adapter and installs the bottom
		// listener.
		new GetDataTask(true).execute();
		return view;
	}

	private void initView() {
		listView = (DropDownListView) view.findViewById(R.id.listview);
		proLoading = (ProgressBar) view.findViewById(R.id.progress_list);

	}

	private void initListener() {
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {

			@Override
			public void onDropDown() {
				// Reset before the task reads pageNo in getUrl, so a pull-down always asks for
				// page 1. For example, after pages 1 and 2, pageNo 3 drops to 1, and a non-empty
				// answer raises it to 2.
				pageNo = 1;
				new GetDataTask(true).execute();

			}
		});
	}

	private class GetDataTask extends AsyncTask<Void, Void, List<NewsRaiders>> {
		private boolean isDropDown;

		public GetDataTask(boolean isDropDown) {
			this.isDropDown = isDropDown;
		}

		@Override
		protected List<NewsRaiders> doInBackground(Void... params) {
			// The URL uses pageNo as it is when the task runs, and pageNo only rises after a page
			// with items comes back.
			String raidersURL = getUrl(typeid);

			JsonObjectRequest jrequest = new JsonObjectRequest(Method.GET,
					raidersURL, null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							final Object[] object = NetAddress
									.getNewsRaidersData(response);
							// The server's "more pages" flag is written into the field by the UI
							// mission, so each response takes the branch of its own page.
							Message message = Message.obtain();

							message.obj = new MessageHandler.HandlerMission() {
								@Override
								public void exec() {
									next = (Boolean) object[0];
									// The last page (next false) is shown like any other, and
									// then paging stops.
										if (object[1] != null
												&& ((List<NewsRaiders>) object[1])
														.size() > 0) {
											proLoading.setVisibility(View.GONE);
											// Only a page with items moves paging on, so the next
											// request asks for the page after this one.
											pageNo++;
											if (isDropDown) {
												listView.setDropDownStyle(true);
												listView.setOnBottomStyle(true);
												listView.setHasMore(true);
												// The bottom listener is installed only after a
												// pull-down page with items, so bottom loading can't
												// start before a first page is shown.
												listView.setOnBottomListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {

														new GetDataTask(false)
																.execute();

													}
												});
												// A pull-down swaps in the answer's list and a fresh
												// adapter, which drops any pages appended earlier.
												newsList = (List<NewsRaiders>) object[1];
												newsRaidersAdapter = new NewsRaidersAdapter(
														getActivity(),
														newsList, listView, 0);
												listView.setAdapter(newsRaidersAdapter);

												SimpleDateFormat formatter = new SimpleDateFormat(
														"MM-dd HH:mm:ss");
												listView.onDropDownComplete("更新于"
														+ formatter
																.format(new Date()));
											} else {
												// Bottom pages are appended to the list the adapter
												// was built with, then the adapter is told to
												// redraw.
												newsList.addAll((List<NewsRaiders>) object[1]);
												newsRaidersAdapter
														.notifyDataSetChanged();
												listView.onBottomComplete();
											}
											if (!next) {
												listView.setHasMore(false);
												listView.onBottomComplete();
											}
										} else {
											// An empty page ends both loaders and turns off
											// has-more, leaving pageNo as it was.
											proLoading.setVisibility(View.GONE);
											if (isDropDown) {
												listView.onDropDownComplete("更新于" + new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()));
											}
											listView.setHasMore(false);
											listView.onBottomComplete();
											ToastUtils.show(getActivity(), "没有"
													+ title);
										}
								}
							};

							messageHandler.sendMessage(message);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {

								@Override
								public void exec() {
									// On error pageNo does not change, so the next pull-down or
									// bottom tap asks for the same page again.
									proLoading.setVisibility(View.GONE);
									if (isDropDown) {
										listView.onDropDownComplete("下拉刷新");
									} else {
										listView.onBottomComplete();
									}
									ToastUtils.show(getActivity(), "没有"
											+ title);
								}
							};
							messageHandler.sendMessage(message);
						}
					}) {
				// A 2000 ms timeout with up to 10 retries and a backoff multiplier of 1.0, so
				// the timeout stays at 2000 ms on every try. One policy per request, so the
				// retries count up to their limit.
				RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10,
						1.0f);

				@Override
				public RetryPolicy getRetryPolicy() {
					return retryPolicy;
				}
			};
			jrequest.setShouldCache(true);
			mQueue.add(jrequest);
			// Volley runs the request on its own, so this returns the list as it stands now; the
			// posted mission fills it later.
			return newsList;
		}

	}

	private String getUrl(int typeid) {
		// Ten items a page. For example, pageNo 3 and typeid 5 give "...&page=3&typeid=5".
		return "http://api.example"
				+ "/index.php?m=Article&a=lists&pageSize=10&page=" + pageNo
				+ "&typeid=" + typeid;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause in onPause, so each visible stretch of this page is
		// reported.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
