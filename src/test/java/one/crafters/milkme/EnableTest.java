/*
 * Checks what enabling does in a fresh folder: the default config and userdata files, the
 * registered command, the merge of new default keys into an older config, and the bStats config
 * that metrics write.
 */
package one.crafters.milkme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class EnableTest extends StandInRun {

    @Test
    void firstStartWritesConfigAndUserDataAndRegistersTheCommand() throws Exception {
        String out = run("console /milkme");

        assertTrue(out.contains("INFO [Milkme] Enabling Milkme v" + VERSION), out);
        assertTrue(out.contains("[to console] This command can only be executed by players."), out);
        String config = read("config.yml");
        assertTrue(config.contains("cool-down: 30s") && config.contains("use-permission: false"), config);
        assertTrue(Files.exists(file("userdata.yml")));
    }

    @Test
    void olderConfigGetsTheNewKeysAndKeepsItsValues() throws Exception {
        // An older config without the sound and permission keys; the expected file keeps these
        // four lines as they are and in order, with the missing defaults appended after them.
        config("prefix: '&a[Old]'\ncool-down: 5s\ndamage: 3.0\ndeath-message: gone\n");

        run();

        assertEquals("prefix: '&a[Old]'\ncool-down: 5s\ndamage: 3.0\ndeath-message: gone\nmilked-moo-sound: true\n"
                + "milked-hurt-sound: true\nmilked-sound-vol: 1.0\nuse-permission: false\n", read("config.yml"));
    }

    @Test
    void metricsWriteTheBStatsConfig() throws Exception {
        run();

        // bStats keeps its own file under plugins/bStats, beside the plug-in's Milkme folder.
        String bStats = Files.readString(dir.resolve("plugins/bStats/config.yml"));
        assertTrue(bStats.contains("enabled: true") && bStats.contains("serverUuid: "), bStats);
    }
}
