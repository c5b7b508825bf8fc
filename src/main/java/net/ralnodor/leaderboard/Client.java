package net.ralnodor.leaderboard;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to one ranking board: HighscoresActivity.server_url, or server_url2 after setScoreType(1).
 * Each call is one GET of the board's address plus a request; the answer holds one player a line,
 * rank, nickname, email and score separated by tabs.
 */
public class Client {
	private String devid;
	private String board = HighscoresActivity.server_url;

	public Client(Context context, String devid) {
		this(devid);
	}

	public Client(String devid) {
		this.devid = devid;
	}

	public void setScoreType(int m_type) {
		board = (m_type == 1) ? HighscoresActivity.server_url2
				: HighscoresActivity.server_url;
	}

	/** This device's line; throws when the board can't be reached. */
	public List<Record> resp_olnyDID() {
		return records("login?did=" + devid);
	}

	public int getMyPosition() {
		try {
			return resp_olnyDID().get(0).getRank();
		} catch (RuntimeException ex) {
			return -1;
		}
	}

	/** Up to a page of players from rank m_pos + 1 on; empty when the board can't be reached. */
	public List<Record> getMyRank(int m_pos) {
		try {
			return records("rank?pos=" + m_pos);
		} catch (RuntimeException ex) {
			return new ArrayList<Record>();
		}
	}

	public void change_SC_Score(String m_data) {
		try {
			records("score?did=" + devid + "&data=" + URLEncoder.encode(m_data, "UTF-8"));
		} catch (Exception ex) {
		}
	}

	public int publishMyScore(int m_score) {
		try {
			return records("score?did=" + devid + "&score=" + m_score).get(0).getRank();
		} catch (RuntimeException ex) {
			return -1;
		}
	}

	/** 0 when stored, 11 when another device holds the nickname; throws when unreachable. */
	public int changeMyData(String m_name, String m_email) {
		return Integer.parseInt(get("update?did=" + devid + "&name=" + m_name
				+ "&email=" + m_email).trim());
	}

	private List<Record> records(String m_request) {
		List<Record> m_list = new ArrayList<Record>();
		for (String m_line : get(m_request).split("\n")) {
			String[] f = m_line.split("\t", -1);
			if (f.length == 4)
				m_list.add(new Record(f[1], f[2], Integer.parseInt(f[3]), Integer.parseInt(f[0])));
		}
		return m_list;
	}

	private String get(String m_request) {
		try (InputStream in = new URL(board + m_request).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return out.toString("UTF-8");
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}
}
