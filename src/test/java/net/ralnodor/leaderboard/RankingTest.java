/*
 * Drives the online ranking end to end under Robolectric against two in-memory RankingServer
 * boards. Before each test, the boards start on free ports, HighscoresActivity's two static
 * addresses are pointed at them, and the device gets the id "dev-1". Screens are reached as a
 * player reaches them: shakeCola's menu starts HighscoresActivity, and its menu starts
 * ProfileActivity. next() builds each screen from the intent that was recorded. Network work
 * finishes off the main thread, so waitFor polls, running main-looper tasks, until a page, a toast
 * or a state message appears. Client objects with other device ids put rival players straight onto
 * a board.
 */
package net.ralnodor.leaderboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.function.BooleanSupplier;

import net.ralnodor.myCola.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.RankingServer;

/** The online ranking and the profile, opened from shakeCola's menu, against two stand-in boards. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {
	/**
	 * board1 answers at server_url (the normal board), and board2 at server_url2, which Client
	 * uses after setScoreType(1).
	 */
	private RankingServer board1, board2;

	@Before
	public void startTheBoards() throws Exception {
		// Port 0 lets the system choose a free port, and getPort reads back the one chosen.
		board1 = new RankingServer(0);
		board2 = new RankingServer(0);
		HighscoresActivity.server_url = "http://127.0.0.1:" + board1.getPort() + "/";
		HighscoresActivity.server_url2 = "http://127.0.0.1:" + board2.getPort() + "/";
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("dev-1");
	}

	@After
	public void stopTheBoards() {
		board1.stop();
		board2.stop();
	}

	/** Other players on a board, each with its own device. */
	private static void seed(int scoreType, int... scores) {
		// Each rival gets its own device id, so the stub adds a new player per score. Rivals
		// therefore join before dev-1; after seeding 3 rivals, dev-1 is named Player4.
		for (int i = 0; i < scores.length; i++) {
			Client other = new Client("other-" + i);
			other.setScoreType(scoreType);
			other.publishMyScore(scores[i]);
		}
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// There is a ten-second limit. A condition never met fails the test with "timed out"
		// instead of hanging it.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Runs main-looper work posted by background tasks, such as list updates and toasts,
			// before each check.
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}

	/** The next screen that from started, running. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** shakeCola's Ranking menu, with a last round of roundScore; waits for the first page. */
	private static HighscoresActivity openBoard(int mode, int roundScore) throws Exception {
		net.ralnodor.myCola.shakeCola game = Robolectric.setupActivity(net.ralnodor.myCola.shakeCola.class);
		// Item id 2 is shakeCola's ranking entry.
		game.onOptionsItemSelected(new RoboMenuItem(2));
		// Peeking leaves the intent for next(), and the Score extra is replaced by roundScore so
		// that no round has to be played.
		Intent started = shadowOf(game).peekNextStartedActivity();
		assertEquals(mode, started.getIntExtra("ScoreType", -1));
		started.putExtra("Score", roundScore);
		final HighscoresActivity board = next(game, HighscoresActivity.class);
		// Either a first page or an error state text means loading has finished.
		waitFor(() -> page(board) != null || board.st_state != null);
		return board;
	}

	private static ListAdapter page(HighscoresActivity board) {
		return ((android.widget.ListView) board.findViewById(R.id.list_view)).getAdapter();
	}

	private static String row(HighscoresActivity board, int i, int field) {
		View v = page(board).getView(i, null, null);
		return ((TextView) v.findViewById(field)).getText().toString();
	}

	/** Clicks a list button and waits for the new page; the page's first rank, or 0 for a toast. */
	private static int click(final HighscoresActivity board, int button) throws Exception {
		// A new page is recognised by a different adapter object from the one held before the
		// click.
		final ListAdapter before = page(board);
		ShadowToast.reset();
		board.findViewById(button).performClick();
		waitFor(() -> page(board) != before || ShadowToast.getLatestToast() != null);
		// 0 stands for the toast case, because real ranks start at 1.
		return ShadowToast.getLatestToast() != null ? 0 : Integer.parseInt(row(board, 0, R.id.rank));
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void openingTheBoardLogsInUploadsAndListsTheTop() throws Exception {
		// The ranking becomes 100, 30, 20, 10, so dev-1 with 30 is the second row, and its
		// nickname is Player4 because three rivals joined first.
		seed(0, 100, 20, 10);
		HighscoresActivity board = openBoard(0, 30);
		assertEquals(4, page(board).getCount());
		assertEquals("Highscores", ((TextView) board.findViewById(R.id.borad_word)).getText().toString());
		assertEquals("Player4", ((TextView) board.findViewById(R.id.title_login)).getText().toString());
		assertEquals("2", row(board, 1, R.id.rank));
		assertEquals("Player4", row(board, 1, R.id.login));
		assertEquals("30", row(board, 1, R.id.score));
		View mine = page(board).getView(1, null, null);
		assertEquals(0xff379fd0, ((TextView) mine.findViewById(R.id.login)).getCurrentTextColor());
		View other = page(board).getView(0, null, null);
		assertEquals(-1, ((TextView) other.findViewById(R.id.login)).getCurrentTextColor());
		assertFalse(board.progressDialog.isShowing());
	}

	@Test
	public void pagingByTwentyAndBothEnds() throws Exception {
		// The rivals score 1000, 998, ..., 912. The 22 scores above 957 put dev-1 at rank 23 of
		// 46, so pages start at ranks 1, 21 and 41, the last holding 6 rows.
		int[] scores = new int[45];
		for (int i = 0; i < scores.length; i++)
			scores[i] = 1000 - 2 * i;
		seed(0, scores);
		HighscoresActivity board = openBoard(0, 957);
		assertEquals(20, page(board).getCount());
		assertEquals("1", row(board, 0, R.id.rank));
		assertEquals(21, click(board, R.id.btn_load_next));
		assertEquals(41, click(board, R.id.btn_load_next));
		assertEquals(6, page(board).getCount());
		assertEquals(0, click(board, R.id.btn_load_next));
		assertEquals(string(R.string.msg_bt1), ShadowToast.getTextOfLatestToast());
		assertEquals(21, click(board, R.id.btn_load_prev));
		assertEquals(1, click(board, R.id.btn_load_prev));
		assertEquals(0, click(board, R.id.btn_load_prev));
		assertEquals(string(R.string.msg_bt2), ShadowToast.getTextOfLatestToast());
		// The page shown by "show me" starts at rank 14, which puts dev-1 (rank 23) in row 9.
		assertEquals(14, click(board, R.id.btn_show_me));
		View mine = page(board).getView(9, null, null);
		assertEquals("23", ((TextView) mine.findViewById(R.id.rank)).getText().toString());
		assertEquals(0xff379fd0, ((TextView) mine.findViewById(R.id.login)).getCurrentTextColor());
		assertEquals(1, click(board, R.id.top_bt1));
		board.findViewById(R.id.back_bt1).performClick();
		assertTrue(board.isFinishing());
	}

	@Test
	public void drinkModeUsesTheAccuracyBoard() throws Exception {
		// Drink scores are shown divided by 10000 with four decimals: 12345 becomes 1.2345 and 50
		// becomes 0.0050. The third row is dev-1's upload of 0.
		seed(1, 12345, 50);
		net.ralnodor.myCola.shakeCola game = Robolectric.setupActivity(net.ralnodor.myCola.shakeCola.class);
		game.onOptionsItemSelected(new RoboMenuItem(1));
		net.ralnodor.myCola.doSetup setup = next(game, net.ralnodor.myCola.doSetup.class);
		setup.findViewById(R.id.drink).performClick();
		setup.findViewById(R.id.back_bt1).performClick();
		shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent,
				shadowOf(setup).getResultCode(), null);
		HighscoresActivity board = openBoard(1, 0);
		assertEquals("Accuracy Highscores", ((TextView) board.findViewById(R.id.borad_word)).getText().toString());
		assertEquals("1.2345", row(board, 0, R.id.score));
		assertEquals("0.0050", row(board, 1, R.id.score));
		assertEquals(3, page(board).getCount());
	}

	@Test
	public void anUnreachableBoardShowsTheErrorOnEveryButton() throws Exception {
		// board1 is stopped before the screen opens, so the first load and every later button can
		// only fail.
		board1.stop();
		HighscoresActivity board = openBoard(0, 30);
		waitFor(() -> !board.progressDialog.isShowing());
		for (int button : new int[] { R.id.top_bt1, R.id.btn_load_prev, R.id.btn_show_me, R.id.btn_load_next }) {
			assertEquals(0, click(board, button));
			assertEquals(string(R.string.error_message_network), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void aBoardLostAfterTheLoginShowsAnEmptyList() throws Exception {
		ArrayDeque<Runnable> tasks = new ArrayDeque<>();
		// AsyncTasks are queued instead of run, so the test decides when each one runs. The first
		// runs with the board up, and the second after it stops.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		net.ralnodor.myCola.shakeCola game = Robolectric.setupActivity(net.ralnodor.myCola.shakeCola.class);
		game.onOptionsItemSelected(new RoboMenuItem(2));
		HighscoresActivity board = next(game, HighscoresActivity.class);
		tasks.poll().run();
		board1.stop();
		tasks.poll().run();
		ShadowLooper.idleMainLooper();
		// The failed page fetch still ends with an empty list and a closed progress dialog.
		assertEquals(0, page(board).getCount());
		assertFalse(board.progressDialog.isShowing());
	}

	@Test
	public void profileChangesTheNicknameUnlessAnotherDeviceHoldsIt() throws Exception {
		Client other = new Client("other");
		// The rival joins first as Player1 and takes "Taken", so dev-1 becomes Player2.
		other.resp_olnyDID();
		assertEquals(0, other.changeMyData("Taken", ""));
		HighscoresActivity board = openBoard(0, 0);
		board.onOptionsItemSelected(new RoboMenuItem(1));
		ProfileActivity profile = next(board, ProfileActivity.class);
		EditText login = (EditText) profile.findViewById(R.id.login);
		assertEquals("Player2", login.getText().toString());
		login.setText("Big Cola");
		((EditText) profile.findViewById(R.id.email)).setText("me@example.org");
		update(profile);
		assertEquals("Big Cola", ((TextView) openBoard(0, 0).findViewById(R.id.title_login)).getText().toString());
		assertEquals("me@example.org", new Client("dev-1").resp_olnyDID().get(0).email);

		// The stub answers 11 for a nickname held by another device, and the stored nickname stays
		// "Big Cola".
		login.setText("Taken");
		update(profile);
		assertEquals(string(R.string.error_message_name_already_taken), profile.st_state);
		assertEquals("Big Cola", new Client("dev-1").resp_olnyDID().get(0).nickname);

		board1.stop();
		update(profile);
		assertEquals(string(R.string.error_message_network), profile.st_state);
	}

	/**
	 * The click starts the upload; the closing progress dialog marks its end.
	 */
	private static void update(final ProfileActivity profile) throws Exception {
		profile.findViewById(R.id.update_button).performClick();
		waitFor(() -> !profile.progressDialog.isShowing());
	}
}
