package com.landerex.parents;

import static com.landerex.parents.HomeworkTest.assertRow;
import static com.landerex.parents.HomeworkTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.AttentionActivity;
import com.landerex.parents.activity.EvaluateActivity;
import com.landerex.parents.activity.GrowthActivity;
import com.landerex.parents.activity.GrowthSelectActivity;
import com.landerex.parents.activity.TeacherEvaluationActivity;
import com.landerex.parents.activity.more.PreformanceActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GrowthTest extends ServerTestBase {

	private Intent fromHome(int tile) {
		signIn("zhangsan", "123456");
		AttentionActivity home = start(AttentionActivity.class, new Intent());
		home.findViewById(tile).performClick();
		return waitForStarted();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The stars grid: six groups, each with its medal count and stars. */
	private void assertStars(Activity stars) {
		GridView grid = (GridView) stars.findViewById(R.id.preformance_gridView);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals("张小明", text(stars, R.id.preformance_name));
		assertEquals(6, grid.getAdapter().getCount());
		View study = grid.getAdapter().getView(0, null, grid);
		assertEquals("X2|学习|", texts(study));
		assertEquals(5f, ((RatingBar) study.findViewById(R.id.preformance_item_ratingBar1)).getRating(), 0);
		View civil = grid.getAdapter().getView(2, null, grid);
		assertEquals(View.GONE, civil.findViewById(R.id.preformance_item_medalnum_iv).getVisibility());
		assertEquals("文明", ((TextView) civil.findViewById(R.id.preformance_item_type)).getText().toString());
	}

	@Test
	public void starsFromTheHomeTileOpenTheComments() {
		PreformanceActivity stars = start(PreformanceActivity.class, fromHome(R.id.attention_rxzz_tt));
		assertStars(stars);
		stars.findViewById(R.id.toolbar_menu).performClick();
		assertEquals(TeacherEvaluationActivity.class.getName(), waitForStarted().getComponent().getClassName());
	}

	@Test
	public void oldStarsScreenShowsTheSameAndOpensTheComments() {
		signIn("zhangsan", "123456");
		com.landerex.parents.activity.PreformanceActivity stars = start(com.landerex.parents.activity.PreformanceActivity.class, new Intent());
		assertStars(stars);
		stars.findViewById(R.id.head_action_both_rightimage).performClick();
		assertEquals(TeacherEvaluationActivity.class.getName(), waitForStarted().getComponent().getClassName());
	}

	@Test
	public void teacherCommentsAreListedInBothVersions() {
		signIn("zhangsan", "123456");
		for (Activity comments : new Activity[] { start(TeacherEvaluationActivity.class, new Intent()), start(EvaluateActivity.class, new Intent()) }) {
			ListView lv = (ListView) comments.findViewById(android.R.id.list);
			waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
			assertRow(lv, 0, "评语:数学进步很大，继续努力！", "老师:刘强", "时间 ：2024-05-15 16:00");
			assertEquals(5f, ((RatingBar) lv.getAdapter().getView(0, null, lv).findViewById(R.id.teacherevaluationactivity_itemratingBar)).getRating(), 0);
			assertRow(lv, 1, "评语:上课认真听讲，作业工整。", "老师:王芳");
		}
	}

	private static void pullDown(View list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 300, 0));
	}

	@Test
	public void growthReportShowsTheSemesterAndRefreshes() {
		GrowthSelectActivity select = start(GrowthSelectActivity.class, fromHome(R.id.attention_czzj_tt));
		select.findViewById(R.id.growthselectactivity_one_up).performClick();
		Intent open = waitForStarted();
		assertEquals("1", open.getStringExtra("semester"));
		GrowthActivity report = start(GrowthActivity.class, open);
		ExpandableListView xl = (ExpandableListView) report.findViewById(R.id.growth_xlistview);
		waitFor(() -> xl.getExpandableListAdapter() != null && text(report, R.id.growthactivity_name).equals("姓名：张小明"));
		assertEquals("年龄：9岁", text(report, R.id.growthactivity_age));
		assertEquals("班级：三年级(2)班", text(report, R.id.growthactivity_class));
		assertEquals(6, xl.getExpandableListAdapter().getGroupCount());
		assertTrue(xl.isGroupExpanded(5));
		assertEquals("基础素质|身体健康，讲文明懂礼貌。|", texts(xl.getExpandableListAdapter().getGroupView(0, true, null, xl))
				+ texts(xl.getExpandableListAdapter().getChildView(0, 0, true, null, xl)));
		assertEquals("乐于助人。", xl.getExpandableListAdapter().getChild(5, 0).toString().substring(5));

		server.rows("footmark").get(0).put("award", "区级优秀少先队员。");
		pullDown(xl);
		waitFor(() -> "区级优秀少先队员。".equals(xl.getExpandableListAdapter().getChild(4, 0)));

		select.findViewById(R.id.growthselectactivity_six_down).performClick();
		GrowthActivity empty = start(GrowthActivity.class, waitForStarted());
		waitFor(() -> empty.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertEquals("暂无信息", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ((ExpandableListView) empty.findViewById(R.id.growth_xlistview)).getExpandableListAdapter());
	}
}
