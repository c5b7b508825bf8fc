/*
 * Checks the About and Setup screens reached from shakeCola's menu. open() selects a menu id,
 * checks that the started intent names the expected class, and builds that activity from the
 * intent. Setup's choice is then followed from the result code into Record, into storage, and back
 * into a fresh doSetup.
 */
package net.ralnodor.myCola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/** About and Setup, opened from shakeCola's options menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * menuId is one of shakeCola's menu item ids: 0 for About and 1 for Setup.
	 */
	static <T extends Activity> T open(Activity from, int menuId, Class<T> type) {
		from.onOptionsItemSelected(new RoboMenuItem(menuId));
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void aboutShowsTheVersionAndReturnsOne() {
		shakeCola game = Robolectric.setupActivity(shakeCola.class);
		About about = open(game, 0, About.class);
		assertEquals("0.6.0(Android)",
				((TextView) about.findViewById(R.id.about_text_ln2)).getText().toString());
		about.findViewById(R.id.back_bt1).performClick();
		assertTrue(about.isFinishing());
		assertEquals(1, shadowOf(about).getResultCode());
	}

	@Test
	public void setupChoiceIsStoredAndComesBack() {
		ActivityController<shakeCola> run = Robolectric.buildActivity(shakeCola.class).setup();
		shakeCola game = run.get();
		doSetup setup = open(game, 1, doSetup.class);
		assertTrue(((android.widget.RadioButton) setup.findViewById(1001)).isChecked());
		setup.findViewById(R.id.drink).performClick();
		setup.findViewById(R.id.opt_chk_box1).performClick();
		setup.findViewById(R.id.back_bt1).performClick();
		// The code is 1 for switching to drink plus 3 for vibration on. onActivityResult reads 4
		// as 4 % 3 == 1 and 4 >= 3.
		assertEquals(1 + 3, shadowOf(setup).getResultCode());
		shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent,
				shadowOf(setup).getResultCode(), null);
		assertEquals(1, game.myRecord.mySetting[0]);
		assertEquals(1, game.myRecord.mySetting[1]);

		// A second Record opened on the same context sees both values, which shows that
		// save_ParaSetting wrote them to storage and did not only change memory.
		Record again = new Record();
		again.myDBstart(game);
		assertEquals(1, again.mySetting[0]);
		assertEquals(1, again.mySetting[1]);

		// After a full shutdown, a new game and setup screen must show drink and vibration already
		// chosen.
		run.pause().stop().destroy();
		game = Robolectric.setupActivity(shakeCola.class);
		setup = open(game, 1, doSetup.class);
		assertTrue(((android.widget.RadioButton) setup.findViewById(R.id.drink)).isChecked());
		assertTrue(((android.widget.CheckBox) setup.findViewById(R.id.opt_chk_box1)).isChecked());
	}
}
