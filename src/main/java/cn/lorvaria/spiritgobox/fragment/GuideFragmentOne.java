/*
 * Builds a menu of eight tiles inflated from first_menu, where each tap opens a news list, a video
 * list or another screen. onCreateView inflates the layout and runs a horizontal flip animation on
 * API 14 and up. It then binds the tiles through initView and shows or hides the eighth tile based
 * on the UMENG_CHANNEL metadata value. Every tile uses this fragment as its click listener, and
 * onClick picks the destination by comparing the tapped view with the stored fields. onResume and
 * onPause report page start and end, plus session resume and pause, to the two analytics
 * libraries.
 */
package cn.lorvaria.spiritgobox.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.lorvaria.spiritgobox.GGWebActivity;
import cn.lorvaria.spiritgobox.MainApplication;
import cn.lorvaria.spiritgobox.NewsListPage;
import cn.lorvaria.spiritgobox.PhoneassistCollection;
import cn.lorvaria.spiritgobox.R;
import cn.lorvaria.spiritgobox.VideoListPage;
import cn.lorvaria.spiritgobox.util.ButtonClickAnimationUtil;
import cn.lorvaria.spiritgobox.util.StringUtils;
import cn.lorvaria.spiritgobox.util.SwitchAnimationUtil;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class GuideFragmentOne extends Fragment implements View.OnClickListener {

	/**
	 * Tile views bound in initView. onClick compares the tapped view against these references, so
	 * they must be set before any click arrives.
	 */
	private LinearLayout layoutJsdq, layoutJdjs,layoutCgms,layoutJlfb,layoutJlgl,layoutxwzx,layoutgljq,layoutyxtj;
	private View firstView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout params from XML are not applied until the
		// fragment's container attaches the view.
		firstView = View.inflate(getActivity(), R.layout.first_menu, null);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// 初始化切换动画工具类
			SwitchAnimationUtil animationUtil = new SwitchAnimationUtil();

			// 为切换的View添加切换动画效果，这里选择左右切换
			animationUtil.startAnimation(firstView,
					SwitchAnimationUtil.AnimationType.FLIP_HORIZON);
		}
		initView();
		// The null check guards equals when the metadata key is absent. INVISIBLE hides the eighth
		// tile but keeps its space, so the other tiles stay where they are.
		if(StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL")!= null&&StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("lenovo")){
			layoutyxtj.setVisibility(View.VISIBLE);
		}else{
			layoutyxtj.setVisibility(View.INVISIBLE);
		}
		return firstView;
	}

	private void initView() {
		// layout_1 to layout_8 map in order to the eight fields, and each gets this fragment as
		// its listener below.
		layoutJsdq = (LinearLayout) firstView.findViewById(R.id.layout_1);
		layoutJdjs = (LinearLayout) firstView.findViewById(R.id.layout_2);
		layoutCgms = (LinearLayout) firstView.findViewById(R.id.layout_3);
		layoutJlfb = (LinearLayout) firstView.findViewById(R.id.layout_4);
		layoutJlgl = (LinearLayout) firstView.findViewById(R.id.layout_5);
		layoutxwzx = (LinearLayout) firstView.findViewById(R.id.layout_6);
		layoutgljq = (LinearLayout) firstView.findViewById(R.id.layout_7);
		layoutyxtj = (LinearLayout) firstView.findViewById(R.id.layout_8);
		
		layoutJsdq.setOnClickListener(this);
		layoutJdjs.setOnClickListener(this);
		layoutCgms.setOnClickListener(this);
		layoutJlfb.setOnClickListener(this);
		layoutJlgl.setOnClickListener(this);
		layoutxwzx.setOnClickListener(this);
		layoutgljq.setOnClickListener(this);
		layoutyxtj.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// The tap is handed to ButtonClickAnimationUtil together with a callback, and the
		// destination is chosen inside that callback from the view it passes back.
		ButtonClickAnimationUtil.animateClickView(v,
				new ButtonClickAnimationUtil.ClickAnimation() {

					@Override
					public void onClick(View v) {
						// Tiles are matched by identity with the fields, so a view not bound in
						// initView() matches no branch and does nothing.
						if (v == layoutJsdq) {
							// Only the first three tiles log an analytics event before launching.
							MobclickAgent.onEvent(MainApplication.gApp, "spiritgobox_v1");
							// NewsListPage receives a numeric typeid and a display title. The
							// other news tiles follow the same pattern with their own values.
							Intent intent = new Intent(getActivity(),
									NewsListPage.class);
							intent.putExtra("typeid", 37633);
							intent.putExtra("title", "每日更新");
							startActivity(intent);
						} else if (v == layoutJdjs) {
							MobclickAgent.onEvent(MainApplication.gApp, "spiritgobox_v2");

							Intent intent = new Intent(getActivity(),
									NewsListPage.class);
							intent.putExtra("typeid", 38528);
							intent.putExtra("title", "安装指南");
							startActivity(intent);
						} else if (v == layoutCgms) {
							MobclickAgent.onEvent(MainApplication.gApp, "spiritgobox_v3");

							// The video tile opens VideoListPage and passes its id under the key
							// sid rather than typeid.
							Intent intent = new Intent(getActivity(),
									VideoListPage.class);
							intent.putExtra("sid", 35899);
							intent.putExtra("title", "精彩视频");
							startActivity(intent);
						} else if (v == layoutJlfb) {

							Intent intent = new Intent(getActivity(),
									NewsListPage.class);
							intent.putExtra("typeid", 38530);
							intent.putExtra("title", "精灵分布");
							startActivity(intent);
						} else if (v == layoutJlgl) {

							Intent intent = new Intent(getActivity(),
									NewsListPage.class);
							intent.putExtra("typeid", 38532);
							intent.putExtra("title", "精灵攻略");
							startActivity(intent);
						} else if (v == layoutxwzx) {

							Intent intent = new Intent(getActivity(),
									NewsListPage.class);
							intent.putExtra("typeid", 37637);
							intent.putExtra("title", "新闻资讯");
							startActivity(intent);
						}
						else if (v == layoutgljq) {

							Intent intent = new Intent(getActivity(),
									NewsListPage.class);
							intent.putExtra("typeid", 37639);
							intent.putExtra("title", "攻略技巧");
							startActivity(intent);
						}else if(v == layoutyxtj){
							// The destination depends on the channel value. One value opens
							// PhoneassistCollection, a second opens GGWebActivity with a page
							// title and URL, and any other value, including a missing key, does
							// nothing.
							if(StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL")!= null&&StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("lenovo")){
								startActivity(new Intent(getActivity(), PhoneassistCollection.class));
							}else if(StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL")!= null&&StringUtils.getMetaValue(getActivity(), "UMENG_CHANNEL").equals("jifeng")){
								Intent intent = new Intent(getActivity(),
										GGWebActivity.class);
								intent.putExtra("webtitle", "游戏推荐");
								intent.putExtra("weburl", "http://h5game.gfan.com/html.php?gid=7");
								startActivity(intent);
							}
						}
					}
				});

	}
	

	public void onPause() {
		super.onPause();
		// Uses the same page name as onResume. The session pause is reported to both analytics
		// libraries.
		MobclickAgent.onPageEnd("GudegFragmentone");
		MobclickAgent.onPause(getActivity());
		StatService.onPause(this);
	}

    public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GudegFragmentone");
		MobclickAgent.onResume(getActivity());
		StatService.onResume(this);
	}
}
