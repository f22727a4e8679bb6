/*
 * Each test scripts a whole session through run, which returns everything the server printed, and
 * checks exact substrings or counts of that transcript. run(false) starts without Vault, so kit
 * prices play no part here. A bare run(false) first makes the plug-in write its default kits.yml
 * and players.yml into the shared temporary folder; edit can then rewrite them before the next
 * run, which starts a new server over the same files. The slots, names and lore asserted here come
 * from those default files and from the menus' layouts.
 */
package ark.iKstruuh.me;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** One test a job, each typed into the stand-in server as a player or the console would. */
class JobsTest extends StandInTest {

    @Test
    void kitsMenuShowsEachKitWithTheLoreOfItsState() throws Exception {
        // With kit.starter Steve sees Starter as claimable, while Knight, whose permission he
        // lacks, shows clay with data 14 and the buy-a-rank lore. The two kits fit on one page, so
        // the page shows "1/1".
        String out = run(false, "join Steve", "perm Steve kit.starter", "Steve: /akit");
        assertTrue(out.contains("slot 11: IRON_SWORD x1 \"Starter\" lore: Iron gear and bread | to start with. | ----------------------- | Click to claim."));
        assertTrue(out.contains("slot 15: STAINED_CLAY:14 x1 \"Knight\" lore: Diamond gear | for the brave. | ----------------------- | BUY A RANK TO USE IT!"));
        assertTrue(out.contains("slot 22: PAPER x1 \"Page 1/1\""));
        // No arrow means no page buttons when there is a single page.
        assertFalse(out.contains("ARROW"));
    }

    @Test
    void leftClickClaimsTheKit() throws Exception {
        String out = run(false, "join Steve", "perm Steve kit.starter", "Steve: /akit", "click Steve 11", "inv Steve", "Steve: /akit");
        // The menu closes and the sound plays before the items are handed out, the kit's command
        // runs with %player% replaced, and both claim messages follow.
        assertTrue(out.contains("[Steve] closed \"Kits\"\n[Steve] sound ENTITY_VILLAGER_YES"));
        assertTrue(out.contains("slot 0: IRON_SWORD x1 \"Sword of Steve\""));
        assertTrue(out.contains("[server] ran: say Steve claimed the kit Starter"));
        assertTrue(out.contains("[Steve] You have claimed the kit Starter, enjoy it!\n[Steve] Enjoy it, Steve!"));
        // Reopening right after the claim shows the Starter cooldown of 600 seconds as 0d 0h 10m
        // 0s in the lore.
        assertTrue(out.contains("WAIT UNTIL CLAIM AGAIN! | 0d 0h 10m 0s"));
    }

    @Test
    void rightClickPreviewsAndReturnGoesBack() throws Exception {
        // A right click on Knight opens its 54-slot preview instead of claiming, and slot 49 there
        // is the return bed.
        String out = run(false, "join Steve", "Steve: /akit", "click Steve 15 right", "click Steve 49");
        assertTrue(out.contains("opened \"Preview: Knight\" (54 slots)\n  slot 0: DIAMOND_SWORD x1"));
        assertTrue(out.contains("slot 49: BED x1 \"Go back\""));
        // Two openings: the first /akit and the return from the preview.
        assertEquals(2, count(out, "opened \"Kits\""));
    }

    @Test
    void pageButtonsMoveBetweenPages() throws Exception {
        run(false);
        // Moving Knight to page 2 makes two pages.
        edit("kits.yml", "page: 1\n  slot: 15", "page: 2\n  slot: 15");
        String out = run(false, "join Steve", "Steve: /akit", "click Steve 26", "click Steve 18");
        // Splitting on the menu title gives 4 pieces: the text before the first opening, page 1,
        // page 2 after the next arrow in slot 26, and page 1 again after the previous arrow in
        // slot 18.
        String[] pages = out.split("opened \"Kits\"");
        assertEquals(4, pages.length);
        assertTrue(pages[1].contains("slot 26: ARROW x1 \"Next page\"") && !pages[1].contains("Knight"));
        // The page indicator's stack size equals the page number, so page 2 shows PAPER x2.
        assertTrue(pages[2].contains("slot 15: STAINED_CLAY:14 x1 \"Knight\"") && pages[2].contains("slot 22: PAPER x2 \"Page 2/2\""));
        assertTrue(pages[2].contains("slot 18: ARROW x1 \"Previous page\"") && !pages[2].contains("Next page"));
        assertTrue(pages[3].contains("\"Page 1/2\""));
    }

    @Test
    void reloadByConsoleAndByPlayer() throws Exception {
        run(false);
        // Renaming Starter on disk only shows after a reload; the console reload comes before the
        // first /akit, so the menu already shows the new name.
        edit("kits.yml", "&aStarter", "&aBeginner");
        String out = run(false, "join Admin", "op Admin", "console: akit reload", "Admin: /akit", "Admin: /akit reload");
        assertTrue(out.contains("[console] The config files have been reloaded."));
        assertTrue(out.contains("slot 11: IRON_SWORD x1 \"Beginner\""));
        assertTrue(out.contains("[Admin] The config files have been reloaded."));
        // A reload by a player is also logged to the console with the player's name.
        assertTrue(out.contains("[console] [ArcaneKits] Admin has reloaded the config files."));
    }

    @Test
    void createWritesANewDisabledKit() throws Exception {
        // The second create, in lower case, is refused, so kit names are compared ignoring case
        // and the stored key keeps the first spelling.
        String out = run(false, "join Admin", "op Admin", "Admin: /akit create Archer", "Admin: /akit create archer");
        assertTrue(out.contains("[Admin] The kit Archer has been created, disabled."));
        assertTrue(out.contains("[Admin] The kit Archer already exists."));
        String kits = read("kits.yml");
        // A new kit starts disabled, with a coloured display name, the permission kit.<lower-case
        // name> and a say command naming the player.
        assertTrue(kits.contains("Archer:\n  enabled: false\n  name: '&8Archer'"));
        assertTrue(kits.contains("permission: kit.archer") && kits.contains("- say %player% claimed the kit Archer"));
    }

    @Test
    void deleteRemovesTheKit() throws Exception {
        // delete finds "knight" as Knight; the refusal on the second try echoes the name as typed.
        String out = run(false, "join Admin", "op Admin", "Admin: /akit delete knight", "Admin: /akit delete knight");
        assertTrue(out.contains("[Admin] The kit Knight has been deleted."));
        assertTrue(out.contains("[Admin] The kit knight does not exist."));
        assertFalse(read("kits.yml").contains("Knight"));
    }

    @Test
    void giveToOnePlayerAndToAll() throws Exception {
        // give skips the permission check, since Steve never gets kit.knight. @all reaches every
        // online player, Admin included, and a name that is not online gets an error.
        String out = run(false, "join Steve", "join Admin", "op Admin", "Admin: /akit give Steve knight",
                "console: akit give @all Starter", "console: akit give Nobody Starter", "inv Steve");
        assertTrue(out.contains("[Steve] Admin gave you the kit Knight."));
        assertTrue(out.contains("[Admin] You gave the kit Knight to Steve."));
        assertTrue(out.contains("[Steve] Console gave you the kit Starter.") && out.contains("[Admin] Console gave you the kit Starter."));
        assertTrue(out.contains("[console] You gave the kit Starter to everybody."));
        assertTrue(out.contains("[console] The player Nobody is not online."));
        // Knight's sword lands in slot 0 because Steve's inventory was empty before it.
        assertTrue(out.contains("slot 0: DIAMOND_SWORD x1") && out.contains("IRON_SWORD x1 \"Sword of Steve\""));
    }

    @Test
    void registerSetsAPlayersKitRecord() throws Exception {
        // The three flags after the kit name are cooldown, purchased and one-time claim, and
        // "TRUE" is accepted as true. With the cooldown flag set, Alex's first click is refused,
        // and stop writes his record to players.yml.
        String out = run(false, "console: akit register Alex starter true false TRUE", "join Alex", "perm Alex kit.starter",
                "Alex: /akit", "click Alex 11", "stop");
        assertTrue(out.contains("[console] The kit Starter has been registered to Alex.\n[console] Cooldown: Yes Purchased: No One time claim: Yes"));
        assertTrue(out.contains("[Alex] You must wait "));
        assertTrue(read("players.yml").contains("name: Alex\n    kits:\n      Starter:\n"));
    }

    @Test
    void unregisterDropsTheRecord() throws Exception {
        String out = run(false, "join Steve", "perm Steve kit.starter", "Steve: /akit", "click Steve 11",
                "console: akit unregister Steve Starter", "Steve: /akit", "click Steve 11");
        assertTrue(out.contains("[console] The kit Starter has been unregistered from Steve."));
        // After unregister the record is gone, so the second click claims again despite the
        // cooldown of the first claim, giving 2 claims.
        assertEquals(2, count(out, "[Steve] You have claimed the kit Starter"));
    }

    @Test
    void infoShowsAPlayersKits() throws Exception {
        // info works for Alex, who never joined, and marks a kit still present in kits.yml as
        // "(exists)". register leaves the counters at 0.
        String out = run(false, "join Admin", "op Admin", "console: akit register Alex Knight false true false", "Admin: /akit info Alex");
        assertTrue(out.contains("opened \"Kits of Alex\" (54 slots)\n  slot 0: DIAMOND_CHESTPLATE x1 \"Knight (exists)\" lore: Name: Knight | Cooldown: Yes (seconds: 3600)"));
        assertTrue(out.contains("Claimed: 0 Purchased: 0 Given: 0"));
    }

    @Test
    void editorListsKitsAndOpensOne() throws Exception {
        // The editor lists kits in file order, so slot 0 holds Starter and slot 1 Knight, whose
        // editor opens with 45 slots.
        String out = run(false, "join Admin", "op Admin", "Admin: /akit editor", "click Admin 1");
        assertTrue(out.contains("slot 0: IRON_SWORD x1 \"Starter\" lore: Name: Starter | State: Enabled | Ready to be claimed. | Click to edit."));
        assertTrue(out.contains("[console] [ArcaneKits] Admin opened the kit editor."));
        assertTrue(out.contains("opened \"Editing Knight\" (45 slots)"));
    }

    @Test
    void editChangesAKitThroughTheChat() throws Exception {
        // Slot 1 of the kit editor asks for a description in chat; "Fresh start" is taken as that
        // description and never broadcast. After /afinish, the click on slot 13 needs the editor
        // open again and /aremove clears the permission. The later "hello" reaches chat normally,
        // so the chat capture has ended.
        String out = run(false, "join Admin", "op Admin", "Admin: /akit edit starter", "click Admin 1", "Admin: Fresh start",
                "Admin: /afinish", "wait 3", "click Admin 13", "Admin: /aremove", "wait 3", "Admin: hello");
        assertTrue(out.contains("[Admin] The description of Starter is now:"));
        assertTrue(out.contains("[Admin] The permission of Starter has been removed."));
        assertTrue(out.contains("slot 13: NAME_TAG x1 \"Permission: not set\""));
        assertTrue(out.contains("[chat] <Admin> hello") && !out.contains("<Admin> Fresh start"));
        String kits = read("kits.yml");
        assertTrue(kits.contains("description:\n  - Fresh start\n") && !kits.contains("  permission: kit.starter\n"));
    }

    @Test
    void wrongInputIsAnsweredWithUsageAndErrors() throws Exception {
        // The console sending give with too few arguments gets the console usage, and an unknown
        // subcommand gets the player usage. "yes" is rejected where true or false is needed.
        // Steve, who is not op, gets the kits menu for delete, and Starter stays in kits.yml.
        String out = run(false, "join Admin", "op Admin", "join Steve", "console: akit give Steve", "Admin: /akit foo",
                "Admin: /akit give Steve Nope", "console: akit register Alex Starter yes no no", "Steve: /akit delete Starter");
        assertTrue(out.contains("[console] ArcaneKits console commands:"));
        assertTrue(out.contains("[Admin] ArcaneKits commands:"));
        assertTrue(out.contains("[Admin] The kit Nope does not exist."));
        assertTrue(out.contains("[console] The cooldown, purchased and one time claim values must be true or false."));
        assertTrue(out.contains("[Steve] opened \"Kits\"") && read("kits.yml").contains("Starter:"));
    }

    @Test
    void playerDataIsSavedOnStopAndReadOnStart() throws Exception {
        // The stop after the claim writes the claim time in milliseconds under cooldown, which
        // begins with 1. The second run reads it back, so the cooldown survives a restart.
        run(false, "join Steve", "perm Steve kit.starter", "Steve: /akit", "click Steve 11", "stop");
        assertTrue(read("players.yml").contains("name: Steve\n    kits:\n      Starter:\n        cooldown: 1"));
        String out = run(false, "join Steve", "perm Steve kit.starter", "Steve: /akit");
        assertTrue(out.contains("WAIT UNTIL CLAIM AGAIN!"));
    }
}
