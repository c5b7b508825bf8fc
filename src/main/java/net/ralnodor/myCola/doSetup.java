/*
 * Settings screen that takes the "para" and "vibrator" string extras, presets a radio pair and a
 * checkbox from them, and on the back button returns one result code. The code is 0 when the
 * selected button matches the incoming "para", 1 when it changed away from normal (para 0), 2 when
 * it changed the other way, plus 3 when the checkbox is ticked.
 */
package net.ralnodor.myCola;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class doSetup extends Activity implements
		RadioGroup.OnCheckedChangeListener {
	public int[] prePuzUTF;
	public String CURRENINFO = "ACROSS&DOWN";
	private String[] mPuzNameStrings;
	private byte[] tmp_data;
	private byte[] httpByte;
	private SQLiteDatabase myDB;
	private CheckBox box1;
	private final String MY_PUZ_TABLE = "setup_TABLE";
	private boolean updateOk = false;
	private String myFileName = "isTest.puz";
	private TextView tv;
	private ProgressDialog pgd;
	private RadioGroup mRadioGroup;
	private RadioButton r1Button;
	private RadioButton r2Button;
	private Button backButton;
	private String myCooki = "http://";
	private String llwCooki = "http://www.nytimes.com/specials/puzzles/classic.puz";
	private final String MY_DATABASE_ALM = "myAcrossLite";
	private final String MY_PARA_TABLE = "AcrossLite_ini";
	private String[] nameBox;
	private boolean m_dn_load_ok = false;
	private boolean dnFinish = false;
	private int m_type = -1;
    String m_data1 = "", m_data2 = "";

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// getExtras is assumed non-null; both extras are parsed as integers where used.
		Bundle bd = getIntent().getExtras();
		 m_data1 = bd.getString("para");
		 m_data2 = bd.getString("vibrator");
		setContentView(R.layout.setup_layout);
		mRadioGroup = (RadioGroup) this.findViewById(R.id.menu);
		r1Button = (RadioButton) this.findViewById(R.id.normal);
		r2Button = (RadioButton) this.findViewById(R.id.drink);
		// Giving the normal button id 1001 is what lets backListener_1 detect it through
		// getCheckedRadioButtonId.
		r1Button.setId(1001);
		backButton = (Button) this.findViewById(R.id.back_bt1);
		backButton.setOnClickListener(backListener_1);
		mRadioGroup.setOnCheckedChangeListener(this);
		// The second button is the default, kept when "para" is absent; a "para" of 0 switches to
		// the normal button.
		r2Button.setChecked(true);
		box1 = (CheckBox) this.findViewById(R.id.opt_chk_box1);
		 if(m_data1 !=null){
   		  if(Integer.parseInt(m_data1)==0){   			  
   			  r1Button.setChecked(true);
   		  }else{
   			  r2Button.setChecked(true); 
   		  }
		 }
		 if(m_data2 !=null){
   		  if(Integer.parseInt(m_data2)==0){   			  
   			  box1.setChecked(false);
   		  }else{
   			box1.setChecked(true); 
   		  }
		 }
	}
    
	public void my_check() {
	}

	private void openDB() {

	}

	private void get_ParaSetting(SQLiteDatabase myDB, Cursor c) {

	}

	private View.OnClickListener backListener_1 = new View.OnClickListener() {
		public void onClick(View v) {
			int mod_selId = mRadioGroup.getCheckedRadioButtonId();
			int m_box1 = 0;
			if (box1.isChecked()) {
				m_box1 = 3;
			}
		
			// Para "0" with normal selected and the box ticked returns 3; para "0" with the other
			// button and no tick returns 1; para "2" with normal selected returns 2.
			if(Integer.parseInt(m_data1) == 0 && mod_selId == 1001){
				setResult(0 + m_box1);
			}else if(Integer.parseInt(m_data1) != 0 && mod_selId != 1001){
				setResult(0 + m_box1);
			}else{
				if(Integer.parseInt(m_data1) == 0){
				setResult(1 + m_box1);
				}else{
				setResult(2 + m_box1);
				}
			}
			finish();
		}
	};
	private View.OnClickListener backListener = new View.OnClickListener() {
		public void onClick(View v) {
			int mod_selId = mRadioGroup.getCheckedRadioButtonId();
			int m_box1 = 0;
			if (box1.isChecked()) {
				m_box1 = 3;
			}
		
			// Returns 2, or 5 with the box ticked, whichever button is selected.
			setResult(2 + m_box1);
			finish();
		}
	};

	/**
	 * Copies the mPuzName column of up to getCount() rows into mPuzNameStrings; an empty table
	 * leaves the array as it was.
	 */
	private void get_browsePuz(SQLiteDatabase myDB) {
		Cursor c = myDB
				.query(MY_PUZ_TABLE, null, null, null, null, null, null);

		int m_acc = c.getCount();
		if (m_acc != 0) {
			mPuzNameStrings = new String[m_acc];
			int m_puzName = c.getColumnIndexOrThrow("mPuzName");
			if ((c != null)) {
				if (c.moveToFirst()) {
					for (int i = 0; i < m_acc; i++) {
						mPuzNameStrings[i] = c.getString(m_puzName);
						if (!c.moveToNext()) {
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Rewrites the array in place: each entry ending with checkItsEnd loses its first
	 * checkItsHead.length() characters and that ending, without comparing the head's text; with
	 * head "ab" and end ".puz", "abcd.puz" becomes "cd". A null array is returned as is.
	 */
	private String[] cutEndsWithInStringArray(String checkItsHead,
			String checkItsEnd, String[] fileEndings) {

		if (fileEndings != null) {

			for (int i = 0; i < fileEndings.length; i++) {
				int m_len = fileEndings[i].length();
				int m_start = checkItsHead.length();
				if (fileEndings[i].endsWith(checkItsEnd)) {
					fileEndings[i] = fileEndings[i].subSequence(m_start, m_len
							- checkItsEnd.length()).toString();
				}
			}
		}
		return fileEndings;
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	public void do_work() {
		// isCorrent is fixed to false, so the result is RESULT_CANCELED unless tmp_data is set, in
		// which case it becomes 1 and the activity finishes.
		boolean isCorrent = false;
		if (isCorrent) {
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		if (isCorrent) {
			finish();
			m_dn_load_ok = true;
			dnFinish = true;
		} else {
			if (tmp_data != null) {
				
				setResult(1);
				finish();
			}
		}

	}
	public byte[] getRawData() {
		return httpByte;
	}
	public boolean getUpdateOk() {

		return updateOk;
	}

	void do_save_para() {
	}
}
