/*
 * Checks the update check against the version source that StandInRun starts: the log line on
 * enable when up to date or outdated, the notice to operators who join, and the warning when the
 * source cannot be reached.
 */
package one.crafters.milkme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class UpdateTest extends StandInRun {

    /**
     * latestVersion is static, so it is put back after each test whether the test passed or
     * failed.
     */
    @AfterEach
    void sameVersion() {
        latestVersion = VERSION;
    }

    @Test
    void enableLogsThatTheVersionIsTheLatest() throws Exception {
        assertTrue(run().contains("INFO [Milkme] Plugin is running the latest version! (" + VERSION + ")"));
    }

    @Test
    void outdatedVersionIsLoggedAndToldToJoiningOperatorsOnly() throws Exception {
        latestVersion = "2.0.0";

        String out = run("join bob", "join alice op");

        assertTrue(out.contains("INFO [Milkme] Your version (" + VERSION + ") is outdated! Please download the latest version (2.0.0)"), out);
        // alice, an operator, gets four lines, the notice and the link among them, while bob gets
        // none.
        assertEquals(4, count(out, "[to alice]"), out);
        assertTrue(out.contains("[to alice] [MilkMe] Plugin outdated!\n[to alice] https://downloads.example/plugins/milkme/latest/\n"), out);
        assertFalse(out.contains("[to bob]"), out);
    }

    @Test
    void operatorJoiningIsToldNothingWhenTheVersionIsTheLatest() throws Exception {
        assertFalse(run("join alice op").contains("[to alice]"));
    }

    @Test
    void unreachableSourceIsLoggedAndNothingElseHappens() throws Exception {
        String source = System.getProperty("milkme.update-url");
        // Nothing listens on port 1 of the loopback in these runs, so the connection is refused
        // and the checker only logs the ConnectException.
        System.setProperty("milkme.update-url", "http://127.0.0.1:1/");
        try {
            String out = run("join alice op");

            assertTrue(out.contains("WARNING [Milkme] Unable to check for updates: java.net.ConnectException"), out);
            assertFalse(out.contains("version") || out.contains("[to alice]"), out);
        } finally {
            // Restored in finally so later runs in this JVM still reach the version source.
            System.setProperty("milkme.update-url", source);
        }
    }
}
