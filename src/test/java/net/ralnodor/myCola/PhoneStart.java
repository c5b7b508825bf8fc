package net.ralnodor.myCola;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.telephony.TelephonyManager;
import android.view.View;

import java.io.FileOutputStream;

import net.ralnodor.leaderboard.HighscoresActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import stubs.RankingServer;

/**
 * Starts the program under Robolectric, playing the phone's part: a device id, an accelerometer
 * and the two ranking boards on 127.0.0.1. It shakes the can three times and writes the screen to
 * target/shakeCola.png. Run: mvn test -Dtest=PhoneStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneStart {

	@Test
	public void start() throws Exception {
		HighscoresActivity.server_url = "http://127.0.0.1:" + new RankingServer(0).getPort() + "/";
		HighscoresActivity.server_url2 = "http://127.0.0.1:" + new RankingServer(0).getPort() + "/";
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("phone-1");
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before the activity starts so that onResume finds a sensor to
		// register the listener with.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);

		shakeCola game = Robolectric.setupActivity(shakeCola.class);
		for (int i = 0; i < 4; i++)
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(new float[] { 12 * (i % 2), 0, 9.8f }).build());

		// The window's decor view is drawn, so the saved image shows what GameView.onDraw painted
		// for that score.
		View screen = game.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/shakeCola.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The screen is in target/shakeCola.png");
	}
}
