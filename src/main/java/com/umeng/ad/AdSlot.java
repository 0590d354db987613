package com.umeng.ad;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.common.util.DisplayUtil;

/**
 * A banner slot of AdView; a slot with no text ignores the text calls.
 */
public class AdSlot {
	/**
	 * The slot's root view.
	 */
	public LinearLayout view;

	protected TextView titleView;
	protected TextView textView;
	protected ImageView actionView;

	public AdSlot(Context context, final AdClickListener listener) {
		view = new LinearLayout(context);
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.adClickEvent();
			}
		});
	}

	/**
	 * Adds the title and text column and the action icon.
	 */
	protected void addText(Context context) {
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(context);
		titleView.setTextSize(16);
		textView = new TextView(context);
		column.addView(titleView);
		column.addView(textView);
		view.addView(column, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		actionView = new ImageView(context);
		int size = DisplayUtil.dipToPx(32);
		view.addView(actionView, new LinearLayout.LayoutParams(size, size));
	}

	public void setVisibility(int visibility) {
		view.setVisibility(visibility);
	}

	public boolean isVisible() {
		return view.getVisibility() == View.VISIBLE;
	}

	public void startAnimation(Animation animation) {
		view.startAnimation(animation);
	}

	public void setTitle(String title) {
		if (titleView != null)
			titleView.setText(title);
	}

	public void setText(String text) {
		if (textView != null)
			textView.setText(text);
	}

	public void refresh() {
		view.invalidate();
	}

	public void showActionIcon() {
		actionView.setVisibility(View.VISIBLE);
	}

	public void hideActionIcon() {
		actionView.setVisibility(View.GONE);
	}

	public void setActionIcon(int id) {
		actionView.setImageResource(id);
	}

	public void setBackgroundImage(int id) {
		view.setBackgroundResource(id);
	}

	public void setTextColor(int color) {
		if (titleView != null) {
			titleView.setTextColor(color);
			textView.setTextColor(color);
		}
	}

	public void setBannerColor(int color) {
		view.setBackgroundColor(color);
	}

	public void setBannerResource(int id) {
		view.setBackgroundResource(id);
	}
}
