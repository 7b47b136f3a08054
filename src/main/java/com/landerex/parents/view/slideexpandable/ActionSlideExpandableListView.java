package com.landerex.parents.view.slideexpandable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of the video screen (VideoActivity); its rows carry their own buttons.
 */
public class ActionSlideExpandableListView extends ListView {

	/**
	 * Behaves as a plain ListView; touch and measuring are unchanged.
	 */
	public ActionSlideExpandableListView(Context context) {
		super(context);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
