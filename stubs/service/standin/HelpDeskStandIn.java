/*
 * Stand-in for the helpdesk that receives problem reports (Help > Prijava problema), which can't
 * be had here: an HTTP server at /B24ZiiscB2GClientHelpDesk/upload on localhost that accepts the
 * multipart form the program posts (email, description, log1, log), stores each upload's parts as
 * files named after them in a folder of its own, and answers 200.
 * Start (after mvn test-compile), from the repository root, where the program's setting points:
 *   java -cp target/test-classes standin.HelpDeskStandIn 8080 stubs-data/helpdesk
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class HelpDeskStandIn {

	private HttpServer server;

	public static void main(String[] args) throws IOException {
		new HelpDeskStandIn(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Helpdesk stand-in on http://localhost:" + args[0] + "/B24ZiiscB2GClientHelpDesk/upload");
	}

	public HelpDeskStandIn(int port, File folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/B24ZiiscB2GClientHelpDesk/upload", exchange -> {
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			byte[] body = exchange.getRequestBody().readAllBytes();
			File upload = new File(folder, "upload-" + System.currentTimeMillis());
			upload.mkdirs();
			int parts = store(body, ("--" + contentType.substring(contentType.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1), upload);
			byte[] answer = ("Primljeno dijelova: " + parts).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * Writes each part of the multipart body to a file named after the part; returns their number.
	 */
	private static int store(byte[] body, byte[] boundary, File upload) throws IOException {
		int parts = 0;
		int start = indexOf(body, boundary, 0);
		while (start >= 0) {
			int next = indexOf(body, boundary, start + boundary.length);
			if (next < 0) {
				break;
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
			String name = headers.substring(headers.indexOf("name=\"") + 6);
			name = name.substring(0, name.indexOf('"'));
			// the part's content ends with the CRLF before the next boundary
			Files.write(new File(upload, name).toPath(), Arrays.copyOfRange(body, headersEnd + 4, next - 2));
			parts++;
			start = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		for (int i = from; i <= data.length - pattern.length; i++) {
			if (Arrays.equals(data, i, i + pattern.length, pattern, 0, pattern.length)) {
				return i;
			}
		}
		return -1;
	}
}
