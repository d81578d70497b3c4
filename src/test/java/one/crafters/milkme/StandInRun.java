package one.crafters.milkme;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

/**
 * Runs the stand-in server on the built plug-in in a fresh folder, with a version source on
 * 127.0.0.1 that gives latestVersion.
 */
abstract class StandInRun {
    static final String VERSION = "1.0.0";
    /**
     * volatile because the HTTP server's handler thread reads it while a test thread sets it.
     */
    static volatile String latestVersion = VERSION;

    static {
        try {
            // Port 0 takes a free port; the chosen one goes into the property below, which has to
            // be set before any run starts an update check.
            HttpServer source = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // Only this path answers; any other path gets the HTTP server's 404.
            source.createContext("/116697", exchange -> {
                byte[] body = latestVersion.getBytes(UTF_8);
                // The length given is the byte count of the UTF-8 body, which is what the header
                // needs.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            source.start();
            System.setProperty("milkme.update-url", "http://127.0.0.1:" + source.getAddress().getPort() + "/");
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * JUnit gives each test its own empty folder, so the several run calls of one test share files
     * but tests do not.
     */
    @TempDir
    Path dir;

    /** A step run between two actions, when the server reaches it. */
    interface Step {
        void run() throws IOException;
    }

    /** Plays the actions (lines, or Steps) and returns what the server printed. */
    String run(Object... actions) throws Exception {
        // Lines are handed over only when the server asks for the next one, so a Step runs after
        // every action before it has been handled.
        Iterator<Object> next = List.of(actions).iterator();
        // The null reader is never read, since readLine is overridden.
        BufferedReader reader = new BufferedReader(Reader.nullReader()) {
            @Override
            public String readLine() throws IOException {
                while (next.hasNext()) {
                    Object action = next.next();
                    if (action instanceof String line) {
                        return line;
                    }
                    ((Step) action).run();
                }
                // null is end of stream, as for any BufferedReader, so the server gets no more
                // input.
                return null;
            }
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // target/classes is the built plug-in; the stream flushes on every line and is UTF-8, so
        // characters such as the heart are kept.
        StandInServer.run(dir.toFile(), new File("target/classes"), reader, new PrintStream(out, true, UTF_8));
        return out.toString(UTF_8);
    }

    Path file(String name) {
        return dir.resolve("plugins/Milkme/" + name);
    }

    String read(String name) throws IOException {
        return Files.readString(file(name));
    }

    /** Writes config.yml, before a run or as a Step. */
    void config(String text) throws IOException {
        Files.createDirectories(file("config.yml").getParent());
        Files.writeString(file("config.yml"), text);
    }

    /** The config a server owner writes: the defaults but the given lines. */
    void configWith(String... lines) throws IOException {
        // The given lines come first, then each uncommented default line whose key they do not
        // set; configWith("cool-down: 0s") keeps every default but cool-down, because "cool-down:"
        // is already in the text.
        StringBuilder text = new StringBuilder(String.join("\n", lines));
        for (String line : Files.readAllLines(Path.of("src/main/resources/config.yml"))) {
            if (!line.startsWith("#") && !text.toString().contains(line.split(":")[0] + ":")) {
                text.append('\n').append(line);
            }
        }
        config(text.toString());
    }

    static int count(String out, String text) {
        // Splitting with limit -1 keeps trailing empty pieces, so n matches always give n + 1
        // pieces: "a[x]b[x]" split on the quoted "[x]" gives "a", "b" and "", a count of 2.
        return out.split(Pattern.quote(text), -1).length - 1;
    }

    static String uuid(String name) {
        // The name-based id of "OfflinePlayer:" plus the name, the one a server in offline mode
        // gives a player.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(UTF_8)).toString();
    }
}
