/*
 * Tests the upload helper against a local HTTP server that echoes each request body back, so the
 * returned text shows exactly what was posted. The server starts once for the whole class. Each
 * test sets the shared status field before calling upload, because the handler reads that field on
 * every request.
 */
package galvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class PostFileTest {

    private static HttpServer server;
    private static int status;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // a server that answers each request with the body it received, under the status set by the test
    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back below to build the
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            // A length of -1 tells the server that no body follows, so a 204 reply carries
            // nothing.
            exchange.sendResponseHeaders(status, status == 204 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Sets galvafen.url to the local server's upload address before any test runs.
        System.setProperty("galvafen.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/upload.php");
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /**
     * Writes a known ten-byte content to photo.jpg in a folder that the rule deletes after each
     * test.
     */
    private File photo() throws Exception {
        File file = folder.newFile("photo.jpg");
        Files.write(file.toPath(), "jpeg bytes".getBytes("UTF-8"));
        return file;
    }

    @Test
    public void uploadPostsTheFileAsJpeg() throws Exception {
        status = 200;
        String answer = PostFile.upload(photo());
        // Since the server echoes the request, these checks find the part name, file name, content
        // type and bytes that were sent.
        assertTrue(answer, answer.contains("name=\"file\"; filename=\"photo.jpg\""));
        assertTrue(answer, answer.contains("Content-Type: image/jpeg"));
        assertTrue(answer, answer.contains("jpeg bytes"));
    }

    @Test
    public void uploadThrowsOnErrorStatusAndReturnsEmptyWithoutBody() throws Exception {
        File file = photo();
        status = 500;
        // Expects an IOException whose message includes the status code.
        IOException error = assertThrows(IOException.class, () -> PostFile.upload(file));
        assertTrue(error.getMessage(), error.getMessage().contains("500"));
        status = 204;
        // With no response body, the expected result is the empty string rather than null.
        assertEquals("", PostFile.upload(file));
    }
}
