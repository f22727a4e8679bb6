/*
 * Mixes transcript tests, which drive a session through run and match or count printed lines like
 * the job tests, with direct checks of GManager.createItem and Serializer. run(true) adds the
 * Vault economy, which the price and admin tests need. A bare run followed by edit rewrites the
 * default files before the next session reads them. Counting claim lines with count turns
 * refused-then-allowed sequences into exact numbers.
 */
package ark.iKstruuh.me;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ark.iKstruuh.me.managers.GManager;
import ark.iKstruuh.me.managers.Serializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

/** The rules that the jobs rest on: claim checks, cooldown text, item parsing, item data and player records. */
class RulesTest extends StandInTest {

    @Test
    void claimNeedsThePermissionThenWaitsOutTheCooldownUnlessBypassed() throws Exception {
        // Without kit.starter the claim is refused with the store line. With it the first claim
        // works and the instant retry waits 10 minutes. With the bypass permission a second claim
        // goes through, giving 2 claims.
        String out = run(false, "join Steve", "Steve: /akit", "click Steve 11", "perm Steve kit.starter", "Steve: /akit", "click Steve 11",
                "Steve: /akit", "click Steve 11", "perm Steve kit.starter.cooldown.bypass", "Steve: /akit", "click Steve 11");
        assertTrue(out.contains("[Steve] You do not have permissions to use this kit.\n[Steve] Buy a rank at store.server.com"));
        assertTrue(out.contains("[Steve] You must wait 0d 0h 10m 0s to claim this kit again."));
        assertEquals(2, count(out, "[Steve] You have claimed the kit Starter"));
    }

    @Test
    void oneTimeKitIsRefusedOnTheSecondClaim() throws Exception {
        run(false);
        // (?s) lets .*? cross lines, so only the first one-time-claim flag after "Starter:" is set
        // to true, and $1 puts back the matched prefix. The bypass rules out the cooldown, so the
        // second refusal can only come from the one-time rule.
        edit("kits.yml", "(?s)(Starter:.*?one-time-claim: )false", "$1true");
        String out = run(false, "join Steve", "perm Steve kit.starter", "perm Steve kit.starter.cooldown.bypass",
                "Steve: /akit", "click Steve 11", "Steve: /akit", "click Steve 11");
        assertEquals(1, count(out, "[Steve] You have claimed the kit Starter"));
        assertTrue(out.contains("KIT ALREADY CLAIMED!"));
        assertTrue(out.contains("[Steve] This kit only can be claimed once and you already did it!"));
    }

    @Test
    void adminSkipsEveryCheck() throws Exception {
        // An op with Vault claims the priced Knight twice in a row, with no cooldown wait and no
        // money messages at all.
        String out = run(true, "join Admin", "op Admin", "Admin: /akit", "click Admin 15", "Admin: /akit", "click Admin 15");
        assertEquals(2, count(out, "[server] ran: say Admin claimed the kit Knight"));
        assertFalse(out.contains("money"));
    }

    @Test
    void priceIsPaidOnceWithVaultAndIgnoredWithout() throws Exception {
        // Without Vault, Knight is claimed with no price involved.
        String out = run(false, "join Steve", "perm Steve kit.knight", "Steve: /akit", "click Steve 15", "stop");
        assertTrue(out.contains("[server] ran: say Steve claimed the kit Knight"));
        out = run(true, "join Steve", "perm Steve kit.knight", "perm Steve kit.knight.cooldown.bypass", "money Steve 100", "Steve: /akit",
                "click Steve 15", "money Steve 600", "Steve: /akit", "click Steve 15", "Steve: /akit", "click Steve 15");
        // With $100 against a $500 price, the lore shows the shortfall 500 - 100 = $400.0 and the
        // click is refused.
        assertTrue(out.contains("YOU DON'T HAVE ENOUGH MONEY! | Price: $500 | Your money: $100.0 | Money left: $400.0"));
        assertTrue(out.contains("[Steve] You don't have enough money to purchase it!"));
        // At $600, paying $500 leaves 600 - 500 = $100.0.
        assertTrue(out.contains("Your money: $600.0 | Money to spent: -$500.0 | Money after purchase: $100.0"));
        assertTrue(out.contains("[Steve] Spent money: -$500.0\n[Steve] Your new balance: $100.0"));
        // Across the three clicks the purchase command and the claim command each run exactly
        // once, so the price is charged only once.
        assertEquals(1, count(out, "[server] ran: say Steve purchased the kit Knight"));
        assertEquals(1, count(out, "[server] ran: say Steve claimed the kit Knight"));
    }

    @Test
    void itemsAreDroppedWhenTheInventoryIsFull() throws Exception {
        List<String> lines = new ArrayList<>(List.of("join Steve", "perm Steve kit.starter"));
        // 36 stones fill all 36 player slots, so the kit's sword has nowhere to go and is dropped.
        for (int i = 0; i < 36; i++) {
            lines.add("give Steve STONE");
        }
        lines.addAll(List.of("Steve: /akit", "click Steve 11"));
        String out = run(false, lines.toArray(new String[0]));
        assertTrue(out.contains("dropped IRON_SWORD x1 \"Sword of Steve\" lore: Given to Steve"));
    }

    @Test
    void kitWithItsCooldownRemovedIsShownAndClaimed() throws Exception {
        // Slot 9 of the kit editor selects Knight's cooldown and /aremove deletes it; Steve then
        // claims Knight twice without any bypass.
        String out = run(false, "join Admin", "op Admin", "Admin: /akit edit Knight", "click Admin 9", "Admin: /aremove",
                "join Steve", "perm Steve kit.knight", "Steve: /akit", "click Steve 15", "Steve: /akit", "click Steve 15");
        assertTrue(out.contains("[Admin] The cooldown of Knight has been removed."));
        assertTrue(out.contains("slot 15: DIAMOND_CHESTPLATE x1 \"Knight\""));
        assertEquals(2, count(out, "[Steve] You have claimed the kit Knight"));
    }

    @Test
    void aPageHoldsAtMostFortyFiveKitsOrRecords() throws Exception {
        List<String> lines = new ArrayList<>(List.of("join Admin", "op Admin"));
        // 48 created kits plus Starter and Knight make 50 kits, and Steve gets a record for each
        // of the 50.
        for (int i = 0; i < 48; i++) {
            lines.add("Admin: /akit create Kit" + i);
            lines.add("console: akit register Steve Kit" + i + " false false false");
        }
        lines.addAll(List.of("console: akit register Steve Starter false false false", "console: akit register Steve Knight false false false",
                "Admin: /akit editor", "click Admin 53", "Admin: /akit info Steve", "click Admin 53"));
        // The pieces after the split are editor page 1, editor page 2 after the slot 53 arrow,
        // info page 1 and info page 2: 45 entries on a first page and the other 5 on the next.
        String[] pages = run(false, lines.toArray(new String[0])).split("\\[Admin\\] opened ");
        assertEquals(45, count(pages[1], "Click to edit."));
        assertEquals(5, count(pages[2], "Click to edit."));
        assertEquals(45, count(pages[3], "Claimed: 0"));
        assertEquals(5, count(pages[4], "Claimed: 0"));
    }

    @Test
    void cooldownTextCarriesSecondsIntoMinutesHoursAndDays() throws Exception {
        run(false, "join Steve", "perm Steve kit.knight", "Steve: /akit", "click Steve 15", "stop");
        edit("kits.yml", "cooldown-seconds: 3600", "cooldown-seconds: 90000");
        // Claimed 1000.1 s ago: 89000 s are left.
        edit("players.yml", "cooldown: \\d+", "cooldown: " + (System.currentTimeMillis() - 1_000_100));
        String out = run(false, "join Steve", "perm Steve kit.knight", "Steve: /akit", "click Steve 15");
        // 89000 s is 86400 s (1 day) plus 2600 s, and 2600 s is 43 minutes and 20 seconds.
        assertTrue(out.contains("[Steve] You must wait 1d 0h 43m 20s to claim this kit again."));
    }

    @Test
    void configuredItemsParseNameAndData() {
        // The name is matched ignoring case, and the number after the colon becomes the
        // durability.
        ItemStack clay = GManager.createItem("stained_clay:14");
        assertEquals(Material.STAINED_CLAY, clay.getType());
        assertEquals(14, clay.getDurability());
        // An unknown or blank name falls back to GRASS instead of failing.
        assertEquals(Material.GRASS, GManager.createItem("NO_SUCH_ITEM").getType());
        assertEquals(Material.GRASS, GManager.createItem(" ").getType());
    }

    @Test
    void serializedItemsReadBackWhole() throws Exception {
        // Amount, durability, name, lore, an enchantment and every item flag are set, so each part
        // of the item must survive the round trip.
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD, 2, (short) 5);
        ItemMeta meta = sword.getItemMeta();
        meta.setDisplayName("Blade");
        meta.setLore(List.of("one", "two"));
        meta.addEnchant(Enchantment.PROTECTION_ENVIRONMENTAL, 3, true);
        meta.addItemFlags(ItemFlag.values());
        sword.setItemMeta(meta);
        // The array length is written first and a null entry reads back as null, so empty slots
        // keep their places.
        ItemStack[] back = Serializer.itemStackArrayFromBase64(Serializer.itemStackArrayToBase64(new ItemStack[] {sword, null}));
        assertEquals(2, back.length);
        assertEquals(sword.serialize(), back[0].serialize());
        assertNull(back[1]);
        assertThrows(IOException.class, () -> Serializer.itemStackArrayFromBase64("DIAMOND"));
    }

    @Test
    void itemsSetInTheEditorAreGivenOnClaim() throws Exception {
        // Slot 4 of the editor puts Admin in creative mode to edit the kit's items. The apple
        // given while editing ends up in the kit after its bread, and the DIRT Admin held before
        // editing is back in slot 0 once /afinish has run.
        String out = run(false, "join Admin", "op Admin", "join Steve", "perm Steve kit.starter", "give Admin DIRT 5",
                "Admin: /akit edit Starter", "click Admin 4", "give Admin APPLE 3", "Admin: /afinish", "inv Admin",
                "Steve: /akit", "click Steve 11", "inv Steve");
        assertTrue(out.contains("[Admin] game mode CREATIVE"));
        assertTrue(out.contains("inventory \"Admin\" (36 slots)\n  slot 0: DIRT x5\n"));
        assertTrue(out.split("inventory \"Steve\"")[1].contains("slot 2: BREAD x16\n  slot 3: APPLE x3"));
    }

    @Test
    void createdKitShowsItsEggIconAndItsNoPermissionIcon() throws Exception {
        // Steve lacks kit.archer, so the new kit shows in his menu with the same clay icon as the
        // other kits he cannot use.
        String out = run(false, "join Admin", "op Admin", "join Steve", "Admin: /akit create Archer", "Admin: /akit edit Archer",
                "click Admin 20", "Admin: /akit editor", "Steve: /akit");
        assertTrue(out.contains("EGG x1 \"Archer\""));
        assertTrue(out.contains("slot 0: STAINED_CLAY:14 x1 \"Archer\""));
    }

    @Test
    void registerKeepsTheCountersAndUnregisterDropsTheRecord() throws Exception {
        // Two gives raise times-given to 2. The register that follows sets purchased and a
        // cooldown of 0 but keeps that counter.
        run(false, "join Steve", "console: akit give Steve Knight", "console: akit give Steve Knight",
                "console: akit register Steve Knight false true false", "stop");
        String saved = read("players.yml");
        assertTrue(saved.contains("cooldown: 0\n        purchased: true") && saved.contains("times-given: 2"));
        String out = run(false, "join Admin", "op Admin", "Admin: /akit info Steve", "console: akit unregister Steve Knight", "stop");
        // The Purchased counter stays 0 even though the purchased flag was set, and unregistering
        // removes Steve from players.yml entirely.
        assertTrue(out.contains("Claimed: 0 Purchased: 0 Given: 2"));
        assertFalse(read("players.yml").contains("Steve"));
    }
}
