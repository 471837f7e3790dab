/*
 * Shows the second menu screen, inflated from second_menu with a horizontal flip animation on API
 * 14 and up. It holds one tile, which opens PhoneassistCollection. initView binds the tile with
 * this fragment as its listener, and onClick runs the tap animation before matching the view in
 * its callback. onResume and onPause report page start and end to the analytics libraries.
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

import cn.lorvaria.spiritgobox.PhoneassistCollection;
import cn.lorvaria.spiritgobox.R;
import cn.lorvaria.spiritgobox.util.ButtonClickAnimationUtil;
import cn.lorvaria.spiritgobox.util.SwitchAnimationUtil;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class GuideFragmentTwo extends Fragment implements View.OnClickListener{

	private View secondView;
	private LinearLayout layoutJuesegonglue;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		secondView = View.inflate(getActivity(), R.layout.second_menu, null);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// 初始化切换动画工具类
			SwitchAnimationUtil animationUtil = new SwitchAnimationUtil();

			// 为切换的View添加切换动画效果，这里选择左右切换
			animationUtil.startAnimation(secondView,
					SwitchAnimationUtil.AnimationType.FLIP_HORIZON);
		}
		
		initView();
		
		return secondView;
	}
	private void initView() {
		layoutJuesegonglue = (LinearLayout) secondView
				.findViewById(R.id.layout_juesegl);
		layoutJuesegonglue.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		ButtonClickAnimationUtil.animateClickView(v,
				new ButtonClickAnimationUtil.ClickAnimation() {
					@Override
					public void onClick(View v) {
						// Matches by identity with the bound field, so any other view passed in
						// does nothing.
						if (v == layoutJuesegonglue) {
							startActivity(new Intent(getActivity(), PhoneassistCollection.class));
						} 

					}
				});
	}
	public void onPause() {
		super.onPause();
		// Same page name as onResume. Unlike the first guide fragment, no session-level
		// MobclickAgent pause is sent here.
		MobclickAgent.onPageEnd("GudgeFragmentwo");
		StatService.onPause(this);
	}

    public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GudgeFragmentwo");
		StatService.onResume(this);
	}
}
