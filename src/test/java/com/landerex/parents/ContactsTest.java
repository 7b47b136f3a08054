/*
 * Robolectric tests of the contacts screens against the stub server. They cover the grouped
 * friend, teacher and parent lists with an unread badge, the chat that a contact row starts, the
 * friend search with adding a friend and its failure toasts, and row recycling in the search
 * results. Every test signs in first through logIn. The loaded, clickChild and texts helpers turn
 * the expandable lists into clicks and visible strings for the assertions to compare.
 */
package com.landerex.parents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.landerex.parents.activity.CommunicationActivity;
import com.landerex.parents.activity.ContactsActivity;
import com.landerex.parents.activity.ContactsGroupActivity;
import com.landerex.parents.activity.ContactsSearchActivity;
import com.landerex.parents.activity.ShareActivity;
import com.landerex.parents.activity.TalkActivity;
import com.landerex.parents.application.MyApplication;
import com.landerex.parents.model.MessageItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tall screen gives room to lay out all expanded rows at once. texts and clickChild depend on
 * this, because they only see rows that are attached as child views.
 */
@Config(qualifiers = "w400dp-h1200dp")
public class ContactsTest extends ServerTestBase {

	@Before
	public void logIn() {
		// This runs before every test, so each test starts from the same signed-in account.
		signIn("zhangsan", "123456");
	}

	@Test
	public void contactsShowFriendsTeachersParentsWithUnreadBadges() {
		// One unread message stored for user id 3 is what puts the badge "1" into the list.
		// Opening that contact below must clear the count back to 0.
		MyApplication.getInstance().getMessageDB().saveMsg("3", new MessageItem(1, "", 0, "hi", "", true, 1));
		ContactsActivity contacts = start(ContactsActivity.class, new Intent());
		ExpandableListView list = loaded(contacts, R.id.growth_xlistview);
		List<String> shown = texts(list);
		// The group headers carry their member counts: one friend, two teachers and one parent.
		assertTrue(shown.toString(), shown.containsAll(List.of("我的好友 [ 1 ] ", "教师 [ 2 ] ", "家长 [ 1 ] ",
				"李四", "王芳老师", "刘强老师", "李小红的妈妈", "1")));

		// Group 1 is the teachers, and its first child is the contact with uid 3. This click
		// starts the chat and also resets that contact's unread count.
		clickChild(list, 1, 0);
		Intent talk = nextStarted();
		assertEquals(TalkActivity.class.getName(), talk.getComponent().getClassName());
		assertEquals("王芳", talk.getStringExtra("name"));
		assertEquals("3", talk.getStringExtra("to_uid"));
		assertEquals(0, MyApplication.getInstance().getMessageDB().getNewCount("3"));

		// Each header entry launches its own screen. The started intent is read right after each
		// click, so each assertion sees only the intent from its own click.
		contacts.findViewById(R.id.contacts_groud_ll).performClick();
		assertEquals(ContactsGroupActivity.class.getName(), nextStarted().getComponent().getClassName());
		contacts.findViewById(R.id.contacts_share_ll).performClick();
		assertEquals(ShareActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void communicationShowsTheSameLists() {
		CommunicationActivity screen = start(CommunicationActivity.class, new Intent());
		// The same data appears here under the platform list id, with the same groups and rows.
		ExpandableListView list = loaded(screen, android.R.id.list);
		assertTrue(texts(list).containsAll(List.of("我的好友 [ 1 ] ", "王芳老师", "李小红的妈妈")));
		// Group 2 is the parents. Its only child starts a chat named after that parent row.
		clickChild(list, 2, 0);
		assertEquals("李小红的妈妈", nextStarted().getStringExtra("name"));
	}

	@Test
	public void findAndAddAFriendWhoThenAppearsInTheContacts() {
		ContactsActivity contacts = start(ContactsActivity.class, new Intent());
		loaded(contacts, R.id.growth_xlistview);
		contacts.findViewById(R.id.contacts_search).performClick();
		// The search screen is started by hand from the intent that contacts launched. The same
		// intent is kept so the result can be fed back to contacts later.
		Intent intent = nextStarted();
		ContactsSearchActivity search = start(ContactsSearchActivity.class, intent);
		((EditText) search.findViewById(R.id.contacts_search_activity_edit)).setText(" 王 ");
		// The query is padded with spaces, yet exactly one row must come back. So the search has
		// to match the name inside the padded text.
		search.findViewById(R.id.contacts_search_activity_submit).performClick();
		ListView results = search.findViewById(R.id.contacts_search_activity_listView);
		waitFor(() -> results.getChildCount() == 1);
		assertEquals("王芳", ((TextView) results.getChildAt(0).findViewById(R.id.contacts_search_activity_item_name)).getText().toString());

		results.getChildAt(0).findViewById(R.id.contacts_search_activity_item_add_friend).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming the dialog adds the friend. The success toast is the sign that the server
		// call has finished.
		waitFor(() -> "好友添加成功，你们可以进行聊天了".equals(ShadowToast.getTextOfLatestToast()));
		// Friends row 1 is the one just added after the single seeded friend, and it points at uid
		// 3.
		assertEquals("3", server.rows("friends").get(1).get("fid"));

		// Robolectric does not pass results between activities. The back press sets the search
		// result, and receiveResult hands it to contacts by hand, which makes contacts reload.
		search.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		shadowOf(contacts).receiveResult(intent, shadowOf(search).getResultCode(), null);
		ExpandableListView list = contacts.findViewById(R.id.growth_xlistview);
		waitFor(() -> texts(list).contains("我的好友 [ 2 ] "));
		// After the reload, group 0 is expanded again and the looper is idled, so the new friend's
		// row is laid out before texts reads it.
		list.expandGroup(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(texts(list).contains("王芳"));
	}

	@Test
	public void searchAndAddShowWhatWentWrong() {
		ContactsSearchActivity search = start(ContactsSearchActivity.class, new Intent());
		((EditText) search.findViewById(R.id.contacts_search_activity_edit)).setText("赵");
		search.findViewById(R.id.contacts_search_activity_submit).performClick();
		// A name with no matching member gets the no-user toast instead of rows.
		waitFor(() -> "暂无用户！".equals(ShadowToast.getTextOfLatestToast()));

		((EditText) search.findViewById(R.id.contacts_search_activity_edit)).setText("李");
		search.findViewById(R.id.contacts_search_activity_submit).performClick();
		ListView results = search.findViewById(R.id.contacts_search_activity_listView);
		waitFor(() -> results.getChildCount() > 0);
		// The server is stopped after the rows have loaded, so the add request fails with its
		// toast. A later search with the server down shows a toast of its own.
		server.stop();
		results.getChildAt(0).findViewById(R.id.contacts_search_activity_item_add_friend).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "好友添加失败，请重新尝试".equals(ShadowToast.getTextOfLatestToast()));
		search.findViewById(R.id.contacts_search_activity_submit).performClick();
		waitFor(() -> "尚未完成".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void recycledSearchRowsShowTheirOwnAddButton() {
		// Thirty extra members, with ids 100 to 129 and names containing the search text, make the
		// results longer than the screen. Scrolling then has to recycle row views.
		for (int i = 0; i < 30; i++) {
			server.addRow("members", new HashMap<>(Map.of("id", String.valueOf(100 + i), "userid", String.valueOf(100 + i),
					"truename", "王同学" + i, "catid", "1", "thumb", "", "schoolid", "1", "classid", "1")));
		}
		ContactsSearchActivity search = start(ContactsSearchActivity.class, new Intent());
		((EditText) search.findViewById(R.id.contacts_search_activity_edit)).setText("王");
		search.findViewById(R.id.contacts_search_activity_submit).performClick();
		ListView results = search.findViewById(R.id.contacts_search_activity_listView);
		waitFor(() -> results.getChildCount() > 0);
		results.getChildAt(0).findViewById(R.id.contacts_search_activity_item_add_friend).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "好友添加成功，你们可以进行聊天了".equals(ShadowToast.getTextOfLatestToast()));
		results.scrollListBy(results.getChildAt(0).getHeight() * 3); // the added row leaves the screen
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Every row on screen after the scroll must still offer adding. A recycled view must not
		// keep the added state of the row it showed before.
		for (int i = 0; i < results.getChildCount(); i++) {
			assertEquals("加好友", ((TextView) results.getChildAt(i).findViewById(R.id.contacts_search_activity_item_add_friend)).getText().toString());
		}
	}

	/**
	 * Waits until the adapter exists and group 1 has children, taken as the sign that the data has
	 * loaded. It then expands all three groups and idles the main looper so their child rows are
	 * drawn.
	 */
	private <T extends ExpandableListView> T loaded(Activity screen, int id) {
		T list = screen.findViewById(id);
		waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getChildrenCount(1) > 0);
		for (int g = 0; g < 3; g++) {
			list.expandGroup(g);
		}
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return list;
	}

	private void clickChild(ExpandableListView list, int group, int child) {
		// The flat position counts expanded groups and their children in order. With one friend
		// under group 0, group 1 child 0 is flat 3: group 0, its friend, group 1, then the child.
		// Subtracting the first visible position gives an index among attached rows, so the row
		// must be on screen.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 0);
	}

	/**
	 * Collects texts depth first in layout order. Only each TextView's own visibility is checked,
	 * not its parents', and the recursion reaches every nested ViewGroup.
	 */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}
}
