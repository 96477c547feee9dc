/*
 * Stand-in for the SlidingMenu library, which no package registry serves. It keeps only the
 * members the app calls: the menu layouts are inflated into a panel laid over the activity's
 * content, so that findViewById finds their views, and showMenu/toggle show or hide that panel
 * on the side the mode names. Dragging, shadows and fading are not drawn.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;

	private View menu;
	private View secondaryMenu;
	private int mode = LEFT;
	private int behindWidth = ViewGroup.LayoutParams.MATCH_PARENT;

	public SlidingMenu(Activity activity) {
		super(activity);
	}

	/** LEFT and RIGHT put the menu on that side; LEFT_RIGHT puts the secondary menu on the right. */
	public void setMode(int mode) {
		this.mode = mode;
		layoutMenus();
	}

	public void setMenu(int res) {
		menu = inflate(getContext(), res, null);
		addView(menu);
		layoutMenus();
	}

	public void setSecondaryMenu(int res) {
		secondaryMenu = inflate(getContext(), res, null);
		addView(secondaryMenu);
		layoutMenus();
	}

	/**
	 * This body is empty, so the touch mode is ignored in this stub. In SlidingMenu the touch mode
	 * sets where a swipe may open the menu.
	 */
	public void setTouchModeAbove(int touchMode) {
	}

	/**
	 * This body is empty, as is setFadeDegree's, so nothing is drawn. SlidingMenu draws a shadow
	 * of this width and fades the menu by that degree.
	 */
	public void setShadowWidth(int width) {
	}

	public void setFadeDegree(float degree) {
	}

	/** Lays the menus over the activity's content; both styles cover the same area here. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		content.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setBehindWidthRes(int res) {
		behindWidth = getResources().getDimensionPixelSize(res);
		layoutMenus();
	}

	private boolean isMenuShowing() {
		return menu != null && menu.getVisibility() == View.VISIBLE;
	}

	public void showMenu(boolean animate) {
		if (menu != null)
			menu.setVisibility(View.VISIBLE);
	}

	private void showContent(boolean animate) {
		if (menu != null)
			menu.setVisibility(View.GONE);
		if (secondaryMenu != null)
			secondaryMenu.setVisibility(View.GONE);
	}

	public void toggle() {
		toggle(true);
	}

	public void toggle(boolean animate) {
		if (isMenuShowing())
			showContent(animate);
		else
			showMenu(animate);
	}

	private void layoutMenus() {
		place(menu, mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT);
		place(secondaryMenu, Gravity.RIGHT);
	}

	private void place(View view, int gravity) {
		if (view == null)
			return;
		view.setLayoutParams(new FrameLayout.LayoutParams(behindWidth, LayoutParams.MATCH_PARENT, gravity));
		view.setVisibility(View.GONE);
	}
}
