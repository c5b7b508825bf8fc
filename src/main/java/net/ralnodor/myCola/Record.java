/*
 * Keeps game settings, the high-score table, a saved game state and registration data in one
 * SQLite database and mirrors them in fields. myDBstart must run first: it opens the database,
 * seeds the tables when the parameter table is empty, and loads settings, the top five scores and
 * the registration row into the fields the getters return. Later calls such as save_ParaSetting,
 * updata_hiScore and db_updateState write fields back. They share myDB and one myCursor, which
 * each reload closes and replaces. Byte arrays are stored as text by adding 48 to every byte
 * (base48) and read back with decrease48.
 */
package net.ralnodor.myCola;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.apache.commons.codec.binary.Base64;

public class Record {
	public static final String MY_GAME_RECORD = "myGame_record_01";
	private static final String MY_DATABASE = "db_ShakeCola";
	private static final String MY_REG_TABLE = "Register";
	private static final String MY_PARA_TABLE = "ShakeCola_ini";
	private static final String MY_HSCORE_TABLE = "High_Score";
	private String Version = "Ver.0.6.0";
	private String DBVersion = "DB002 ";
	private String PLAYER = "user";
	private SQLiteDatabase myDB;
	private Cursor myCursor;
	/**
	 * Sixteen default setting bytes; get_ParaSetting accepts a stored setting only when it has
	 * exactly 16 bytes.
	 */
	private byte[] dfByte = { 0, 0, 0, 0, 0, 0, 1, 0, 1, 0, 0, 1, 0, 0, 0, 0 };
	/**
	 * Starts as the same array object as dfByte, so writing into mySetting before a load also
	 * changes what crate_ParaSetting stores as defaults.
	 */
	public byte[] mySetting = dfByte;
	private int reg_rc = 0;
	private String reg_name = "";
	private String reg_code = "-1";
	private String reg_time = "";
	/**
	 * Slots 0 to 4 hold the first five High_Score rows in cursor order; the row named Tmp is read
	 * into tmp_score instead.
	 */
	String[] hs_name = new String[5];
	int[] hScore = new int[5];
	int tmp_score = 0;
	int para_d1 = 1;
	int para_d2 = 2;
	int para_d3 = 3;

	public void myDBstart(shakeCola app) {
		// Any exception ends the whole start-up at that step and is discarded; fields not yet
		// loaded keep their initial values.
		try {
			// The first open only creates the file with MODE_PRIVATE and is closed at once; the
			// second call keeps the handle every other method uses.
			app.openOrCreateDatabase(MY_DATABASE, Context.MODE_PRIVATE, null).close();
			myDB = app.openOrCreateDatabase(MY_DATABASE,
					SQLiteDatabase.CREATE_IF_NECESSARY, null);
			myDB
					.execSQL("CREATE TABLE IF NOT EXISTS "
							+ MY_PARA_TABLE
							+ "(myVersion VARCHAR, myDBversion VARCHAR,"
							+ "mySetting VARCHAR BINARY,myOpenPath VARCHAR BINARY, myData VARCHAR BINARY "
							+ ",myData1 INTEGER,myData2 INTEGER,myData3 INTEGER);");
			myCursor = myDB.query(MY_PARA_TABLE, null, null, null, null, null,
					null);
			int m_acc = myCursor.getCount();
			// An empty parameter table marks a first run: seed settings, scores and the game
			// record, then read settings and scores back through fresh cursors. On this path
			// tmp_score is not read and stays 0, though row 6 is seeded with 999.
			if (m_acc == 0) {
				crate_ParaSetting(myDB);
				crate_Highscore(myDB);
				crate_game_db(myDB, PLAYER);
				myCursor.close();
				myCursor = myDB.query(MY_PARA_TABLE, null, null, null, null,
						null, null);
				get_ParaSetting(myDB, myCursor);
				myCursor.close();
				myCursor = myDB.query(MY_HSCORE_TABLE, null, null, null, null,
						null, null);
				db_Highscore(myDB, myCursor);
			} else {
				get_ParaSetting(myDB, myCursor);
				myCursor.close();
				myCursor = myDB.query(MY_HSCORE_TABLE, null, null, null, null,
						null, null);
				db_Highscore(myDB, myCursor);
				// Reuses the high-score cursor; db_Tmpscore rewinds it with moveToFirst, so the
				// position db_Highscore left does not matter.
				db_Tmpscore(myDB, myCursor);
			}
			// myRegDB closes myCursor and leaves it on the Register table, which is the cursor
			// later reloads close.
			myRegDB();

		} catch (Exception ex) {
		}
	}

	public void close_db() {
		try {
			// Any exception, for example from a null myDB, ends the method at that step, leaving
			// the cursor open and the fields set.
			myDB.close();
			myCursor.close();
			myCursor = null;
			myDB = null;
		} catch (Exception ex) {
		}
	}

	private void crate_ParaSetting(SQLiteDatabase myDB) {
		// myData holds Base64 of the millisecond time's last four digits followed by the whole
		// value; a time text of 123456789 gives 6789123456789 before encoding. get_ParaSetting
		// reads it back as reg_time.
		long m_time = System.currentTimeMillis();
		String m_tdata = String.valueOf(m_time);
		int m_len = m_tdata.length();
		String m_st4 = m_tdata.substring(m_len - 4, m_len);
		// false asks for unchunked output, so the encoded text has no line breaks.
		byte[] sc_time = Base64.encodeBase64((m_st4 + m_tdata).getBytes(),
				false);
		String mytest1 = new String(sc_time);
		String m_Setting = new String(base48(dfByte));
		// The three myData integer columns stay NULL here; this table's row count is what
		// myDBstart tests for a first run.
		myDB
				.execSQL("INSERT INTO " + MY_PARA_TABLE
						+ " ( myVersion,myDBversion,mySetting,"
						+ "myOpenPath,myData) VALUES ('" + Version + "','"
						+ DBVersion + "','" + m_Setting + "','/','" + mytest1
						+ "');");
	}

	/**
	 * Inserts rows without checking for existing ones; it runs only when myDBstart finds the
	 * parameter table empty. Ids 1 to 5 form the ranked list, written in descending order, and id
	 * 6 holds the temporary score.
	 */
	private void crate_Highscore(SQLiteDatabase myDB) {
		myDB
				.execSQL("CREATE TABLE IF NOT EXISTS "
						+ "High_Score(mId INTEGER, mPlayerName VARCHAR,mScore INTEGER );");
		myDB.execSQL("INSERT INTO High_Score (mId, mPlayerName,mScore)"
				+ " VALUES (1,'Crazy',5000 );");
		myDB.execSQL("INSERT INTO High_Score (mId, mPlayerName,mScore)"
				+ " VALUES (2,'Shake',4000 );");
		myDB.execSQL("INSERT INTO High_Score (mId, mPlayerName,mScore)"
				+ " VALUES (3,'Cola',3000 );");
		myDB.execSQL("INSERT INTO High_Score (mId, mPlayerName,mScore)"
				+ " VALUES (4,'Jack',2000 );");
		myDB.execSQL("INSERT INTO High_Score (mId, mPlayerName,mScore)"
				+ " VALUES (5,'Demo',1000 );");
		myDB.execSQL("INSERT INTO High_Score (mId, mPlayerName,mScore)"
				+ " VALUES (6,'Tmp',999 );");
	}

	/**
	 * Overwrites row 6 in the database only; the tmp_score field keeps its value until the next
	 * myDBstart reads it.
	 */
	void crate_tmpscore(int m_tmp) {
		myDB
				.execSQL("UPDATE  High_Score SET mPlayerName ='Tmp' WHERE mId == 6");
		myDB.execSQL("UPDATE  High_Score SET mScore ='" + m_tmp
				+ "' WHERE mId == 6");
	}

	/**
	 * Rewinds the cursor and keeps the score of the first row named Tmp; with no match tmp_score
	 * is unchanged.
	 */
	private void db_Tmpscore(SQLiteDatabase myDB, Cursor c) {
		int m_set1 = c.getColumnIndexOrThrow("mPlayerName");
		int m_set2 = c.getColumnIndexOrThrow("mScore");
		if ((c != null)) {
			if (c.moveToFirst()) {
				do {
					String m_name = c.getString(m_set1);
					int m_score = c.getInt(m_set2);
					if (m_name.equals("Tmp")) {
						tmp_score = m_score;
						break;
					}
				} while (c.moveToNext());
			}
		}
	}

	/**
	 * Copies at most five rows from the start of the cursor, in the order the query returns them;
	 * with fewer rows the remaining slots keep null and 0.
	 */
	private void db_Highscore(SQLiteDatabase myDB, Cursor c) {
		int m_set1 = c.getColumnIndexOrThrow("mPlayerName");
		int m_set2 = c.getColumnIndexOrThrow("mScore");
		if ((c != null)) {
			if (c.moveToFirst()) {
				for (int i = 0; i < 5; i++) {
					hs_name[i] = c.getString(m_set1);
					hScore[i] = c.getInt(m_set2);
					if (!c.moveToNext()) {
						break;
					}
				}
			}
		}
	}

	/**
	 * Writes slots 0 to 4 to ids 1 to 5: names as bound arguments, scores inside quoted literals.
	 * The cursor is only tested for null; an exception stops the remaining updates.
	 */
	private void updataDB_Highscore(SQLiteDatabase myDB, Cursor c) {
		if ((c != null)) {
			try {
				myDB.execSQL("UPDATE  High_Score SET mPlayerName = ? WHERE mId == 1",
						new Object[] { String.valueOf(hs_name[0]) });
				myDB.execSQL("UPDATE  High_Score SET mPlayerName = ? WHERE mId == 2",
						new Object[] { String.valueOf(hs_name[1]) });
				myDB.execSQL("UPDATE  High_Score SET mPlayerName = ? WHERE mId == 3",
						new Object[] { String.valueOf(hs_name[2]) });
				myDB.execSQL("UPDATE  High_Score SET mPlayerName = ? WHERE mId == 4",
						new Object[] { String.valueOf(hs_name[3]) });
				myDB.execSQL("UPDATE  High_Score SET mPlayerName = ? WHERE mId == 5",
						new Object[] { String.valueOf(hs_name[4]) });
				// A quoted score such as '4500' is stored as the integer 4500 because the column
				// has INTEGER affinity.
				myDB.execSQL("UPDATE  High_Score SET mScore ='" + hScore[0]
						+ "' WHERE mId == 1");
				myDB.execSQL("UPDATE  High_Score SET mScore ='" + hScore[1]
						+ "' WHERE mId == 2");
				myDB.execSQL("UPDATE  High_Score SET mScore ='" + hScore[2]
						+ "' WHERE mId == 3");
				myDB.execSQL("UPDATE  High_Score SET mScore ='" + hScore[3]
						+ "' WHERE mId == 4");
				myDB.execSQL("UPDATE  High_Score SET mScore ='" + hScore[4]
						+ "' WHERE mId == 5");
			} catch (Exception ex) {
			}
		}
	}

	int getTmpScore() {
		return tmp_score;
	}

	/**
	 * Returns the live array, so a caller's changes reach the values updata_hiScore saves.
	 */
	int[] getHighscore() {
		return hScore;
	}

	String[] getHighScoreName() {
		return hs_name;
	}

	/**
	 * Reads only the first row. The stored setting text is kept only if it yields 16 bytes, each
	 * reduced by 48, so the character '1' (49) becomes 1; otherwise mySetting keeps its current
	 * array.
	 */
	private void get_ParaSetting(SQLiteDatabase myDB, Cursor c) {
		int m_set = c.getColumnIndexOrThrow("mySetting");
		int m_set0 = c.getColumnIndexOrThrow("myData");
		int m_set1 = c.getColumnIndexOrThrow("myData1");
		int m_set2 = c.getColumnIndexOrThrow("myData2");
		int m_set3 = c.getColumnIndexOrThrow("myData3");
		if ((c != null)) {
			if (c.moveToFirst()) {
				String m_Setting = c.getString(m_set);
				byte[] m_mySetting = m_Setting.getBytes();
				if (m_mySetting.length == 16) {
					mySetting = decrease48(m_mySetting);
				}
				reg_time = c.getString(m_set0);
				para_d1 = c.getInt(m_set1);
				para_d2 = c.getInt(m_set2);
				para_d3 = c.getInt(m_set3);
			}
		}
	}

	void reload_Setting() {
		// Requires a cursor from an earlier myDBstart; the replacement cursor stays open as
		// myCursor.
		myCursor.close();
		myCursor = myDB.query(MY_PARA_TABLE, null, null, null, null, null, null);
		get_ParaSetting(myDB, myCursor);
	}

	void save_ParaSetting() {
		Log.i("xyz say", " save_ParaSetting()... ");
		// The setting update skips rows already holding the same text, while the three data
		// updates have no WHERE and set every row of the table.
		String m_Setting = new String(base48(mySetting));
		Log.i("xyz say", " m_Setting=" + m_Setting);
		try {
			myDB.execSQL("UPDATE  " + MY_PARA_TABLE + " SET mySetting =" + "'"
					+ m_Setting + "'" + " WHERE mySetting != '" + m_Setting
					+ "'");
			myDB.execSQL("UPDATE  " + MY_PARA_TABLE + " SET myData1 ="
					+ para_d1);
			myDB.execSQL("UPDATE  " + MY_PARA_TABLE + " SET myData2 ="
					+ para_d2);
			myDB.execSQL("UPDATE  " + MY_PARA_TABLE + " SET myData3 ="
					+ para_d3);
		} catch (Exception ex) {
		}
	}

	private void crate_game_db(SQLiteDatabase myDB, String m_name) {
		// Creates one row for the given name with a NULL state, which getStateChars returns as
		// null until db_updateState writes it; insert failures are discarded.
		myDB.execSQL("CREATE TABLE IF NOT EXISTS " + MY_GAME_RECORD
				+ "( mPlayerName VARCHAR,mStateString VARCHAR BINARY );");
		try {
			myDB.execSQL("INSERT INTO " + MY_GAME_RECORD + " ("
					+ "mPlayerName,mStateString) VALUES ('" + m_name + "',"
					+ "NULL);");
		} catch (Exception ex) {
		}
	}

	/**
	 * Uses the first row matching the name; returns null when no row exists or its state is NULL,
	 * otherwise the stored text's bytes each reduced by 48.
	 */
	public byte[] getStateChars(String m_name) {
		byte[] m_tmp = null;
		Cursor c = myDB.query(MY_GAME_RECORD, null, "mPlayerName = ?",
				new String[] { String.valueOf(m_name) }, null, null, null);
		int m_StateInt = c.getColumnIndex("mStateString");
		if ((c != null)) {
			if (c.moveToFirst()) {
				String m_rawData = c.getString(m_StateInt);
				if (m_rawData != null) {
					m_tmp = decrease48(m_rawData.getBytes());
				}
			}
		}
		c.close();
		return m_tmp;
	}

	/**
	 * Always updates the row of PLAYER, the name crate_game_db inserts; each byte is raised by 48
	 * before storing, so 5 is stored as '5'.
	 */
	public void db_updateState(byte[] m_stateByte) {
		String m_playuser = PLAYER;
		String m_st = new String(base48(m_stateByte));
		myDB.execSQL("UPDATE  " + MY_GAME_RECORD + " SET mStateString ='"
				+ m_st + "' WHERE mPlayerName = '" + m_playuser + "'");
	}

	void setRegister(String m_name, String m_code) {

	}

	/**
	 * Replaces myCursor with a Register cursor and sets reg_rc to its row count; registration
	 * fields are loaded only when that count is above 0, otherwise reg_name stays empty and
	 * reg_code stays "-1".
	 */
	public void myRegDB() {
		try {
			myDB.execSQL("CREATE TABLE IF NOT EXISTS " + MY_REG_TABLE + "("
					+ "myName VARCHAR" + ", myCode VARCHAR);");

			myCursor.close();
			myCursor = myDB
					.query(MY_REG_TABLE, null, null, null, null, null, null);
			int m_acc = myCursor.getCount();
			if (m_acc == 0) {
				reg_rc = m_acc;
			} else {
				reg_rc = m_acc;
				get_RegData(myDB, myCursor);
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Only the first Register row is read.
	 */
	void get_RegData(SQLiteDatabase myDB, Cursor c) {
		int m_set1 = c.getColumnIndexOrThrow("myName");
		int m_set2 = c.getColumnIndexOrThrow("myCode");
		if ((c != null)) {
			if (c.moveToFirst()) {
				reg_name = c.getString(m_set1);
				reg_code = c.getString(m_set2);
			}
		}

	}

	int reg_rc() {
		return reg_rc;
	}

	String reg_name() {
		return reg_name;
	}

	String reg_code() {
		return reg_code;
	}

	String reg_time() {
		return reg_time;
	}

	/**
	 * True when m_acc is strictly above any slot; with slots 5000 down to 1000, a score of 1000
	 * gives false and 1001 gives true.
	 */
	boolean checkHighScore(int m_acc) {
		boolean m_chk = false;
		if ((hScore[0] < m_acc) || (hScore[1] < m_acc) || (hScore[2] < m_acc)
				|| (hScore[3] < m_acc) || (hScore[4] < m_acc)) {
			m_chk = true;
		}
		return m_chk;
	}

	/**
	 * Inserts into the descending list by carrying a score down: where the carried score beats a
	 * slot they swap and the displaced entry is carried on. Inserting 3500 into 5000, 4000, 3000,
	 * 2000, 1000 gives 5000, 4000, 3500, 3000, 2000, and 1000 drops off. Only memory changes;
	 * updata_hiScore saves it.
	 */
	void setHiScore(String m_name, int m_score) {
		String m_tmp_name = m_name;
		int m_tmp_score = m_score;
		for (int i = 0; i < hScore.length; i++) {
			if (m_tmp_score > hScore[i]) {
				int m_tmp_a = hScore[i];
				String m_tmp_b = hs_name[i];
				hScore[i] = m_tmp_score;
				hs_name[i] = m_tmp_name;
				m_tmp_score = m_tmp_a;
				m_tmp_name = m_tmp_b;
			}
		}
	}

	void updata_hiScore() {
		// Needs the cursor left by myDBstart; the new high-score cursor stays in myCursor.
		myCursor.close();
		myCursor = myDB.query(MY_HSCORE_TABLE, null, null, null, null, null,
				null);
		updataDB_Highscore(myDB, myCursor);
	}

	public byte[] base48(byte[] m_byte) {
		byte[] m_tmp = new byte[m_byte.length];
		for (int i = 0; i < m_byte.length; i++) {
			// The cast wraps results past the byte range, so 100 becomes -108; decrease48 below
			// undoes the shift byte for byte.
			m_tmp[i] = (byte) (m_byte[i] + 48);
		}
		return m_tmp;
	}

	public byte[] decrease48(byte[] m_byte) {
		byte[] m_tmp = new byte[m_byte.length];
		for (int i = 0; i < m_byte.length; i++) {
			m_tmp[i] = (byte) (m_byte[i] - 48);
		}
		return m_tmp;
	}
}
