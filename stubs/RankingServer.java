/*
 * Stand-in for the game's ranking server, which is not part of this project: one board kept in
 * memory, answering the requests of the ranking protocol (shared/protocol.md) on 127.0.0.1.
 * By hand: java stubs/RankingServer.java PORT
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class RankingServer {
	static final int PAGE = 20;
	/** The key that the game encrypts the score text with. */
	private static final String DES_KEY = "BzuSE0NhqGQ=";

	private static class Player {
		String did, nickname, email = "";
		int score;
	}

	/** In the order the players joined. */
	private final List<Player> players = new ArrayList<>();
	private final HttpServer server;

	public RankingServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		new RankingServer(Integer.parseInt(args[0]));
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		String path = ex.getRequestURI().getPath();
		StringBuilder out = new StringBuilder();
		int status = 200;
		try {
			switch (path.substring(path.lastIndexOf('/') + 1)) {
			case "login":
				line(out, player(q.get("did")));
				break;
			case "rank":
				List<Player> ranked = ranked();
				int pos = Math.max(0, Integer.parseInt(q.get("pos")));
				for (int i = pos; i < Math.min(ranked.size(), pos + PAGE); i++)
					line(out, i + 1, ranked.get(i));
				break;
			case "score":
				Player me = player(q.get("did"));
				int n = q.containsKey("data") ? decrypt(q.get("data")) : Integer.parseInt(q.get("score"));
				if (n > me.score)
					me.score = n;
				line(out, me);
				break;
			case "update":
				Player self = player(q.get("did"));
				boolean taken = players.stream()
						.anyMatch(p -> p != self && p.nickname.equals(q.get("name")));
				if (!taken) {
					self.nickname = q.get("name");
					self.email = q.getOrDefault("email", "");
				}
				out.append(taken ? "11\n" : "0\n");
				break;
			default:
				status = 404;
			}
		} catch (Exception e) {
			status = 400;
			out.setLength(0);
			out.append(e).append('\n');
		}
		byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** The device's player; a device the board doesn't know joins with a nickname of its own. */
	private Player player(String did) {
		for (Player p : players)
			if (p.did.equals(did))
				return p;
		Player p = new Player();
		p.did = did;
		p.nickname = "Player" + (players.size() + 1);
		players.add(p);
		return p;
	}

	/** Highest score first; a stable sort keeps equal scores in the order the players joined. */
	private List<Player> ranked() {
		List<Player> ranked = new ArrayList<>(players);
		ranked.sort((a, b) -> Integer.compare(b.score, a.score));
		return ranked;
	}

	private void line(StringBuilder out, Player p) {
		line(out, ranked().indexOf(p) + 1, p);
	}

	private void line(StringBuilder out, int rank, Player p) {
		out.append(rank).append('\t').append(p.nickname).append('\t')
				.append(p.email).append('\t').append(p.score).append('\n');
	}

	/** The score n out of "SCORE:n,date,device id". */
	private static int decrypt(String data) throws Exception {
		DESKeySpec spec = new DESKeySpec(Base64.getDecoder().decode(DES_KEY));
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(spec));
		String text = new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
		if (!text.startsWith("SCORE:"))
			throw new IllegalArgumentException("not a score: " + text);
		return Integer.parseInt(text.substring(6, text.indexOf(',')));
	}
}
