/*
 * Holds one leaderboard row: a nickname, an integer score, a rank and a creation string, with
 * getters for name, rank and the boxed score.
 */
package net.ralnodor.leaderboard;

public class Record {

	public String nickname;
	public String email;
	public int score;
	public int rank;
	
	public String create_at;

	public Record(String user, String create_at, int result, int rank) {
		this.nickname = user;
		this.create_at = create_at;
		this.score = result;
		this.rank = rank;
		this.email = create_at;
	}

	public String getUser() {
		return nickname;
	}

	public int getRank() {
		return rank;
	}

	public Integer getResult() {
		return score;
	}

}
