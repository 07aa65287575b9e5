package server;

import com.sun.net.httpserver.HttpServer;

import java.net.*;

/** Stand-in for the ranking server. */
public class RankingServer {
	public static HttpServer start() throws Exception {
		var server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", e -> {
			e.sendResponseHeaders(HttpURLConnection.HTTP_OK, -1);
			e.close();
		});
		server.start();
		return server;
	}
}
