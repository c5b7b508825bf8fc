/*
 * Runs the shake game on one full-screen GameView. onCreate restores a half-finished round from
 * Record, meaning the score and the can's frame that onPause wrote. The accelerometer listener is
 * registered in onResume and removed in onPause. onSensorChanged compares each reading with the
 * one before; a large enough change adds a point, turns the can and redraws. A touch moves the
 * score into lastScore, and Record's checkHighScore decides whether a name dialog adds it to the
 * local table. The menu starts About, doSetup (answered in onActivityResult) and
 * HighscoresActivity.
 */
package net.ralnodor.myCola;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import net.ralnodor.leaderboard.HighscoresActivity;

/**
 * The game screen and the program's start. Each shake of the phone counts one point and turns the
 * can; a touch opens the can and ends the round.
 */
public class shakeCola extends Activity implements SensorEventListener {
	/** A reading whose three axes differ from the one before by more than this in all counts one shake. */
	static final float SHAKE_THRESHOLD = 10f;

	/**
	 * These ids serve both as the menu item ids and as the switch cases in onOptionsItemSelected,
	 * and the tests select items by these numbers. SETUP is also the request code that
	 * onActivityResult checks.
	 */
	private static final int ABOUT = 0;
	private static final int SETUP = 1;
	private static final int HISCORE = 2;
	private static final int EXIT = 3;

	/**
	 * mySetting[0] is the board type passed as ScoreType (1 after choosing drink, 0 for normal). A
	 * nonzero mySetting[1] turns on the 50 ms vibration per shake.
	 */
	Record myRecord;
	int score = 0;
	int lastScore = 0;
	/**
	 * Null until the first reading arrives, so that reading only sets the baseline and never
	 * counts.
	 */
	private float[] lastValues;
	Sprite cola;
	private aFont numFont;
	private SensorManager sensorManager;
	private Vibrator vibrator;
	private View gameView;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		myRecord = new Record();
		myRecord.myDBstart(this);
		cola = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.cola), 64, 96);
		numFont = new aFont(BitmapFactory.decodeResource(getResources(), R.drawable.number), 16, 24,
				"0123456789".toCharArray());
		// A round left half-way: its score and the can's frame.
		score = myRecord.getTmpScore();
		// Null is allowed here and leaves the can on its first frame. Otherwise byte 0 is the
		// frame that onPause stored with db_updateState.
		byte[] m_state = myRecord.getStateChars("user");
		if (m_state != null)
			cola.setFrame(m_state[0]);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		gameView = new GameView(this);
		setContentView(gameView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This pairs with unregisterListener in onPause, so shakes made while the screen is paused
		// add nothing to the score.
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
		// Saving on every pause lets a recreated or restarted activity resume the round. For
		// example, after 6 shakes with 4 frames, onCreate gets back score 6 and frame 2.
		myRecord.crate_tmpscore(score);
		myRecord.db_updateState(new byte[] { (byte) cola.getFrame() });
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myRecord.close_db();
	}

	public void onSensorChanged(SensorEvent event) {
		// A copy, so that lastValues keeps this reading's numbers rather than the event's own
		// array.
		float[] v = event.values.clone();
		// The test sums the three axis differences. For example, (0,0,9.8) followed by (12,0,9.8)
		// gives 12 > 10, which is one shake, while a change of 3 on one axis gives nothing.
		if (lastValues != null
				&& Math.abs(v[0] - lastValues[0]) + Math.abs(v[1] - lastValues[1])
						+ Math.abs(v[2] - lastValues[2]) > SHAKE_THRESHOLD) {
			score++;
			// The frame wraps around. With 4 frames, 5 shakes leave the can on frame 1.
			cola.setFrame((cola.getFrame() + 1) % cola.getSize());
			if (myRecord.mySetting[1] != 0)
				vibrator.vibrate(50);
			gameView.invalidate();
		}
		// The baseline moves on every reading, counted or not, so a slow tilt spread over many
		// readings never adds up to a shake.
		lastValues = v;
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the press ends a round. The matching release and any moves return false.
		if (event.getAction() != MotionEvent.ACTION_DOWN)
			return false;
		// The can is opened: the round ends.
		lastScore = score;
		score = 0;
		cola.setFrame(0);
		gameView.invalidate();
		if (myRecord.checkHighScore(lastScore)) {
			// A final copy is taken for the listener, which runs after the dialog closes, by which
			// time lastScore may belong to a later round.
			final int m_score = lastScore;
			final View m_view = getLayoutInflater().inflate(R.layout.dialog_layout, null);
			new AlertDialog.Builder(this).setTitle(R.string.alert_dialog_username)
					.setView(m_view)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String m_name = ((EditText) m_view.findViewById(R.id.name))
									.getText().toString();
							myRecord.setHiScore(m_name, m_score);
							myRecord.updata_hiScore();
							gameView.invalidate();
						}
					}).show();
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, ABOUT, 0, R.string.menu_about).setIcon(R.drawable.about);
		menu.add(0, SETUP, 0, R.string.menu_setup).setIcon(R.drawable.setup);
		menu.add(0, HISCORE, 0, R.string.menu_hiscore).setIcon(R.drawable.rank);
		menu.add(0, EXIT, 0, R.string.menu_exit).setIcon(R.drawable.exit);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent myIntent;
		switch (item.getItemId()) {
		case ABOUT:
			myIntent = new Intent(this, About.class);
			try {
				myIntent.putExtra("Version", getPackageManager().getPackageInfo(
						getPackageName(), 0).versionName);
			} catch (PackageManager.NameNotFoundException ex) {
			}
			myIntent.putExtra("screenHeight", getResources().getDisplayMetrics().heightPixels);
			startActivity(myIntent);
			break;
		case SETUP:
			myIntent = new Intent(this, doSetup.class);
			myIntent.putExtra("para", String.valueOf(myRecord.mySetting[0]));
			myIntent.putExtra("vibrator", String.valueOf(myRecord.mySetting[1]));
			// Passing SETUP as the request code is what lets onActivityResult accept this result.
			startActivityForResult(myIntent, SETUP);
			break;
		case HISCORE:
			myIntent = new Intent(this, HighscoresActivity.class);
			myIntent.putExtra("Score", lastScore);
			myIntent.putExtra("ScoreType", (int) myRecord.mySetting[0]);
			startActivity(myIntent);
			break;
		case EXIT:
			// onPause keeps the round in progress and onDestroy closes the database.
			finish();
			break;
		}
		return true;
	}

	/**
	 * doSetup's code: code % 3 is 0 when the mode is unchanged, 1 when switched to drink and 2 when
	 * switched to normal; 3 and above mean vibration on.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != SETUP)
			return;
		// For example, code 4 gives 4 % 3 == 1, so drink, and 4 >= 3, so vibration on. Code 2
		// gives normal with vibration off, and code 0 keeps the mode and turns vibration off.
		if (resultCode % 3 == 1)
			myRecord.mySetting[0] = 1;
		else if (resultCode % 3 == 2)
			myRecord.mySetting[0] = 0;
		myRecord.mySetting[1] = (byte) (resultCode >= 3 ? 1 : 0);
		myRecord.save_ParaSetting();
	}

	/** Draws the can, the round's score and the local top five. */
	class GameView extends View {
		private Paint paint = new Paint();

		GameView(Context context) {
			super(context);
			paint.setColor(Color.WHITE);
			paint.setTextSize(20);
			paint.setAntiAlias(true);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(Color.rgb(0, 0, 64));
			numFont.drawString(canvas, String.valueOf(score), 16, 16);
			// This centres the 64-pixel-wide frame: on a 480-pixel-wide view the can is drawn at x
			// = 208.
			cola.setPosition((getWidth() - 64) / 2, 56);
			cola.paint(canvas);
			String[] m_names = myRecord.getHighScoreName();
			int[] m_scores = myRecord.getHighscore();
			// Five entries are read, so both arrays from Record must hold at least five.
			for (int i = 0; i < 5; i++) {
				canvas.drawText(m_names[i], 16, 200 + 32 * i, paint);
				numFont.drawString(canvas, String.valueOf(m_scores[i]), 160, 182 + 32 * i);
			}
		}
	}
}
