/*
 * Answers every licence request alike: only the request line and the presence of a get_license
 * element decide the reply. The CD-key and other fields of the SOAP body are never read, so a key
 * the licensing service would accept is refused here the same as any other.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Stand-in for the licence server: a plain replacement that always refuses, not the real service.
 * It answers a get_license SOAP POST to /ws/Verify.asmx with get_licenseResult -2 (it knows no
 * CD-key) and anything else with HTTP 400, each answer written in one piece. It listens on the
 * loopback address: from the command line on the port given, from tests in-process on port 0 (a
 * free port). Point the licence module at it with -Dvtlicense.host and -Dvtlicense.port.
 */
public class LicenseServer implements Closeable {
    private static final String REFUSAL = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n"
            + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
            + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\r\n"
            + "  <soap:Body>\r\n"
            + "    <get_licenseResponse xmlns=\"http://licensing.ttsvendor.example/ws\">\r\n"
            + "      <get_licenseResult>-2</get_licenseResult>\r\n"
            + "    </get_licenseResponse>\r\n"
            + "  </soap:Body>\r\n"
            + "</soap:Envelope>\r\n";

    private final ServerSocket server;

    public LicenseServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "license-server");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                answer(socket);
            } catch (IOException | RuntimeException e) {
                // closed, a client gone or a request it cannot read: take the next one
            }
        }
    }

    private static void answer(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        String headers = "";
        int c;
        while (!headers.endsWith("\r\n\r\n") && (c = in.read()) >= 0) {
            head.write(c);
            if (c == '\n') headers = head.toString(StandardCharsets.ISO_8859_1);
        }
        int length = 0;
        for (String line : headers.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
        }
        String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);

        boolean soap = headers.startsWith("POST /ws/Verify.asmx ") && body.contains("<get_license");
        String reply = soap ? REFUSAL : "Bad Request\r\n";
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        String response = (soap ? "HTTP/1.1 200 OK\r\n" : "HTTP/1.1 400 Bad Request\r\n")
                + "Date: " + DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)) + "\r\n"
                + "Server: LicenseServer stand-in\r\n"
                + "Content-Type: " + (soap ? "text/xml" : "text/plain") + "; charset=utf-8\r\n"
                + "Content-Length: " + bytes.length + "\r\n\r\n"
                + reply;
        socket.getOutputStream().write(response.getBytes(StandardCharsets.UTF_8));
        socket.getOutputStream().flush();
    }

    public static void main(String[] args) throws Exception {
        LicenseServer server = new LicenseServer(Integer.parseInt(args[0]));
        System.out.println("licence server stand-in on " + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort() + ", refusing every key");
        Thread.currentThread().join();
    }
}
