package ark.iKstruuh.me;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Runs the jobs through the stand-in server, which loads the plug-in from its plugin.yml. */
class JobsTest {

    @TempDir
    Path data;

    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    private String run(boolean vault, String... lines) throws Exception {
        output.reset();
        StandInServer server = new StandInServer(new PrintStream(output, true, StandardCharsets.UTF_8), new File("target/classes"), data.toFile(), vault);
        for (String line : lines) {
            server.handle(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    @Test
    void claimGivesItemsThenCooldownRefuses() throws Exception {
        String out = run(false, "join Steve", "Steve: /akit", "click Steve 11", "perm Steve kit.starter",
                "Steve: /akit", "click Steve 11", "inv Steve", "Steve: /akit", "click Steve 11");
        assertTrue(out.contains("[Steve] You do not have permissions to use this kit."));
        assertTrue(out.contains("slot 0: IRON_SWORD x1 \"Sword of Steve\""));
        assertTrue(out.contains("[server] ran: say Steve claimed the kit Starter"));
        assertTrue(out.contains("[Steve] You must wait 0d 0h 10m 0s to claim this kit again."));
    }

    @Test
    void priceIsWithdrawnWithVaultOrRefused() throws Exception {
        String out = run(true, "join Steve", "perm Steve kit.knight", "money Steve 100", "Steve: /akit",
                "click Steve 15", "money Steve 600", "Steve: /akit", "click Steve 15");
        assertTrue(out.contains("[Steve] You don't have enough money to purchase it!"));
        assertTrue(out.contains("[Steve] Your new balance: $100.0"));
        assertTrue(out.contains("[server] ran: say Steve purchased the kit Knight"));
    }

    @Test
    void previewShowsItemsAndReturns() throws Exception {
        String out = run(false, "join Steve", "Steve: /akit", "click Steve 15 right", "click Steve 49");
        assertTrue(out.contains("opened \"Preview: Knight\" (54 slots)\n  slot 0: DIAMOND_SWORD x1"));
        assertEquals(2, out.split("opened \"Kits\"").length - 1);
    }

    @Test
    void givenAndRegisteredKitsAreSavedAndShownInInfo() throws Exception {
        run(false, "join Steve", "console: akit give Steve Knight", "console: akit register Alex starter true false true",
                "console: akit give Nobody Knight", "stop");
        String saved = Files.readString(data.resolve("ArcaneKits/players.yml"));
        assertTrue(saved.contains("times-given: 1") && saved.contains("oneTimeClaim: true"));
        String out = run(false, "join Admin", "op Admin", "Admin: /akit info Alex", "console: akit unregister Steve Knight", "stop");
        assertTrue(out.contains("slot 0: IRON_SWORD x1 \"Starter (exists)\""));
        assertTrue(!Files.readString(data.resolve("ArcaneKits/players.yml")).contains("Knight"));
    }

    @Test
    void createEditAndDeleteAKit() throws Exception {
        String out = run(false, "join Admin", "op Admin", "Admin: /akit create Archer", "Admin: /akit create archer",
                "Admin: /akit edit Archer", "click Admin 20", "click Admin 9", "Admin: soon", "Admin: 90", "wait 3",
                "click Admin 1", "Admin: First line", "Admin: /afinish", "wait 3",
                "hold Admin BOW", "click Admin 6", "Admin: /afinish", "wait 3", "Admin: /akit editor");
        assertTrue(out.contains("[Admin] The kit Archer already exists."));
        assertTrue(out.contains("\"State: Enabled\""));
        assertTrue(out.contains("[Admin] That is not a whole number, try again."));
        assertTrue(out.contains("\"Cooldown: 90 s\""));
        assertTrue(out.contains("slot 6: BOW x1 \"Icon\""));
        assertTrue(out.contains("slot 2: BOW x1 \"Archer\""));
        String kits = Files.readString(data.resolve("ArcaneKits/kits.yml"));
        assertTrue(kits.contains("- First line") && kits.contains("cooldown-seconds: 90"));
        out = run(false, "join Admin", "op Admin", "Admin: /akit delete archer", "Admin: /akit edit Archer");
        assertTrue(out.contains("[Admin] The kit Archer has been deleted."));
        assertTrue(out.contains("[Admin] The kit Archer does not exist."));
    }

    @Test
    void itemsEditorSavesInventoryAndGivesItBack() throws Exception {
        String out = run(false, "join Admin", "op Admin", "give Admin DIRT 5", "Admin: /akit edit Starter",
                "click Admin 4", "give Admin APPLE 3", "Admin: /afinish", "inv Admin", "Admin: /akit edit Starter", "click Admin 4 right");
        assertTrue(out.contains("[Admin] game mode CREATIVE"));
        assertTrue(out.contains("inventory \"Admin\" (36 slots)\n  slot 0: DIRT x5\n"));
        assertTrue(out.contains("slot 3: APPLE x3"));
    }
}
