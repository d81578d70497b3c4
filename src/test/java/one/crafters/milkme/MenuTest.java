/*
 * Exercises the manager and player menus by clicks in StandInServer runs, comparing the printed
 * inventory listings. MANAGER is the exact listing printed when the manager opens with the default
 * config, so counting it counts openings. The tests cover cancelled clicks, damage and cool-down
 * edits that are saved and take effect, the reload and exit buttons, and paging through the player
 * list.
 */
package one.crafters.milkme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class MenuTest extends StandInRun {
    /**
     * Damage is shown in hearts, half the configured value: the default damage 1.0 shows as 0.5.
     */
    static final String MANAGER = "[alice opens] MilkMe Manager | v." + VERSION + " (27 slots)\n"
            + "  11: NETHERITE_SWORD x1 \"Damage\" [Current: \u2764 0.5, , Left click +0.5, Right click -0.5]\n"
            + "  13: PLAYER_HEAD x1 \"Manage Players\" [Click to manage a list of online players.]\n"
            + "  15: CLOCK x1 \"Cooldown\" [Current: 30s, , Left click +1 second, Right click -1 second]\n"
            + "  25: PAPER x1 \"Reload config\"\n"
            + "  26: BARRIER x1 \"Exit Menu\"\n";

    @Test
    void milkmeAndManageOpenTheManagerMenuWhoseClicksAreCancelled() throws Exception {
        String out = run("join alice op", "alice /milkme", "alice /milkme manage", "alice click 0");

        // Both /milkme and /milkme manage print the full listing, hence 2; click 0 lands on an
        // empty slot and is still cancelled.
        assertEquals(2, count(out, MANAGER), out);
        assertTrue(out.contains("> alice click 0\n(event cancelled)"), out);
    }

    @Test
    void damageAndCooldownEditsAreSavedWithTheCommentsAndTakeEffect() throws Exception {
        // Damage 0.5 shows as 0.25 hearts in the first listing.
        configWith("damage: 0.5", "cool-down: 1s");

        // The Step puts a hand-written comment line on top of the file after the menu opened, so
        // the save after each edit must keep it.
        String out = run("join alice op", "join bob", "alice /milkme add bob", "alice /milkme",
                (Step) () -> Files.writeString(file("config.yml"), "# set by hand\n" + read("config.yml")),
                "alice click 11 left", "alice click 11 right", "alice click 11 right", "alice click 11 right",
                "alice click 15 left", "alice click 15 right", "alice click 15 right", "alice click 15 right",
                "alice hold BUCKET 2", "alice rightclick bob", "alice rightclick bob");

        List<String> shown = new ArrayList<>();
        // The heart before the value is optional in the pattern so that the damage and cool-down
        // lines both match, and group 2 is just the value.
        Pattern.compile("Current: (\u2764 )?([^,]*),").matcher(out).results().forEach(result -> shown.add(result.group(2)));
        // Nine listings of one pair each: the opening, then one per click. Damage goes 1.0, 0.5,
        // 0.0 and a fourth right click keeps 0.0, all shown halved; cool-down goes 2s, 1s, 0s and
        // a fourth click keeps 0s.
        assertEquals(List.of("0.25", "1s", "0.5", "1s", "0.25", "1s", "0.0", "1s", "0.0", "1s",
                "0.0", "2s", "0.0", "1s", "0.0", "0s", "0.0", "0s"), shown);
        String config = read("config.yml");
        assertTrue(config.startsWith("# set by hand\n") && config.contains("damage: 0.0\n") && config.contains("cool-down: 0s\n"), config);
        // With damage 0 and cool-down 0s both right-clicks milk, giving two milk sounds.
        assertEquals(2, count(out, "ENTITY_COW_MILK"), "no cool-down at once: " + out);
    }

    @Test
    void anEditOfAKeyLeftOutOfTheFileIsSaved() throws Exception {
        // The Step deletes the damage line from the file, and the reload makes the plug-in read
        // the file without that key before the click.
        run("join alice op", (Step) () -> Files.writeString(file("config.yml"), read("config.yml").replace("damage: 1.0\n", "")),
                "alice /milkme reload", "alice /milkme", "alice click 11 left");

        // 1.5 is the default 1.0 plus one left-click step of 0.5, so the edit starts from the
        // default and is written even though the key was absent.
        assertTrue(read("config.yml").contains("damage: 1.5\n"), read("config.yml"));
    }

    @Test
    void reloadConfigRereadsTheFilesAndExitCloses() throws Exception {
        // Like the reload command test, but through slot 25 of the manager.
        String out = run("join alice op", "join bob", "alice /milkme", (Step) () -> {
            configWith("prefix: '&a[Moo]'");
            Files.writeString(file("userdata.yml"), "milkable-players:\n- " + uuid("bob") + "\n");
        }, "alice click 25", "alice /milkme add bob", "alice /milkme", "alice click 26");

        assertTrue(out.contains("[to alice] [Moo] Configuration reloaded.\n[alice closes] MilkMe Manager"), out);
        assertTrue(out.contains("[to alice] [Moo] Player already milkable."), out);
        // The exit button in slot 26 closes the menu with no message before it.
        assertTrue(out.contains("> alice click 26\n[alice closes] MilkMe Manager"), out);
    }

    @Test
    void playersMenuTogglesMilkablePlayersPagesAndGoesBack() throws Exception {
        // alice, bob and 44 more make 46 heads; page 1 holds 45 (slots 0 to 44), so p44 alone goes
        // to page 2.
        List<String> actions = new ArrayList<>(List.of("join alice op", "join bob"));
        for (int i = 1; i <= 44; i++) {
            actions.add("join p" + i);
        }
        // Slot 13 opens the player list, 1 toggles bob, 53 goes to the next page, 45 back to the
        // previous one, and 49 returns to the manager.
        actions.addAll(List.of("alice /milkme", "alice click 13", "alice click 1", "alice click 53", "alice click 45", "alice click 49"));

        String out = run(actions.toArray());

        assertTrue(out.contains("Manage Players | Page 1 (54 slots)\n  0: PLAYER_HEAD x1 \"alice\" [Milkable Status: Disabled, , Click to enable]"), out);
        assertTrue(out.contains("  1: PLAYER_HEAD x1 \"bob\" [Milkable Status: Disabled"), out);
        // A toggle sends the add message and reopens page 1 so the new status is shown.
        assertTrue(out.contains("> alice click 1\n[to alice] [MilkMe] bob is now milkable.\n[alice opens] Manage Players | Page 1"), out);
        assertTrue(out.contains("  1: PLAYER_HEAD x1 \"bob\" [Milkable Status: Enabled, , Click to disable]"), out);
        assertTrue(read("userdata.yml").contains(uuid("bob")));
        assertTrue(out.contains("  49: BARRIER x1 \"Back\"\n  53: PLAYER_HEAD x1 \"Next page -->\""), out);
        assertTrue(out.contains("> alice click 53\n[alice opens] Manage Players | Page 2 (54 slots)\n  0: PLAYER_HEAD x1 \"p44\""), out);
        assertTrue(out.contains("  45: PLAYER_HEAD x1 \"<-- Previous page\""), out);
        assertTrue(out.contains("> alice click 45\n[alice opens] Manage Players | Page 1"), out);
        assertTrue(out.contains("> alice click 49\n[alice opens] MilkMe Manager"), out);
    }
}
