/*
 * Drives the /milkme command through StandInServer runs and checks the printed transcript and the
 * saved userdata.yml: adding and removing milkable players, refusals of wrong senders and
 * arguments, and reloading after the files were edited mid-run. Each run call is a whole server
 * start in the same test folder, so what a second run sees from a first shows what was kept on
 * disk.
 */
package one.crafters.milkme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class CommandTest extends StandInRun {

    @Test
    void addAndRemoveChangeTheMilkablePlayersOfUserData() throws Exception {
        // The second add of bob checks the duplicate case; the id written to userdata.yml is the
        // name-based one that uuid derives.
        String out = run("join alice op", "join bob", "alice /milkme add bob", "alice /milkme add bob");
        assertTrue(out.contains("[to alice] [MilkMe] bob is now milkable.\n") && out.contains("[to alice] [MilkMe] Player already milkable."), out);
        assertTrue(read("userdata.yml").contains("- " + uuid("bob")));

        // A second start in the same folder: its add is refused as already milkable because bob
        // was saved by the first run, and the second remove checks the not-milkable case.
        out = run("join alice op", "join bob", "alice /milkme add bob", "alice /milkme remove bob", "alice /milkme remove bob");
        assertTrue(out.contains("[to alice] [MilkMe] Player already milkable."), "kept over a restart: " + out);
        assertTrue(out.contains("[to alice] [MilkMe] bob is no longer milkable.") && out.contains("[to alice] [MilkMe] Player is not milkable."), out);
        assertFalse(read("userdata.yml").contains(uuid("bob")));
    }

    @Test
    void misuseIsRefused() throws Exception {
        String out = run("join alice op", "join bob", "console /milkme add bob", "bob /milkme add alice", "alice /milkme foo",
                "alice /milkme kick bob", "alice /milkme add nobody");

        assertTrue(out.contains("[to console] This command can only be executed by players."), out);
        assertFalse(out.contains("[to bob]"), out);
        assertTrue(out.contains("[to alice] [MilkMe] Usage: /milkme add <player> | /milkme remove <player> | /milkme manage"), out);
        assertTrue(out.contains("[to alice] [MilkMe] Invalid action. Usage: /milkme add <player> | /milkme remove <player>"), out);
        assertTrue(out.contains("[to alice] [MilkMe] Unknown player."), out);
        assertFalse(out.contains("is now milkable"), out);
    }

    @Test
    void reloadTakesTheFilesAsEditedClosesTheMenuAndTellsOfAnOutdatedVersion() throws Exception {
        // The Step runs while the menu is open, so the reload must pick up the new prefix, the
        // hand-written userdata and a 0s cool-down, and the newer latestVersion must be reported
        // as outdated.
        String out = run("join alice op", "join bob", "alice /milkme", (Step) () -> {
            configWith("prefix: '&a[Moo]'", "cool-down: 0s");
            Files.writeString(file("userdata.yml"), "milkable-players:\n- " + uuid("bob") + "\n");
            latestVersion = "2.0.0";
        }, "alice /milkme reload", "alice /milkme add bob",
                "alice hold BUCKET 2", "alice rightclick bob", "alice rightclick bob");
        // Reset at once, because the value is static and shared with every other test's version
        // source.
        latestVersion = VERSION;

        // Here the confirmation still carries the old [MilkMe] prefix, while the add after it uses
        // [Moo]; the menu's reload button in MenuTest gives [Moo] instead.
        assertTrue(out.contains("[to alice] [MilkMe] Configuration reloaded.\n[alice closes] MilkMe Manager"), out);
        assertTrue(out.contains("[to alice] [Moo] Player already milkable."), out);
        // Two cancelled right-clicks with two buckets mean both milkings went through, which a
        // non-zero cool-down would have stopped.
        assertEquals(2, count(out, "event cancelled"), "no cool-down any more: " + out);
        assertTrue(out.contains("[to alice] [MilkMe] Plugin outdated!"), out);
    }
}
