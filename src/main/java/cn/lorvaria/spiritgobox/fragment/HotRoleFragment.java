/*
 * Shows a paged, pull-to-refresh list of articles for one typeid, optionally filtered by a
 * keyword. onCreateView reads typeid from the arguments and starts a first load. Pull-down, the
 * list footer and setParams each start a GetDataTask, which only builds a GET request for the
 * current pageNo and queues it on the shared Volley queue. The response goes to setData, which
 * posts the list update to messageHandler on the main looper. That update replaces the list on a
 * pull-down load, appends on a footer load, and advances pageNo when more pages are reported.
 */
package cn.lorvaria.spiritgobox.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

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
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Takes typeid through its constructor, hence the lint suppression. The constructor keeps it in the
 * arguments, so a fragment that the system re-creates through the no-arg constructor gets it back.
 */
@SuppressLint("ValidFragment")
public class HotRoleFragment extends Fragment {
	private View raidersView;
	private ProgressBar pbLoading;
	private DropDownListView listView;
	private List<NewsRaiders> newsList;
	private NewsRaidersAdapter newsRaidersAdapter;
	/**
	 * The page the next request asks for. It starts at 1, is reset to 1 by pull-down and search,
	 * and is incremented only when a response reports more pages. For example, after page 1
	 * answers with next true, the footer fetches page 2.
	 */
	public int pageNo = 1;
	private boolean next = false;
	private Handler messageHandler;
	private RequestQueue mQueue;
	/**
	 * Set by setParams, so a later pull-down repeats the search with searchKey instead of loading
	 * the plain list.
	 */
	private boolean isFromSearch = false;
	private String searchKey = "";
	private int typeid ;
	
	public HotRoleFragment(){
	}

	public HotRoleFragment(int typeid){
		Bundle arguments = new Bundle();
		arguments.putInt("typeid", typeid);
		setArguments(arguments);
		
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HotRoleFragment");
		StatService.onPause(this);
	}

    public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HotRoleFragment");
		StatService.onResume(this);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		raidersView = inflater.inflate(R.layout.shiyong_list, container, false);
		// mQueue and typeid are set here, so setParams and any GetDataTask need onCreateView to
		// have run first.
		messageHandler = new MessageHandler(Looper.getMainLooper());
		mQueue = MainApplication.queue;
		newsList = new ArrayList<NewsRaiders>();
		typeid = getArguments().getInt("typeid");
		initView();
		initClick();
		// The first load counts as a pull-down, which creates the adapter and installs the footer
		// listener that later page loads depend on.
		new GetDataTask(true, false, "").execute();
		return raidersView;
	}

	private void initView() {
		listView = (DropDownListView) raidersView
				.findViewById(R.id.listview_raiders);
		pbLoading = (ProgressBar) raidersView
				.findViewById(R.id.progress_list_raiders);
	}

	private void initClick() {
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// Resetting to 1 makes the refresh fetch the first page again, and setData then
				// replaces the list rather than appending to it.
				pageNo = 1;
				if (isFromSearch) {
					new GetDataTask(true, true, searchKey).execute();
				} else {
					new GetDataTask(true, false, "").execute();
				}
			}
		});
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		private boolean isSearch = false;
		private boolean isDropDown ;
		private String keyWord;

		public GetDataTask(boolean isDropDown, boolean isSearch, String keyWord) {
			this.isDropDown = isDropDown;
			this.isSearch = isSearch;
			this.keyWord = keyWord;
		}

		/**
		 * Runs off the main thread but only builds and queues the request. Volley makes the
		 * network call, so this returns null and the result arrives through the listeners.
		 */
		@Override
		protected String[] doInBackground(Void... params) {

			// keyWord is URL-encoded as UTF-8, so spaces and non-ASCII text reach the portal.
			String raidersURL = "http://api.example/"
					+"index.php?m=Article&a=lists&typeid="+typeid+"&pageSize=10&page="+pageNo+"&keyword="+Uri.encode(keyWord);
			
			JsonObjectRequest jrequest = new JsonObjectRequest(Method.GET,
					raidersURL, null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							setData(isDropDown, isSearch, response, keyWord);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure, the progress bar is hidden and the load in progress,
							// pull-down or footer, is marked complete before the toast.
							Message message = Message.obtain();
							message.obj = new MessageHandler.HandlerMission() {
								@Override
								public void exec() {
									pbLoading.setVisibility(View.GONE);
									if (isDropDown) {
										listView.onDropDownComplete("下拉刷新");
									} else {
										listView.onBottomComplete();
									}
									ToastUtils.show(getActivity(), "没有攻略");

								}
							};
							messageHandler.sendMessage(message);
						}
					}) {
				// One policy per request, so the retries count up to their limit.
				RetryPolicy retryPolicy = new DefaultRetryPolicy(
						2 * 1000, 10, 1);

				// Returns the policy built above: a 2000 ms initial timeout, up to 10 retries and
				// a backoff multiplier of 1, following the DefaultRetryPolicy constructor.
				@Override
				public RetryPolicy getRetryPolicy() {
					return retryPolicy;
				}
			};
			// Lets Volley store and reuse the response for this URL under its cache rules.
			jrequest.setShouldCache(true);
			mQueue.add(jrequest);
			return null;

		}

	}

	private void setData(boolean isDropDown, boolean isSearch,
			JSONObject response, String keyWord) {

		// result[0] is read as the has-more flag and result[1] as the page's list of NewsRaiders.
		final Object[] result = NetAddress.getNewsRaidersData(response);
		// 交给主线程更新列表
		Message message = Message.obtain();
		message.obj = new MessageHandler.HandlerMission() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void exec() {
				// next is set here, in the handler, so each response takes the branch of its own
				// page.
				next = (Boolean) result[0];
				// An empty or missing page stops paging, hides the progress bar and completes a
				// pull-down.
				if (result[1] == null || ((List<NewsRaiders>) result[1]).size() <= 0) {
					pbLoading.setVisibility(View.GONE);
					if (isDropDown) {
						listView.onDropDownComplete("更新于" + new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()));
					}
					listView.setHasMore(false);
					listView.onBottomComplete();
					ToastUtils.show(getActivity(), "没有攻略");
					return;
				}
				pbLoading.setVisibility(View.GONE);
				listView.setOnBottomStyle(true);
				if (next) {
					pageNo++;
					listView.setHasMore(true);
				} else {
					listView.setHasMore(false);
				}
				if (isDropDown) {
					listView.setDropDownStyle(true);
					// 下拉刷新
					newsList.clear();
					newsList.addAll((List<NewsRaiders>) result[1]);
					List<NewsRaiders> searchlist = (List<NewsRaiders>) result[1];
					// 10 matches the pageSize in the request URL, so a first page of, say, 7 items
					// turns the pull-down style off.
					if (searchlist.size() < 10) {
						listView.setDropDownStyle(false);
					}
					// Installed on each pull-down load, this listener captures that load's
					// isSearch and keyWord, so footer pages continue the same search.
					listView.setOnBottomListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 脚布局显示添加分页显示数据
							if (isSearch) {
								new GetDataTask(false, true, keyWord).execute();
							} else {
								new GetDataTask(false, false, "").execute();
							}
						}
					});

					// A new adapter is built over newsList on every pull-down. The append branch
					// relies on it, so an append needs an earlier pull-down load.
					newsRaidersAdapter = new NewsRaidersAdapter(getActivity(),
							newsList, listView, 0);
					listView.setAdapter(newsRaidersAdapter);
					SimpleDateFormat sdf = new SimpleDateFormat(
							"MM-dd HH:mm:ss");
					listView.onDropDownComplete("更新于" + sdf.format(new Date()));
					if (!next) {
						listView.setHasMore(false);
						listView.onBottomComplete();
					}
				} else {

					// Appends in place and notifies the adapter created by the last pull-down
					// load.
					newsList.addAll((List<NewsRaiders>) result[1]);
					newsRaidersAdapter.notifyDataSetChanged();
					listView.onBottomComplete();
				}
			}
		};
		messageHandler.sendMessage(message);
	}

	public void setParams(String keyWord) {
		// A search restarts at page 1 and is loaded as a pull-down, replacing the current list
		// with the results.
		pageNo = 1;
		searchKey = keyWord;
		isFromSearch = true;
		new GetDataTask(true, true, keyWord).execute();
	}
}
