/*
 * Shows a paged high-score list for the game. On start, a background task identifies the player to
 * Client by device id, uploads the passed-in score when it beats the server's, logs in again, then
 * loads the first page. Pages of PAGEMAX records start at a rank computed from current_Rank,
 * move_acc and mm_rank, which the Top, Me, Previous and Next buttons adjust. Each fetch runs in
 * editItem off the UI thread and posts to handler, which rebuilds the list adapter on the main
 * thread. m_state stays -1 until login succeeds, and every navigation action is refused with a
 * toast until then.
 */
package net.ralnodor.leaderboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import net.ralnodor.myCola.R;

public class HighscoresActivity extends Activity {

	Client client;
	// layout
	private ListView highScoresListView;
	protected Intent intent;

	ScoreViewAdapter adapter;
	ScoreViewAdapter2 adapter2;
	List<Record> scores;
	List<Record2> st_scores;
TextView lb_word;
	/**
	 * The player's own rank as returned by the server; the Me button centres a page on it.
	 */
	int myPostion = 0;
	/**
	 * Page size; the offsets below subtract PAGEMAX/2, that is 10, so that a page is centred on a
	 * rank.
	 */
	int PAGEMAX=20;
	
	private Button topButton;
	private Button lButton;
	private Button rButton;
	private Button meButton;
	private Button backButton;
	
	public static String server_url = "http://ranking1.example/";
	public static String server_url2 = "http://ranking2.example/";

	int my_score = 100;
	String game_name = "very_xx_game";
	String play_name;
	String play_email = "";
	int play_score = 0; // return by server
	int mm_rank = 0;
	int current_Rank = 0;
	/**
	 * Number of pages moved away from current_Rank: Next adds one, Previous takes one away, and
	 * Top and Me reset it to 0.
	 */
	int move_acc = 0;
	boolean isLast = false;
	/**
	 * Size of the last fetched page; it starts at PAGEMAX so Next is allowed before any fetch, and
	 * a shorter page marks the end of the list.
	 */
	int lastsize = PAGEMAX;

	boolean getdata_nFinish = false;
	/**
	 * Holds -1 until my1stLogin stores the player's rank here; the menu and button handlers test
	 * it to know whether login succeeded.
	 */
	int m_state= -1;
	/**
	 * Text of the toast shown while m_state is -1; a network failure or createErrorDialog fills
	 * it, otherwise the generic error string is used.
	 */
	String st_state = null;
	ProgressDialog progressDialog;
	int up_score = 0;
	int scoreType = 0;
	/**
	 * True when the ScoreType extra is 1; scores are then shown as decimal accuracy strings
	 * through Record2 and ScoreViewAdapter2.
	 */
	boolean div_score =false;
	TextView titleLoginView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	
		Bundle extras = getIntent().getExtras();

		// A missing Score key reads as 0, and the upload in editItem1st requires up_score > 0, so
		// no upload happens then.
		up_score = extras.getInt("Score");
		scoreType= extras.getInt("ScoreType");

		setContentView(R.layout.scoreboard);
		base64 = new Base64();
		// The device id identifies the player to Client, and the same id is appended to the
		// uploaded score text in mixMyCode.
		String devid = ((TelephonyManager) this.getSystemService(TELEPHONY_SERVICE))
				.getDeviceId();
		client = new Client(this,devid);
		if(scoreType==1)
			div_score = true;
		client.setScoreType(scoreType);
		
		highScoresListView = (ListView) findViewById(R.id.list_view);
		// Must run after setContentView so findViewById finds the buttons, and before onStart,
		// which shows the progress dialog this creates.
		load_all_button();
		lb_word = (TextView) findViewById(R.id.borad_word);
    	String m_data0 = getResources().getText(R.string.sl_highscores).toString();
    	if(div_score)
    		lb_word.setText("Accuracy "+m_data0);
    	else
    		lb_word.setText(m_data0);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs each time the screen becomes visible, so login, upload check and first page
		// load repeat each time.
		showProgressIndicator(); // show first 
		// log in, upload the score, then load the list
		editItem1st edit1st = new editItem1st();
		edit1st.execute("0","ist");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		progressDialog.dismiss();
	}
	
	
	
	@Override
	public void onContentChanged() {
		super.onContentChanged();
	}

	private static final int EXIT = 0;
	private static final int PROFILE = 1;
	private static final int BACK = 2;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, PROFILE, 0, R.string.sl_profile).setIcon(R.drawable.sl_menu_profile); 
		menu.add(0, BACK, 0, R.string.menu_back).setIcon(R.drawable.back); 
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent myIntent ;
		
		switch (item.getItemId()) {

		case PROFILE: // call profile

			// Opening the profile needs play_name and play_email, which exist only after login set
			// m_state.
			if(m_state == -1)
			{
				if(st_state==null)
					st_state = getResources().getText(R.string.error_message_html).toString();
				 showToast(st_state);
				 return false;
			}

			myIntent = new Intent(this, ProfileActivity.class);  
			myIntent.putExtra("name", play_name);
			myIntent.putExtra("email", play_email);
			startActivity(myIntent);
			// Finishing here means Back from the profile does not return to this list.
			finish();
			break;
		
		case BACK :
			finish();

			break;
		}
		return true;
	}

	/**
	 * Fetches a page on the calling thread around myPostion; the local adapter variable hides the
	 * field, so the field keeps its old value.
	 */
	void ag_test() {

		scores = get_my_rank(myPostion);
		ScoreViewAdapter adapter = new ScoreViewAdapter(this,
				R.layout.scoreboard, scores);
		highScoresListView.setAdapter(adapter);
	}

	/**
	 * Runs on the main thread from handler, after editItem has stored the new page in scores or
	 * st_scores; it rebuilds the adapter, hides the dialog and sets the title.
	 */
	void go_Tank(int a_rank) {
		
		// go to tank which have 20 items 
		getdata_nFinish = false;

		// Tells the old adapter its data changed before do_work replaces it.
		if (adapter != null)
			adapter.notifyDataSetChanged();
		do_work(mm_rank);
		progressDialog.hide();
		setMyMameTile();	

	}

	/**
	 * Chooses the adapter by div_score and builds a fresh one over the current list instead of
	 * mutating the old one.
	 */
	void do_work(int mm_rank) {
		if(div_score)
		{
			adapter2 = new ScoreViewAdapter2(this,R.layout.scoreboard, st_scores);
			highScoresListView.setAdapter(adapter2);
		}
		else
		{
		adapter = new ScoreViewAdapter(this,R.layout.scoreboard, scores);
		highScoresListView.setAdapter(adapter);
		}
	}

	/**
	 * Blocking call to Client for the page starting at m_pos; an empty page sets isLast, which
	 * makes editItem keep the previous list on screen.
	 */
	private List<Record> get_my_rank(int m_pos) {
		List<Record> records = client.getMyRank(m_pos);
		lastsize = records.size();
		if (lastsize <=0)
			isLast = true;
		else
			isLast = false;

		return records;
	}

	/**
	 * Each record overwrites one_date, so the dialog shows only the last record's "rank : name :
	 * score" line, while name and rank are still stored from each record.
	 */
	protected void put_mobile_id() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("get my data :");
		builder.setNegativeButton("OK", null);

		List<Record> m_list = client.resp_olnyDID();
		String one_date = "";
		if (m_list != null)
			for (Record r : m_list) {
				one_date = String.format("%d : %s : %d\n", r.getRank(),
						r.nickname, r.score);
				this.setTitle(r.nickname);
				play_name = r.nickname;
				myPostion = r.getRank();
			}

		// \n instead of <br>
		builder.setMessage(one_date);
		builder.show();

	}

	/**
	 * Returns the rank of the last record returned for this device, or -1 when Client returns
	 * null.
	 */
	protected int getMyData() {
		int m_chk = -1;
		List<Record> m_list = client.resp_olnyDID();
		if (m_list == null)	return m_chk;
		
		if (m_list != null)
			for (Record r : m_list) {
				this.setTitle(r.nickname);
				play_name = r.nickname;
				myPostion = r.getRank();
				m_chk = myPostion;
			}
		

		return m_chk;
	}

	/**
	 * Builds "SCORE:<score>,<date>,<device id>", DES-encrypts it, Base64-encodes the result and
	 * hands the text to Client; for example, score 1500 gives "SCORE:1500,<Date.toString()>,<id>"
	 * before encryption.
	 */
	protected void change_SC_Score(int m_thistimeScore) {
		String m_mixMyCode = mixMyCode(m_thistimeScore);
		String m_senddata = myDES(m_mixMyCode);
		client.change_SC_Score(m_senddata);
	}

	

	/**
	 * Stores the returned position in myPostion; a position of 0 or below shows the dialog with no
	 * message.
	 */
	protected void publishMyScore(int m_thistimeScore) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("My new position is:");
		builder.setNegativeButton("OK", null);
		int position = client.publishMyScore(m_thistimeScore);
		myPostion = position;
		if (position > 0)
			builder.setMessage(String.format("%d", position));

		builder.show();
	}

	protected void getMyPosition() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("My position is:");
		builder.setNegativeButton("OK", null);
		int position = client.getMyPosition();
		if (position > 0)
			builder.setMessage(String.format("%d", position));

		builder.show();
	}

	

	/**
	 * ARGB ints: -1 is 0xffffffff, opaque white, and the highlight colour is opaque too.
	 */
	private static final int COLOR_NORMAL = -1;
	private static final int COLOR_HIGHLIGHT = 0xff379fd0;
	private static final int DEFAULT_SEARCH_LISTS_SELECTION = 0;

	/**
	 * Colours the rank, name and score text of one row, using the highlight colour when flg is
	 * true.
	 */
	private void highlightView(View view, boolean flg) {
		int i = COLOR_NORMAL;

		if (flg) {
			i = COLOR_HIGHLIGHT;
		}

		((TextView) view.findViewById(R.id.rank)).setTextColor(i);
		((TextView) view.findViewById(R.id.login)).setTextColor(i);
		((TextView) view.findViewById(R.id.score)).setTextColor(i);
	}

	
	/**
	 * The progress dialog is created first because every button handler shows it.
	 */
	void load_all_button() {

		initProgressIndicator();
		
		initializeTopButton();
		initializeLoadPreviousRangeButton();
		initializeLoadNextRangeButton();
		initializeShowMeButton();
		initializeBackButton();

	}
	
	/**
	 * Shows "master" until login has supplied play_name.
	 */
	void setMyMameTile()
	{
		titleLoginView = (TextView) findViewById(R.id.title_login);
		titleLoginView.setText("master");

		if (play_name != null)
			titleLoginView.setText(play_name);
	}
	
	void DemoActive_btn() {
	}
	


	// UI Buttom control

	private void initializeTopButton() {
		topButton = (Button) findViewById(R.id.top_bt1);
		topButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadListFromStart();
			}
		});
	}
	

	private void initializeShowMeButton() {
		meButton = (Button) findViewById(R.id.btn_show_me);
		meButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadListMe();
			}
		});
	}

	private void initializeLoadNextRangeButton() {
		rButton = (Button) findViewById(R.id.btn_load_next);
		rButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadNextRange();
			}
		});
	}

	private void initializeLoadPreviousRangeButton() {
		lButton = (Button) findViewById(R.id.btn_load_prev);
		lButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadPreviousRange();
			}
		});
	}

	/**
	 * Example: from Top (current_Rank 0, move_acc 0), move_acc becomes -1 and mm_rank becomes -20,
	 * so the request is refused and move_acc is restored. After Me with rank 35 (current_Rank 35),
	 * move_acc -1 gives 35-20-10=5 and the fetch goes ahead.
	 */
	private void loadPreviousRange() {
		if(m_state == -1)
		{
			if(st_state==null)
				st_state = getResources().getText(R.string.error_message_html).toString();
			 showToast(st_state);
			 return;
		}
		
		showProgressIndicator();
		move_acc--;
		if (current_Rank == 0)
			mm_rank = current_Rank+ move_acc * PAGEMAX;
		else
			mm_rank = current_Rank+ move_acc * PAGEMAX-PAGEMAX/2;

		if (mm_rank < 0) {
			hideProgressIndicator();
			String m_data = getResources().getText(R.string.msg_bt2).toString();
			showToast(m_data);
			move_acc++;
		} else {
			editItem edit = new editItem();
			edit.execute("0", "Previous");
		}
	}

	/**
	 * The end test uses lastsize from the previous fetch, not the new mm_rank: if that page held
	 * fewer than 20 records, Next is refused and move_acc is undone. With current_Rank 35 and
	 * move_acc 1, mm_rank is 35+20-10=45.
	 */
	private void loadNextRange() {
		if(m_state == -1)
		{
			if(st_state==null)
				st_state = getResources().getText(R.string.error_message_html).toString();
			 showToast(st_state);
			 return;
		}
		showProgressIndicator();
		move_acc++;
		if (current_Rank == 0)
			mm_rank = current_Rank+ move_acc * PAGEMAX;
		else
			mm_rank = current_Rank+ move_acc * PAGEMAX-PAGEMAX/2;

		if (lastsize < PAGEMAX) {
			hideProgressIndicator();
			String m_data = getResources().getText(R.string.msg_bt1).toString();
			showToast(m_data);
			move_acc--;
		} else {
			editItem edit = new editItem();
			edit.execute("0", "Next");
		}

	}

	/**
	 * Resets all three offsets so the next page starts at rank 0.
	 */
	private void loadListFromStart() {
		
		if(m_state == -1)
		{
			if(st_state==null)
				st_state = getResources().getText(R.string.error_message_html).toString();
			 showToast(st_state);
			 return;
		}
		
		showProgressIndicator();
		current_Rank = 0;
		move_acc = 0;
		mm_rank = 0;

		editItem edit = new editItem();
		edit.execute("0", "Top");

	}

	/**
	 * Centres the page on the player: myPostion 35 gives mm_rank 25, and later Next and Previous
	 * steps move from there in steps of 20.
	 */
	private void loadListMe() {
		if(m_state == -1)
		{		
			if(st_state==null)
				st_state = getResources().getText(R.string.error_message_html).toString();
			 showToast(st_state);
			 return;
		}
		showProgressIndicator();
		current_Rank = myPostion;
		move_acc = 0;
		mm_rank = myPostion- PAGEMAX/2;

		editItem edit = new editItem();
		edit.execute("0", "Me");

	}

	
	// threaad method 
	class editItem extends AsyncTask<String, Integer, String> {
		protected String doInBackground(String... params) {
			// here do getting data list

			List<Record> m_scores = get_my_rank(mm_rank);
			// An empty page keeps the previous list shown, but the very first fetch is always
			// stored so that scores is never null afterwards.
			if (!isLast || scores == null)
				scores = m_scores;

			if(div_score)
			{
				List<Record2> m_st_scores = new ArrayList<Record2>(); 
				for (int i=0; i<scores.size(); i++) {
					Record m_object =scores.get(i);
					// Splits the score into integer and four-digit fraction: 123456 becomes "12."
					// plus "3456"; for 120045 the remainder 45 is at most 999, so 10045 is turned
					// into a string and its first digit dropped, giving "0045" and "12.0045".
					String st_data1 = Integer.toString(m_object.score/10000)+".";
					String st_data2 = Integer.toString(m_object.score%10000);
					if(m_object.score%10000 <=999)
					{
						int m_tmp = m_object.score%10000;
						st_data2 =Integer.toString(m_tmp+10000).substring(1);
					}
					String st_data = st_data1+st_data2; // integer part, "." and four-digit fraction
					
					Record2 m2_object = new Record2(m_object.nickname ,"",st_data,m_object.rank);
				    m_st_scores.add(m2_object);
				}
				st_scores =m_st_scores;

			}
		
			
			// handler was created as a field while the activity was built on the main thread, so
			// handleMessage runs there and may touch views.
			handler.sendEmptyMessage(0);
			return null;
		}

	}
	
	/**
	 * Order matters here: the first login supplies play_score for the upload test, and the second
	 * login refreshes rank and m_state after the upload.
	 */
	class editItem1st extends AsyncTask<String, Integer, String> {
		protected String doInBackground(String... params) {
			// FIRST EXECUTE  
			my1stLogin();
			
			// UPLOAD DATA 
			if(up_score >0 && up_score > play_score)
			{
				change_SC_Score(up_score);
				my1stLogin();
			}

			// IF RIGHT READY GO GET SCORE LIST 
			if(m_state!=-1)
			{
				current_Rank = 0;
				move_acc = 0;
				mm_rank = 0;
				editItem edit = new editItem();
				edit.execute("0", "Top");
				
			}

			return null;
		}

		/**
		 * Copies fields from each returned record, so the last one wins; the rank goes into both
		 * myPostion and m_state, and the record's create_at is what later goes to ProfileActivity
		 * as "email".
		 */
		void my1stLogin() {
			try{
				List<Record> m_list = client.resp_olnyDID();
				if (m_list == null) return;
				
				if (m_list != null)
					for (Record r : m_list) {
						play_name = r.nickname;
						myPostion = r.getRank();
						m_state = r.getRank();
						play_email = r.create_at;
						play_score = r.score; // return MY score 
					}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				st_state = getResources().getText(R.string.error_message_network).toString();
				progressDialog.dismiss();
			}
		}
	}

	// handle for thrad
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			// go to TANK
			go_Tank(myPostion - PAGEMAX /2);
			super.handleMessage(msg);
		}
	};
	
	// end. thread

	void myCheck() {
		new Thread() {
			public void run() {
				boolean mTrucking = true;
				while (mTrucking) {
					try {
						sleep(300);
					} catch (Exception e) {
					}
					if (getdata_nFinish)
						progressDialog.hide();
				}

			}

		}.start();

	}

	private void initializeBackButton() {
		backButton = (Button) findViewById(R.id.back_bt1);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//go back to Game 
			    finish();

			}
		});
	}
	
	public void showToast(String m_msg) {
		Toast.makeText(this, m_msg, Toast.LENGTH_SHORT)
				.show();
	}

	void onSearchListsAvailable() {

	}

	// progress dialog method

	void initProgressIndicator() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		hideProgressIndicator();
	}

	void showProgressIndicator() {
		showProgressIndicator(R.string.progress_message_default);
	}

	/**
	 * The single dialog is reused, so only its message is replaced before each show.
	 */
	void showProgressIndicator(int messageId) {
		progressDialog.setMessage(getString(messageId));
		progressDialog.show();
	}

	void hideProgressIndicator() {
		progressDialog.hide();
	}
	// Dialog 

	//////////////////
	// Error Dialog

	static final int DIALOG_ERROR_NOT_ON_HIGHSCORE_LIST = 1;
	static final int DIALOG_ERROR_REQUEST_CANCELLED = 2;
	public static final int DIALOG_ERROR_NETWORK = 3;
	static final int DIALOG_ERROR_CANNOT_CHALLENGE_YOURSELF = 4;
	static final int DIALOG_ERROR_CANNOT_ACCEPT_CHALLENGE = 5;
	static final int DIALOG_ERROR_CANNOT_REJECT_CHALLENGE = 6;
	static final int DIALOG_ERROR_CHALLENGE_UPLOAD = 7;
	static final int DIALOG_ERROR_EMAIL_ALREADY_TAKEN = 8;
	static final int DIALOG_ERROR_INSUFFICIENT_BALANCE = 9;
	static final int DIALOG_ERROR_INVALID_EMAIL_FORMAT = 10;
	static final int DIALOG_ERROR_NAME_ALREADY_TAKEN = 11;

	/**
	 * Android's showDialog calls onCreateDialog the first time an id is shown and reuses that
	 * dialog afterwards.
	 */
	public void myDlog(int m_idx) {
		showDialog(m_idx);

	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DIALOG_ERROR_NOT_ON_HIGHSCORE_LIST:
			dialog = createErrorDialog(R.string.error_message_not_on_highscore_list);
			break;

		case DIALOG_ERROR_REQUEST_CANCELLED:
			dialog = createErrorDialog(R.string.error_message_request_cancelled);
			break;

		case DIALOG_ERROR_NETWORK:
			dialog = createErrorDialog(R.string.error_message_network);
			break;
		case DIALOG_ERROR_CANNOT_CHALLENGE_YOURSELF:
			dialog = createErrorDialog(R.string.error_message_self_challenge);
			break;

		case DIALOG_ERROR_CANNOT_ACCEPT_CHALLENGE:
			dialog = createErrorDialog(R.string.error_message_cannot_accept_challenge);
			break;

		case DIALOG_ERROR_CANNOT_REJECT_CHALLENGE:
			dialog = createErrorDialog(R.string.error_message_cannot_reject_challenge);
			break;

		case DIALOG_ERROR_CHALLENGE_UPLOAD:
			dialog = createErrorDialog(R.string.error_message_challenge_upload);
			break;

		case DIALOG_ERROR_EMAIL_ALREADY_TAKEN:
			dialog = createErrorDialog(R.string.error_message_email_already_taken);
			break;

		case DIALOG_ERROR_INSUFFICIENT_BALANCE:
			dialog = createErrorDialog(R.string.error_message_insufficient_balance);
			break;

		case DIALOG_ERROR_INVALID_EMAIL_FORMAT:
			dialog = createErrorDialog(R.string.error_message_invalid_email_format);
			break;

		case DIALOG_ERROR_NAME_ALREADY_TAKEN:
			dialog = createErrorDialog(R.string.error_message_name_already_taken);
			break;
		}

		return dialog;
	}

	/**
	 * Besides building the dialog, it stores the message text in st_state, so later navigation
	 * toasts repeat the last error.
	 */
	private Dialog createErrorDialog(int resId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(resId).setCancelable(true);
		
		st_state = getResources().getText(resId).toString();

		Dialog dialog = builder.create();
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(true);

		return dialog;
	}
	
	
	/**
	 * Output of the last myDES call; myDES returns it as text.
	 */
	private byte[] sc_data;
	/**
	 * Base64 text that myDES decodes into the DES key bytes.
	 */
	private String DES_st = "BzuSE0NhqGQ="; 
	/**
	 * Prefix put in front of the score by mixMyCode.
	 */
	private String de_code= "SCORE:";
	private String AESA_st = "JxdWwgjfpaABc9h4sdsPsNj8RvSag1w+3ALnIDvVZOz4nVym7kfDwVb1s3bPP1t9v+T8hx9bKkzxJK7VkP9Cmw==";
	Base64 base64;

	/**
	 * Joins prefix, score, the current Date's toString form and the device id with commas.
	 */
	String mixMyCode(int m_score)
	{
		String devid = ((TelephonyManager) this.getSystemService(TELEPHONY_SERVICE))
				.getDeviceId();
		Date mDate = new Date();
		return de_code+String.valueOf(m_score)+","+mDate+","+devid;
	}
	
	

	
	/**
	 * Decodes the key, derives a DES SecretKey, encrypts the message's default-charset bytes and
	 * Base64-encodes them without line breaks. If any step throws, sc_data keeps whatever it held
	 * before.
	 */
	String myDES(String m_strMessage) {
		SecureRandom sr;
		sr = new SecureRandom();
		try {
			byte[] rawKeyData = Base64.decodeBase64(DES_st.getBytes());
			DESKeySpec dks = new DESKeySpec(rawKeyData);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, key, sr);
			byte[] data = m_strMessage.getBytes();
			byte[] m64_bytesEncrypted = Base64.encodeBase64(cipher.doFinal(data),false);
			sc_data = m64_bytesEncrypted;

		} catch (Exception e) {
		}
		
        return new String(sc_data);
	}

	// DATA ADAPTER 
	private class ScoreViewAdapter extends ArrayAdapter<Record> {
		public ScoreViewAdapter(Context context, int resource,
				List<Record> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = getLayoutInflater();
				view = inflater.inflate(R.layout.sl_highscores_list_item, null);
			}

			Record score = getItem(position);

			TextView scoreRank = (TextView) view.findViewById(R.id.rank);
			TextView playerName = (TextView) view.findViewById(R.id.login);
			TextView scoreInfo = (TextView) view.findViewById(R.id.score);

			// A null item is shown as a Top, Prev or Next label, chosen by its position.
			if (score != null) {
				scoreRank.setText("" + score.getRank(), null);
				playerName.setText(score.getUser(), null);
				scoreInfo.setText(""  + score.getResult().intValue(), null);
			} else {
				switch (position) {
				case 0:
					scoreRank.setText("", null);
					playerName.setText(R.string.sl_top, null);
					scoreInfo.setText("", null);
					break;
				case 1:
					scoreRank.setText("", null);
					playerName.setText(R.string.sl_prev, null);
					scoreInfo.setText("", null);
					break;

				default:
					scoreRank.setText("", null);
					playerName.setText(R.string.sl_next, null);
					scoreInfo.setText("", null);
					break;
				}
			}

			// highlight my score
			if (score != null) {
				highlightView(view, score.getUser().equals(play_name));
			} else {
				highlightView(view, false);
			}

			return view;
		}
	}
	
	/**
	 * Same row layout and highlighting as ScoreViewAdapter, but getResult is the preformatted
	 * accuracy string made in editItem.
	 */
	private class ScoreViewAdapter2 extends ArrayAdapter<Record2> {
		public ScoreViewAdapter2(Context context, int resource,
				List<Record2> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = getLayoutInflater();
				view = inflater.inflate(R.layout.sl_highscores_list_item, null);
			}

			Record2 score = getItem(position);

			TextView scoreRank = (TextView) view.findViewById(R.id.rank);
			TextView playerName = (TextView) view.findViewById(R.id.login);
			TextView scoreInfo = (TextView) view.findViewById(R.id.score);

			if (score != null) {
				scoreRank.setText("" + score.getRank(), null);
				playerName.setText(score.getUser(), null);
				scoreInfo.setText(""  + score.getResult(), null);
			} else {
				switch (position) {
				case 0:
					scoreRank.setText("", null);
					playerName.setText(R.string.sl_top, null);
					scoreInfo.setText("", null);
					break;
				case 1:
					scoreRank.setText("", null);
					playerName.setText(R.string.sl_prev, null);
					scoreInfo.setText("", null);
					break;

				default:
					scoreRank.setText("", null);
					playerName.setText(R.string.sl_next, null);
					scoreInfo.setText("", null);
					break;
				}
			}

			// highlight my score
			if (score != null) {
				highlightView(view, score.getUser().equals(play_name));
			} else {
				highlightView(view, false);
			}

			return view;
		}
	}
}
