/*
 * Shows a full-screen profile form whose name and email fields are filled from the launching
 * intent's extras, and sends edits through a Client built from the device ID. Pressing update
 * normalises the fields into play_name and play_email, shows the shared progress dialog and starts
 * an editItem task. The task's worker thread calls send_update, which leaves a result code in
 * msg_rt, then posts an empty message to the handler. The handler hides the progress dialog and
 * picks an error dialog from msg_rt. So play_name, play_email and msg_rt are written on the worker
 * thread and read afterwards by the handler.
 */
package net.ralnodor.leaderboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import net.ralnodor.myCola.R;

public class ProfileActivity extends Activity {

	private static final int DEFAULT_SEARCH_LISTS_SELECTION = 0;
	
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
    
    ProgressDialog progressDialog;
    
    private String passData;
    
    List<Record> scores;
    
    String play_name = "";
    String play_email = "";
    
    Client c;
    
    private TextView titleLoginView;
    private EditText loginView;
    private EditText emailView;
    private String oldLogin;
    private String oldEmail;
    String st_state = null;
    
    int msg_rt = 0;
    private boolean shouldShowDialogs;
    
    /**
     * Built with no Looper argument, so it binds to the thread that constructs the activity, and
     * handleMessage runs there rather than on the task's worker thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        	// hide keeps the single ProgressDialog instance so the next update click can show it
        	// again.
        	progressDialog.hide();
            // A result code of 11 from changeMyData shows DIALOG_ERROR_NAME_ALREADY_TAKEN, a failed
            // call DIALOG_ERROR_NETWORK. Any other code just closes the progress dialog.
            if(msg_rt == DIALOG_ERROR_NAME_ALREADY_TAKEN)
            myDlog(DIALOG_ERROR_NAME_ALREADY_TAKEN);
            else if(msg_rt == DIALOG_ERROR_NETWORK)
            myDlog(DIALOG_ERROR_NETWORK);
            
			super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.sl_profile);
        loginView = (EditText) findViewById(R.id.login);
        emailView = (EditText) findViewById(R.id.email);
        titleLoginView = (TextView) findViewById(R.id.title_login);
        // The device ID is passed to the Client constructor, so every request made through c
        // carries it.
        TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String devid = mTelephonyMgr.getDeviceId();
        
        // The launching intent must carry extras: getExtras returns null otherwise, and the
        // getString calls would throw.
        Bundle extras = getIntent().getExtras();
        String st_name = extras.getString("name");
        String st_email = extras.getString("email");
        
        loginView.setText(st_name);
        emailView.setText(st_email);
        
        c = new Client(devid);
        
        // Created once here and reused by every update click.
        progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.progress_message_default));
        
        
        init_Button();
        
        if (passData != null) {
        	titleLoginView.setText("llw test");
        	
        }
        
    }
    @Override
	protected void onStart() {
		super.onStart();
	}
    
    /**
     * Asks c.resp_olnyDID for records. On null or an empty list the fields stay as they are, and
     * on every path the method returns -1.
     */
    protected int getMyData() {


		int m_chk = -1;
		List<Record> m_list = c.resp_olnyDID();
		if (m_list == null) {
			return m_chk;
		}
		else if ((m_list != null) && !m_list.isEmpty()) {
			// With several records the loop overwrites the fields each time, so only the last
			// record's nickname and email remain.
			for (Record r : m_list) {
				play_name = r.nickname;
				play_email = r.email;
				
			}
					

		}
		return m_chk;
	}
		
    void init_Button(){
    	Button updateButton = (Button)findViewById(R.id.update_button);
    	updateButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				String login = loginView.getText().toString().trim();
				String email = emailView.getText().toString().trim();

				// Writing the trimmed values back makes the form show exactly what will be sent.
				loginView.setText(login);
				emailView.setText(email);
				// Only spaces are replaced, so "Ann Lee" is sent as "Ann+Lee" while the field
				// still shows "Ann Lee".
				String m_login = login.replace(' ', '+');
				play_name = m_login;
				play_email = email;
				
				progressDialog.show();
				editItem edit = new editItem();
				// doInBackground ignores these two arguments.
				edit.execute("0", "update");
			}});
    }
    
    void rollback(){

    }
    
    /**
     * Runs on the background thread. If changeMyData throws, msg_rt becomes DIALOG_ERROR_NETWORK.
     */
    void send_update() {
		
		try {

			// Each call overwrites msg_rt, so an error code from an earlier update does not carry
			// over into this one's handler message.
			msg_rt = c.changeMyData(play_name, play_email);
		} catch (Exception e) {

			msg_rt = DIALOG_ERROR_NETWORK;
			progressDialog.dismiss();
			e.printStackTrace();

		}
	}
    
	/**
	 * With Activity-managed dialogs, the first showDialog for an id calls onCreateDialog, and
	 * later calls reuse that cached dialog.
	 */
	public void myDlog(int m_idx) {

		showDialog(m_idx);

	}
	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids outside the listed constants leave this null.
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
	 * Builds an alert with a message and no buttons, closed by back or by touching outside. The
	 * message text is also copied into st_state.
	 */
	private Dialog createErrorDialog(int resId) {
		AlertDialog.Builder builder;
		Dialog alertDialog;
		builder = new AlertDialog.Builder(this);
	
		builder.setMessage(resId).setCancelable(true);		
		
		// onCreateDialog runs once per id, so st_state holds the text of the most recently created
		// dialog, which need not be the one shown last.
		st_state = getResources().getText(resId).toString();
		alertDialog = builder.create();
        alertDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCanceledOnTouchOutside(true);
		return alertDialog;
	}

	/**
	 * Because sendEmptyMessage runs only after send_update returns, the handler always reads the
	 * msg_rt of the finished call.
	 */
	class editItem extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			send_update();
			handler.sendEmptyMessage(0);
			return null;
		}

	
	}
     
}
