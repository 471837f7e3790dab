package cn.lorvaria.spiritgobox;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lorvaria.spiritgobox.data.NewsRaiders;
import cn.lorvaria.spiritgobox.util.CollectManager;
import cn.lorvaria.spiritgobox.util.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * One article, from the String extras "aid", "title" and "litpic": the title over the body
 * fetched from the portal, with a button that collects the article or, once collected, removes it.
 */
public class NewsDetailActivity extends BaseActivity {
	private TextView tvBody;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String aid = getIntent().getStringExtra("aid");
		final String title = getIntent().getStringExtra("title");
		final String litpic = getIntent().getStringExtra("litpic");
		setTitlePage(title);
		View.inflate(this, R.layout.news_detail, (ViewGroup) findViewById(R.id.content));
		tvBody = (TextView) findViewById(R.id.tv_body);
		findViewById(R.id.btn_collect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The article is stored with the time it was collected as its pubdate.
				NewsRaiders news = new NewsRaiders(aid, title, litpic,
						String.valueOf(System.currentTimeMillis() / 1000));
				// toggle returns true when the article is collected now, so the toast shows the
				// new state.
				ToastUtils.show(NewsDetailActivity.this, CollectManager.toggle(
						NewsDetailActivity.this, news) ? "收藏成功" : "已取消收藏");
			}
		});
		// The body is fetched again on every create, with aid appended to the query unescaped.
		MainApplication.queue.add(new JsonObjectRequest(
				"http://api.portal.example/index.php?m=Article&a=show&aid=" + aid, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// A missing body field gives an empty string, so the text is cleared
						// rather than failing.
						tvBody.setText(Html.fromHtml(response.optString("body")));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the body stays blank and there is no retry.
						ToastUtils.show(NewsDetailActivity.this, "网络连接失败，请检查网络是否正常");
					}
				}));
	}
}
