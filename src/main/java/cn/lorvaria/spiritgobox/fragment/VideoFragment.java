/*
 * Shows a grid of items for one typeid, twenty a page, filtered by a keyword, and opens a detail
 * screen when one is tapped. The first page comes from getNetData, which a background thread calls
 * only when the device reports a connection. Later pages are fetched from the scroll listener once
 * the last cell is visible. Both paths queue a Volley request, read next from the JSON, and post a
 * HandlerMission to a main-looper handler. That mission adds items to videoList and updates the
 * adapter and the loading, no-result and load-more views.
 */
package cn.lorvaria.spiritgobox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.lorvaria.spiritgobox.MainApplication;
import cn.lorvaria.spiritgobox.NewsDetailActivity;
import cn.lorvaria.spiritgobox.R;
import cn.lorvaria.spiritgobox.adapter.VideosAdapter;
import cn.lorvaria.spiritgobox.data.NewsRaiders;
import cn.lorvaria.spiritgobox.util.MessageHandler;
import cn.lorvaria.spiritgobox.util.NetAddress;
import cn.lorvaria.spiritgobox.util.NetTool;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoFragment extends Fragment {

    private GridView gridView;
    /**
     * A footer that is shown while the server reports more pages and hidden once a page says next
     * is false.
     */
    private RelativeLayout loadMoreView;
    /**
     * Guards paging so that only one page request is in flight; it is cleared when a page is asked
     * for and set again on success or error.
     */
    private boolean isIdle = true;
    private Handler messageHandler;
    private RequestQueue mQueue;
    private List<NewsRaiders> videoList;
    private VideosAdapter videoAdapter;
    private RelativeLayout noResult;
    private View loadingTishi;
    private View dataListView;
    /**
     * Starts true, so paging is allowed before any answer; each answer overwrites it with its
     * "next" boolean, unless the key is missing.
     */
    private boolean next = true;
    /**
     * The page of the latest request. It starts at 1, the scroll listener raises it for each new
     * page, and it is lowered again if that page fails.
     */
    private int pageNo = 1;
    private int typeid;
    /**
     * Empty by default, so the first load sends "keyword=" with no value. getNetData stores its
     * argument here, so later pages reuse the same filter.
     */
    private String keyword = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dataListView = inflater.inflate(R.layout.zhenxing_list, container, false);
        messageHandler = new MessageHandler(Looper.getMainLooper());
        mQueue = MainApplication.queue;
        videoList = new ArrayList<NewsRaiders>();

        // A missing argument falls back to typeid 0, though getArguments() itself must not be
        // null.
        typeid = getArguments().getInt("typeid", 0);
        initView();
        // initData only starts the load; the grid and no-result views change later, when the
        // handler runs the posted mission.
        initData();
        initClick();

        // The scroll listener is set up after initView, because it reads gridView, isIdle, next
        // and pageNo, which it shares with getNetData.
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging runs only when the scroll state changes with the last item visible, while
                // isIdle is true and the previous response said next.
                if (view.getLastVisiblePosition() == view.getCount() - 1 && isIdle && next) {// 位于最后一个了,加载下一页
                    isIdle = false;
                    // pageNo is raised before the request is sent and rolled back on error, so a
                    // failed page is asked for again on the next scroll. isIdle stays false until
                    // the page answers, so one page is asked for at a time.
                    pageNo++;
                    // For example, with typeid 3, an empty keyword and pageNo raised from 1 to 2,
                    // this asks for "...pageSize=20&typeid=3&page=2&keyword=".
                    String url = "http://api.example"
                            + "/index.php?m=Article&a=lists&pageSize=20&typeid="
                            + typeid + "&page=" + pageNo + "&keyword=" + keyword;

                    JsonObjectRequest jor = new JsonObjectRequest(
                            url, null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(final JSONObject response) {
                                    // If "next" is missing or not a boolean, the exception is
                                    // printed and next keeps its old value, so paging goes on as
                                    // before.
                                    try {
                                        next = response.getBoolean("next");
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                    Message message = Message.obtain();
                                    message.obj = new MessageHandler.HandlerMission() {
                                        @Override
                                        public void exec() {
                                            // The page's items are appended to videoList, which
                                            // the adapter was built with, and notifyDataSetChanged
                                            // then redraws the grid.
                                            videoList.addAll(NetAddress.getTujianData(response));

                                            if (!next) {
                                                // The load-more footer is hidden once the server
                                                // says there are no more pages; the check in
                                                // onScrollStateChanged also stops further requests.
                                                loadMoreView.setVisibility(View.GONE);
                                            }
                                            videoAdapter.notifyDataSetChanged();
                                            isIdle = true;
                                        }
                                    };
                                    messageHandler.sendMessage(message);
                                }
                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pageNo--;
                            isIdle = true;
                            // The shared failure view only hides the loading hint here; the items
                            // already shown stay on screen.
                            errorLogView();
                        }
                    }) {
                        // One policy per request, so the retries count up to their limit.
                        RetryPolicy retryPolicy = new DefaultRetryPolicy(
                                2000, 10, 1.0f);

                        @Override
                        public RetryPolicy getRetryPolicy() {
                            return retryPolicy;
                        }
                    };
                    jor.setShouldCache(true);
                    mQueue.add(jor);
                }
            }
        });
        return dataListView;
    }

    private void initView() {
        loadMoreView = (RelativeLayout) dataListView.findViewById(R.id.layout_loading);
        gridView = (GridView) dataListView.findViewById(R.id.grid_synthesis);
        noResult = (RelativeLayout) dataListView
                .findViewById(R.id.synthesis_none_result_layout);
        loadingTishi = dataListView.findViewById(R.id.loading_tishi);
    }

    private void initData() {
        new Thread() {
            @Override
            public void run() {
                // The connectivity check runs on this thread, and getNetData is called from it
                // too; every view change is posted to the handler instead.
                if (NetTool.isConnecting(getActivity())) {
                    getNetData(keyword);
                } else {
                    Message msg = Message.obtain();
                    msg.obj = new MessageHandler.HandlerMission() {
                        @Override
                        public void exec() {
                            // Without a connection no request is sent: the grid and loading hint
                            // are hidden and the no-result layout is shown.
                            gridView.setVisibility(View.GONE);
                            loadingTishi.setVisibility(View.GONE);
                            noResult.setVisibility(View.VISIBLE);
                        }
                    };
                    messageHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    public void getNetData(String keyword) {
        // The list is cleared before the request, so this call starts over and the answer makes up
        // the whole grid.
        videoList.clear();
        this.keyword = keyword;
        // This asks for the page held in pageNo, which starts at 1 and is not reset here.
        String url = "http://api.example"
                + "/index.php?m=Article&a=lists&pageSize=20&typeid=" + typeid
                + "&page=" + pageNo + "&keyword=" + keyword;
        JsonObjectRequest jor = new JsonObjectRequest(
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        try {
                            next = response.getBoolean("next");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        Message message = Message.obtain();
                        message.obj = new MessageHandler.HandlerMission() {
                            @Override
                            public void exec() {
                                videoList.addAll(NetAddress
                                        .getTujianData(response));
                                // A new adapter is built on each first-page answer, and the paging
                                // mission later calls notifyDataSetChanged on it.
                                videoAdapter = new VideosAdapter(getActivity(),
                                        videoList);

                                // The footer is only shown here; the paging mission hides it once
                                // next turns false.
                                if (next) {
                                    loadMoreView.setVisibility(View.VISIBLE);
                                }
                                // An empty answer leaves the grid without an adapter and shows the
                                // no-result layout instead.
                                if (!videoAdapter.isEmpty()) {
                                    gridView.setAdapter(videoAdapter);
                                    gridView.setVisibility(View.VISIBLE);
                                    loadingTishi.setVisibility(View.GONE);
                                    noResult.setVisibility(View.GONE);
                                } else {
                                    noResult.setVisibility(View.VISIBLE);
                                    loadingTishi.setVisibility(View.GONE);
                                }
                            }
                        };
                        messageHandler.sendMessage(message);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed first page hides the loading hint; since videoList was just cleared,
                // the no-result layout is shown.
                errorLogView();
            }
        }) {
            // One policy per request, so the retries count up to their limit.
            RetryPolicy retryPolicy = new DefaultRetryPolicy(2000, 10,
                    1.0f);

            @Override
            public RetryPolicy getRetryPolicy() {
                return retryPolicy;
            }
        };
        jor.setShouldCache(true);
        mQueue.add(jor);
    }

    /**
     * Shared failure view for the first load and for paging. A failed load hides the spinner and,
     * while the grid holds no items, shows the no-result layout.
     */
    public void errorLogView() {
        Message message = Message.obtain();
        message.obj = new MessageHandler.HandlerMission() {
            @Override
            public void exec() {

                loadingTishi.setVisibility(View.GONE);
                if (videoList.isEmpty()) {
                    noResult.setVisibility(View.VISIBLE);
                }
            }
        };
        messageHandler.sendMessage(message);
    }

    private void initClick() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The item is read through the grid's adapter at the tapped position.
                NewsRaiders data = (NewsRaiders) gridView
                        .getItemAtPosition(position);

                // The detail screen receives the item's aid, title and litpic as intent extras.
                Intent intent = new Intent(getActivity(),
                        NewsDetailActivity.class);
                intent.putExtra("aid", data.getAid());
                intent.putExtra("title", data.getTitle());
                intent.putExtra("litpic", data.getLitpic());
                startActivity(intent);
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VideoFragment"); // 保证 onPageEnd 在onPause
        // 之前调用,因为 onPause
        // 中会保存信息
        MobclickAgent.onPause(getActivity());
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Started here and ended in onPause with onPageEnd, so each visible stretch is reported as
        // one page view.
        MobclickAgent.onPageStart("VideoFragment"); // 统计页面("VideoFragment"为页面名称，可自定义)
        MobclickAgent.onResume(getActivity()); // 不能漏掉
        // Paired with StatService.onPause in onPause.
        StatService.onResume(this);
    }
}
