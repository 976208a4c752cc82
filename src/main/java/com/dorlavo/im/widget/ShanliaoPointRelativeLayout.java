/*
 * Paints an activity dot on this layout through an ActivityPointDrawer bound to this view. The
 * constructor sets the defaults: 13 dp left and 1 dp top margin, a color resource, center-top
 * position and a small radius from a dimension. The setters and getters forward to the drawer, so
 * the getters return these defaults until they are changed.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dorlavo.im.R;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ViewMediaUtils;

public class ShanliaoPointRelativeLayout extends RelativeLayout {

	private ActivityPointDrawer pointDrawer = new ActivityPointDrawer(this);

	public ShanliaoPointRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Arguments follow setMargins order: left, top, right, bottom.
		pointDrawer.setMargins(ViewMediaUtils.dpToPx(13.0F), ViewMediaUtils.dpToPx(1.0F), 0, 0);
		pointDrawer.setColor(ContextCompat.getColor(getContext(),R.color.clbg_activity_color));
		pointDrawer.setPosition(ActivityPointDrawer.PointPosition.POINTPOS_CENTERTOP);
		pointDrawer.setRadius(SystemUtils.getDimensionPx(getContext(), R.dimen.activitypoint_radius_small));
	}

	/**
	 * A ViewGroup runs onDraw before drawing its children, so a child that overlaps the dot covers
	 * it.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (null != pointDrawer)
			pointDrawer.draw(canvas);
	}

	public void setActivity(boolean hasActivity) {
		pointDrawer.setActivity(hasActivity);
	}

	public void setActivityPointColor(int color) {
		pointDrawer.setColor(color);
	}

	public void setActivityPointPosition(ActivityPointDrawer.PointPosition position) {
		pointDrawer.setPosition(position);
	}

	public void setActivityPointRadius(int radius) {
		pointDrawer.setRadius(radius);
	}
	public void setPointMargins(int left, int top, int right, int bottom){
		pointDrawer.setMargins(left, top, right, bottom);
	}
	public void setActivityPointInnerColor(int color) {
		pointDrawer.setInnerColor(color);
	}

	public void setActivityPointInnerPadding(int padding) {
		pointDrawer.setInnerPadding(padding);
	}
	public int getActivityPointColor() {
		return pointDrawer.getColor();
	}
	
	public ActivityPointDrawer.PointPosition getActivityPointPosition() {
		return pointDrawer.getPosition();
	}
	
	public int getActivityPointRadius() {
		return pointDrawer.getRadius();
	}
}
