// Stand-in for the question-of-the-day web site that the core plug-in reads: a loopback HTTP
// server that a JVM reaches as its HTTP proxy (http.proxyHost, http.proxyPort), so every http://
// request arrives here with its full URL. It serves today's question from questions.txt, lines
// of the right letter, the question and the choices A to E, separated by |.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

public class QuestionSite {
	/** Today's question: the right letter, the question, then the five choices. */
	public static String[] today() {
		List<String> lines = new BufferedReader(new InputStreamReader(
				QuestionSite.class.getResourceAsStream("/questions.txt"), StandardCharsets.UTF_8))
				.lines().collect(Collectors.toList());
		return lines.get((int) (LocalDate.now().toEpochDay() % lines.size())).split("\\|");
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/practice/", ex -> {
			String[] q = today();
			URI uri = ex.getRequestURI();
			String page = null;
			if (uri.getPath().equals("/practice/print-sat-question-of-the-day")) {
				page = "<html><body><div class=\"questionStem\">" + q[1] + "</div>";
				for (int i = 0; i < 5; i++) {
					page += "<label for=\"qotdChoices" + (char) ('A' + i) + "\">" + q[i + 2] + "</label>";
				}
			} else if (uri.getPath().equals("/practice/answered-question-of-the-day")) {
				page = ("userResponse=" + q[0]).equals(uri.getQuery()) ? "<html><body>Yep! That's right."
						: "<html><body>Sorry, that's not it.";
			}
			if (page == null) {
				ex.sendResponseHeaders(404, -1);
			} else {
				byte[] body = (page + "</body></html>").getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
			}
			ex.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
	}
}
