package ark.iKstruuh.me;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Starts the stand-in server, which loads the plug-in from its plugin.yml, and types lines into it. */
abstract class StandInTest {

    @TempDir
    Path data;

    /** A fresh server on the same data folder; returns all it printed. */
    String run(boolean vault, String... lines) throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        StandInServer server = new StandInServer(new PrintStream(output, true, StandardCharsets.UTF_8), new File("target/classes"), data.toFile(), vault);
        for (String line : lines) {
            server.handle(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    String read(String file) throws Exception {
        return Files.readString(data.resolve("ArcaneKits/" + file));
    }

    static int count(String text, String part) {
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    /** Rewrites a data file, replacing each match of the regular expression. */
    void edit(String file, String regex, String replacement) throws Exception {
        Files.writeString(data.resolve("ArcaneKits/" + file), read(file).replaceAll(regex, replacement));
    }
}
