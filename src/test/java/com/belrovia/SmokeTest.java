package com.belrovia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void languagePicksAndOpensLogin() {
		LanguagesActivity a = Robolectric.setupActivity(LanguagesActivity.class);
		a.findViewById(R.id.btnRO).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("ro", GlobalFuncClass.FKLANG);
		MainActivity m = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertNotNull(m.findViewById(R.id.outLogin));
		for (Class<? extends android.app.Activity> c : new Class[] {RegisterActivity.class, RegisterNonSuntvActivity.class, RestorePwdActivity.class, ContentActivity.class, ChannelDetailsActivity.class, NewsDetailsActivity.class}) {
			Robolectric.buildActivity(c).setup();
		}
	}
}
