/*
 * Plays right-clicks with buckets on players and checks the printed sounds, health changes, drops,
 * inventories and cancelled events. Each milking that goes through prints (event cancelled), so
 * counting it counts milkings. The tests cover the defaults, a full inventory, the permission and
 * cool-down checks, how the cool-down is parsed, and the death message.
 */
package one.crafters.milkme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MilkingTest extends StandInRun {

    @Test
    void milkingTakesABucketGivesMilkPlaysSoundsAndDamagesFromTheFirstStart() throws Exception {
        // carol is no operator yet milks bob, since use-permission is false by default; the health
        // drop of 1.0 is the default damage.
        String out = run("join alice op", "join carol", "join bob", "alice /milkme add bob", "carol hold BUCKET",
                "carol rightclick bob", "carol inv");

        // The order is fixed: milk sound, hurt sound, the damage, then the cancelled event.
        assertTrue(out.contains("> carol rightclick bob\n[sound] ENTITY_COW_MILK at 1.0,64.0,0.0 volume 1.0 pitch 1.0\n"
                + "[sound] ENTITY_COW_HURT at 1.0,64.0,0.0 volume 1.0 pitch 1.0\n[bob] health 20.0 -> 19.0\n(event cancelled)\n"), out);
        // The one bucket held became the milk bucket in slot 0.
        assertTrue(out.contains("carol's Inventory (36 slots)\n  0: MILK_BUCKET x1\n  health 20.0"), out);
    }

    @Test
    void milkIsDroppedWhenTheInventoryIsFullAndSoundsFollowTheConfig() throws Exception {
        configWith("milked-moo-sound: false", "milked-sound-vol: 0.5");

        // Two buckets and the rest filled with paper: one bucket stays in slot 0, so the milk
        // bucket finds no free slot and is dropped into the world.
        String out = run("join alice op", "join bob", "alice /milkme add bob", "alice hold BUCKET 2", "alice fill PAPER",
                "alice rightclick bob", "alice inv");

        assertTrue(out.contains("[drop] MILK_BUCKET x1 at 0.0,64.0,0.0"), out);
        assertTrue(out.contains("  0: BUCKET x1\n  1: PAPER x1"), out);
        assertFalse(out.contains("ENTITY_COW_MILK"), out);
        assertTrue(out.contains("[sound] ENTITY_COW_HURT at 0.0,64.0,0.0 volume 0.5"), out);
    }

    @Test
    void milkingIsIgnoredUnlessAllowedAndOffCooldown() throws Exception {
        configWith("use-permission: true", "cool-down: 1s");

        // Besides the commented cases, the off-hand click, carol (never added) and the cow are all
        // refused.
        String out = run("join alice op", "join carol", "join bob", "alice /milkme add bob",
                "carol hold BUCKET", "carol rightclick bob", // no milkme.use
                "alice hold PAPER", "alice rightclick bob", // no bucket
                "alice hold BUCKET 4", "alice rightclick bob offhand", "alice rightclick carol", "alice rightclick cow",
                "alice rightclick bob", "alice rightclick bob", // the second within the cool-down
                "join alice op", "alice hold BUCKET 2", "alice rightclick bob", // a relog keeps the cool-down
                "wait 21", "alice rightclick bob");

        // Only the first bob click with a bucket and the click after the wait go through.
        assertEquals(2, count(out, "(event cancelled)"), out);
        assertTrue(out.substring(out.indexOf("> wait 21")).contains("(event cancelled)"), out);
    }

    @Test
    void coolDownIsReadInSecondsWithOrWithoutSAndInvalidTextMeansNone() throws Exception {
        String[] milkTwice = {"join alice op", "join bob", "alice /milkme add bob", "alice hold BUCKET 2",
            "alice rightclick bob", "alice rightclick bob"};
        // A bare 30 is read as 30 seconds, so the second click falls within the cool-down and only
        // one milking counts.
        configWith("cool-down: 30");
        assertEquals(1, count(run(milkTwice), "(event cancelled)"));

        // Text that is no duration logs a warning and leaves no cool-down, so both clicks milk.
        configWith("cool-down: soon");
        String out = run(milkTwice);
        assertTrue(out.contains("WARNING [Milkme] Invalid cooldown duration specified in config: soon"), out);
        assertEquals(2, count(out, "(event cancelled)"), out);
    }

    @Test
    void dyingWithin5SecondsOfAMilkingGivesTheDeathMessage() throws Exception {
        configWith("damage: 10", "cool-down: 0s");

        // Damage 10 on 20 health: click 1 gives 20 to 10, click 2 gives 10 to 0 with the
        // milked-to-death message and a respawn at 20, click 3 gives 20 to 10, and after the wait
        // click 4 gives 10 to 0 again.
        String out = run("join alice op", "join bob", "alice /milkme add bob", "alice hold BUCKET 4",
                "alice rightclick bob", "alice rightclick bob", "alice rightclick bob", "wait 101", "alice rightclick bob");

        assertTrue(out.contains("[bob] health 10.0 -> 0.0\n[death] bob was milked to death.\n[bob] respawns with health 20.0"), out);
        // The death after the wait gets the plain message instead.
        assertTrue(out.substring(out.indexOf("> wait 101")).contains("[death] bob died\n"), out);
    }
}
