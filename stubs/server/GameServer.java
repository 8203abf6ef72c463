/*
 * Stand-in for the app's game server, which is not here. JDK only; listens on this machine:
 *   java stubs/server/GameServer.java [port]      (port 8765 by default, ChessTheme.PORT)
 * One port serves both: an HTTP GET answers the room list, a JSON object of open room id -> the
 * owner's first line; any other connection speaks the game's line protocol, one SocketMessage
 * JSON a line. The first line creates a room (type 0, OWNER) or joins one (type 1, PARTNER);
 * a join pairs the two, takes the room off the list and tells both (type 7), a join of a room
 * that is not open is refused (type 8); afterwards each line goes to the other player, and a
 * player who drops is told to the other (type 6).
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameServer {

	static class Room {
		final String hello;
		final PrintWriter owner;
		volatile PrintWriter partner;

		Room(String hello, PrintWriter owner) {
			this.hello = hello;
			this.owner = owner;
		}
	}

	static final Map<String, Room> open = new LinkedHashMap<>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		System.out.println("Game server on " + server.getLocalSocketAddress());
		while (true) {
			Socket socket = server.accept();
			new Thread(() -> serve(socket)).start();
		}
	}

	/** The raw JSON value of a key: a number, or a string with its quotes. */
	static String field(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\":(\"(?:[^\"\\\\]|\\\\.)*\"|-?\\d+)").matcher(json);
		return m.find() ? m.group(1) : "\"\"";
	}

	static void serve(Socket socket) {
		Room room = null;
		boolean owner = false;
		try (Socket s = socket) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
			String first = in.readLine();
			if (first == null) {
				return;
			}
			if (first.startsWith("GET ")) {
				for (String header; (header = in.readLine()) != null && !header.isEmpty();) {
				}
				StringBuilder body = new StringBuilder("{");
				synchronized (open) {
					for (Map.Entry<String, Room> e : open.entrySet()) {
						body.append(body.length() > 1 ? "," : "").append(e.getKey()).append(':').append(e.getValue().hello);
					}
				}
				byte[] bytes = body.append('}').toString().getBytes(StandardCharsets.UTF_8);
				out.print("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length
						+ "\r\nConnection: close\r\n\r\n");
				out.flush();
				s.getOutputStream().write(bytes);
				return;
			}
			String id = field(first, "roomID");
			synchronized (open) {
				if (field(first, "type").equals("0")) {
					room = new Room(first, out);
					open.put(id, room);
					owner = true;
				} else {
					room = open.remove(id);
					if (room == null) {
						out.println("{\"type\":8}");
						return;
					}
					room.partner = out;
					room.owner.println("{\"type\":7,\"name\":" + field(first, "name") + "}");
					out.println("{\"type\":7,\"name\":" + field(room.hello, "name") + "}");
				}
			}
			for (String line; (line = in.readLine()) != null;) {
				PrintWriter other = owner ? room.partner : room.owner;
				if (other != null) {
					other.println(line);
				}
			}
		} catch (IOException e) {
			System.out.println(e);
		} finally {
			if (room != null) {
				synchronized (open) {
					open.values().remove(room);
				}
				PrintWriter other = owner ? room.partner : room.owner;
				if (other != null) {
					other.println("{\"type\":6}");
				}
			}
		}
	}
}
