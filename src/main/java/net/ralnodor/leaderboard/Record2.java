/*
 * Holds the same leaderboard row as Record, except that the score is stored and returned as a
 * string rather than an int.
 */
package net.ralnodor.leaderboard;

public class Record2 {
	public String nickname;
	public String email;
	public String st_score;
	public int rank;
	
	public String create_at;

	public Record2(String user, String create_at, String result, int rank) {
		this.nickname = user;
		this.create_at = create_at;
		this.st_score = result;
		this.rank = rank;
		this.email = create_at;
	}

	public String getUser() {
		return nickname;
	}

	public int getRank() {
		return rank;
	}

	public String getResult() {
		return st_score;
	}
}
