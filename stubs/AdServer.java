/*
 * Stand-in for the ad service, not the real one: answers the ad list (/ads) with
 * a JSON file, serves the files of a folder, answers every /report request with
 * 200 and prints each request. Run: java stubs/AdServer.java ADS.json FOLDER [PORT]
 */
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AdServer {
	public static void main(String[] args) throws Exception {
		int port = args.length > 2 ? Integer.parseInt(args[2]) : 8080;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			File file = path.equals("/ads") ? new File(args[0]) : new File(args[1], path);
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : path.startsWith("/report") ? new byte[0] : null;
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
			if (body != null)
				exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.out.println("ad server on http://127.0.0.1:" + port + "/");
	}
}
