/*
 * Drives shakeCola through its sensor and touch input under Robolectric with a fake accelerometer,
 * and checks Record, Sprite and aFont directly. reading() sends one event that varies only x.
 * shake() first repeats the current tilt, which counts nothing, then flips tilt between 0 and 12,
 * and each flip is one point. tilt is kept between calls, so consecutive shakes continue from the
 * last position. drawnNames records the strings that the screen passes to drawText.
 */
package net.ralnodor.myCola;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/** The round on shakeCola's game screen, and the Record, Sprite and aFont rules it rests on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundTest {
	private SensorManager sensors;
	private Sensor accelerometer;
	private float tilt;

	@Before
	public void giveTheDeviceAnAccelerometer() {
		sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
	}

	private void reading(float x) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { x, 0, 9.8f }).build());
	}

	private void shake(int times) {
		// Repeating the current tilt gives a difference of 0. It also gives a freshly started
		// game, whose lastValues is null, a baseline.
		reading(tilt);
		for (int i = 0; i < times; i++) {
			tilt = tilt == 0 ? 12 : 0;
			reading(tilt);
		}
	}

	private static void touch(shakeCola game) {
		long now = SystemClock.uptimeMillis();
		// The release follows the press as on a real screen; only the press ends the round.
		game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	private static List<String> drawnNames(shakeCola game) {
		final List<String> texts = new ArrayList<String>();
		// An anonymous Canvas captures text instead of drawing it, so the assertions can look for
		// a player's name.
		game.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800,
				Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		return texts;
	}

	@Test
	public void shakesCountAndTurnTheCan() {
		ActivityController<shakeCola> run = Robolectric.buildActivity(shakeCola.class).setup();
		shakeCola game = run.get();
		shake(5);
		// A difference of 3 stays under the threshold of 10. The 5 shakes leave the 4-frame can on
		// frame 5 % 4 = 1.
		reading(tilt + 3);
		assertEquals(5, game.score);
		Sprite can = game.cola;
		assertEquals(4, can.getSize());
		assertEquals(1, can.getFrame());
		Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibration is off by default, so the vibrator has not run at all.
		assertEquals(0, shadowOf(vibrator).getMilliseconds());

		game.myRecord.mySetting[1] = 1;
		shake(1);
		assertEquals(6, game.score);
		assertEquals(50, shadowOf(vibrator).getMilliseconds());

		// Once paused, the listener is removed, so the two shakes that follow leave the score at
		// 6.
		run.pause();
		shake(2);
		assertEquals(6, game.score);
	}

	@Test
	public void aRoundThatBeatsTheTableAsksTheNameAndKeepsIt() {
		ActivityController<shakeCola> run = Robolectric.buildActivity(shakeCola.class).setup();
		shakeCola game = run.get();
		// 1001 beats the lowest default entry, 1000. The table test further down shows that 1000
		// alone would not be enough.
		shake(1001);
		touch(game);
		assertEquals(1001, game.lastScore);
		assertEquals(0, game.score);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ask.findViewById(R.id.name)).setText("Ace");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertArrayEquals(new String[] { "Crazy", "Shake", "Cola", "Jack", "Ace" },
				game.myRecord.getHighScoreName());
		assertTrue(drawnNames(game).contains("Ace"));

		// Restarting the activity reads the table back from storage with Ace's 1001 in fifth
		// place.
		run.pause().stop().destroy();
		game = Robolectric.setupActivity(shakeCola.class);
		assertEquals(1001, game.myRecord.getHighscore()[4]);
		assertTrue(drawnNames(game).contains("Ace"));
	}

	@Test
	public void aRoundThatDoesNotBeatTheTableLeavesIt() {
		shakeCola game = Robolectric.setupActivity(shakeCola.class);
		shake(3);
		touch(game);
		assertEquals(3, game.lastScore);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertArrayEquals(new int[] { 5000, 4000, 3000, 2000, 1000 }, game.myRecord.getHighscore());
	}

	@Test
	public void aRoundLeftHalfWayComesBack() {
		ActivityController<shakeCola> run = Robolectric.buildActivity(shakeCola.class).setup();
		assertEquals(0, run.get().score);
		shake(6);
		// Recreating the activity runs onPause, which saves 6 and frame 6 % 4 = 2, and onCreate
		// then reads them back.
		run.recreate();
		shakeCola game = run.get();
		assertEquals(6, game.score);
		assertEquals(2, game.cola.getFrame());
	}

	@Test
	public void theLastRoundGoesToTheRanking() {
		shakeCola game = Robolectric.setupActivity(shakeCola.class);
		shake(3);
		touch(game);
		// Shakes after the touch start a new round and do not change lastScore, so the ranking
		// still receives 3.
		shake(2);
		game.onOptionsItemSelected(new RoboMenuItem(2));
		Intent ranking = shadowOf(game).getNextStartedActivity();
		assertEquals(3, ranking.getIntExtra("Score", -1));
		assertEquals(0, ranking.getIntExtra("ScoreType", -1));
	}

	@Test
	public void setHiScoreBubblesTheScoreIntoPlace() {
		Record record = new Record();
		record.hScore = new int[] { 5000, 4000, 3000, 2000, 1000 };
		record.hs_name = new String[] { "a", "b", "c", "d", "e" };
		assertTrue(record.checkHighScore(1001));
		assertTrue(!record.checkHighScore(1000));
		// 3500 moves in between 4000 and 3000 and pushes out 1000. The second 3000 then goes after
		// the existing 3000 and pushes out 2000.
		record.setHiScore("x", 3500);
		record.setHiScore("y", 3000);
		assertArrayEquals(new int[] { 5000, 4000, 3500, 3000, 3000 }, record.getHighscore());
		assertArrayEquals(new String[] { "a", "b", "x", "c", "y" }, record.getHighScoreName());
	}

	@Test
	public void spriteCutsASheetRowByRowAndAFontMapsCharacters() {
		// a 100x50 sheet of 30x20 tiles: 3 by 2, the partial ones dropped
		Bitmap sheet = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
		int[] colours = { Color.RED, Color.GREEN, Color.BLUE, Color.CYAN, Color.MAGENTA, Color.YELLOW };
		for (int i = 0; i < 6; i++)
			for (int y = 0; y < 20; y++)
				for (int x = 0; x < 30; x++)
					sheet.setPixel(30 * (i % 3) + x, 20 * (i / 3) + y, colours[i]);
		Sprite sprite = new Sprite(sheet, 30, 20);
		assertEquals(6, sprite.getSize());
		Bitmap out = Bitmap.createBitmap(200, 20, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		// Frames are numbered row by row, so frame 4 is the middle tile of the second row, the
		// magenta one.
		sprite.setFrame(4);
		sprite.paint(canvas);
		assertEquals(Color.MAGENTA, out.getPixel(15, 10));

		aFont font = new aFont(sheet, 30, 20, "abcdef".toCharArray());
		assertEquals(-1, font.charhash['g']);
		// "f" maps to tile 5 (yellow) and "a" to tile 0 (red). The unmapped space draws nothing
		// yet still advances one 30-pixel cell, so "d" (cyan) lands at x 90 to 120.
		font.drawString(canvas, "fa d", 0, 0);
		assertEquals(Color.YELLOW, out.getPixel(15, 10));
		assertEquals(Color.RED, out.getPixel(45, 10));
		assertEquals(0, out.getPixel(75, 10));
		assertEquals(Color.CYAN, out.getPixel(105, 10));
	}
}
