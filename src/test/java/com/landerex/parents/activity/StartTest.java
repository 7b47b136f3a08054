package com.landerex.parents.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.edu.pub.parents.R;
import com.landerex.parents.ServerTestBase;

import org.junit.Test;

public class StartTest extends ServerTestBase {

	@Test
	public void launchWithoutSavedLoginOpensLogin() {
		FlashActivity flash = start(FlashActivity.class, new Intent());
		assertEquals("V1.0", ((TextView) flash.findViewById(R.id.flash_version)).getText().toString());
		Intent next = waitForStarted();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void logInSavesTheSessionAndOpensTheTabs() {
		signIn("zhangsan", "123456");
		assertEquals("1", prefs().getUid());
		assertEquals("张小明", prefs().getStudentName());
		assertTrue(prefs().getSavePassword());
	}
}
