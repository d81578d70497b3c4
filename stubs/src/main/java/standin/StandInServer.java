// Stand-in for a Minecraft server, which cannot be had here: loads one plug-in jar, enables it,
// plays the player actions read from standard input, one a line, and prints what players see
// and what the plug-in logs. Async tasks finish before the next action. At the end of input it
// disables the plug-in and stops. Run from the server folder: java -jar standin-server.jar PLUGIN.jar
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public final class StandInServer {
    private static final BukkitTask TASK = new BukkitTask() {
    };

    private StandInServer() {
    }

    /** Ticks of 50 ms: sync tasks run when their tick comes, async ones on their own threads. */
    static final class Scheduler implements BukkitScheduler {
        private final ExecutorService async = Executors.newCachedThreadPool();
        private final List<Future<?>> running = new ArrayList<>();
        private final List<Map.Entry<Long, Runnable>> tasks = new ArrayList<>();
        /**
         * Ticks advance only while a wait action runs pass, not on their own as on a real server,
         * so a delayed sync task runs only during some later wait.
         */
        private long tick;

        @Override
        public BukkitTask runTask(Plugin plugin, Runnable task) {
            return runTaskLater(plugin, task, 1);
        }

        @Override
        public synchronized BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
            tasks.add(Map.entry(tick + Math.max(1, delay), task));
            return TASK;
        }

        @Override
        public synchronized BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
            running.add(async.submit(task));
            return TASK;
        }

        /** Waits for the async tasks started so far, so that what they print comes before the next action. */
        void finishAsync() throws Exception {
            List<Future<?>> started;
            synchronized (this) {
                started = new ArrayList<>(running);
                running.clear();
            }
            for (Future<?> future : started) {
                future.get(30, TimeUnit.SECONDS);
            }
        }

        void pass(long ticks) throws InterruptedException {
            for (long i = 0; i < ticks; i++) {
                Thread.sleep(50);
                List<Runnable> due = new ArrayList<>();
                synchronized (this) {
                    tick++;
                    tasks.removeIf(task -> task.getKey() <= tick && due.add(task.getValue()));
                }
                due.forEach(Runnable::run);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        run(new File("."), new File(args[0]), new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)),
                new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        System.exit(0); // bStats keeps a timer thread
    }

    /** Runs a server in the folder root (plug-in data under root/plugins) until the actions end. */
    public static void run(File root, File pluginFile, BufferedReader actions, PrintStream out) throws Exception {
        Scheduler scheduler = new Scheduler();
        Server server = new Server(new File(root, "plugins"), out, scheduler);
        Bukkit.setServer(server);
        JavaPlugin plugin = JavaPlugin.load(pluginFile);
        plugin.setEnabled(true);
        scheduler.finishAsync();
        for (String line = actions.readLine(); line != null; line = actions.readLine()) {
            if (!line.isBlank() && !line.startsWith("#")) {
                out.println("> " + line.trim());
                try {
                    act(server, scheduler, line.trim().split("\\s+"));
                    scheduler.finishAsync();
                } catch (Exception e) {
                    out.println("error: " + e);
                    e.printStackTrace();
                }
            }
        }
        plugin.setEnabled(false);
        out.println("Server stopped");
    }

    private static void act(Server server, Scheduler scheduler, String[] words) throws InterruptedException {
        if (words[0].equals("join")) {
            // Op status comes from the action line rather than from the server's operator list,
            // and players stand in a row along x.
            Player player = new Player(words[1], words.length > 2 && words[2].equals("op"),
                    new Location(server.getWorld(), server.getOnlinePlayers().size(), 64, 0));
            server.addPlayer(player);
            // The join message is printed before the event is called, so a listener cannot change
            // it as Bukkit's setJoinMessage allows.
            server.print(player.getName() + " joined the game");
            call(new PlayerJoinEvent(player));
            return;
        }
        if (words[0].equals("wait")) {
            scheduler.pass(Long.parseLong(words[1]));
            return;
        }
        CommandSender sender = words[0].equals("console") ? message -> server.print("[to console] " + message) : server.getPlayer(words[0]);
        if (sender == null || words.length < 2) {
            server.print("No such player or action: " + String.join(" ", words));
        } else if (words[1].startsWith("/")) {
            PluginCommand command = server.getPluginCommand(words[1].substring(1));
            if (command == null) {
                server.print("Unknown command: " + words[1]);
            } else {
                command.execute(sender, words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
            }
        } else {
            playerAct(server, (Player) sender, words);
        }
    }

    private static void playerAct(Server server, Player player, String[] words) {
        switch (words[1]) {
            case "hold" -> player.getInventory().setItemInMainHand(
                    new ItemStack(Material.valueOf(words[2]), words.length > 3 ? Integer.parseInt(words[3]) : 1));
            case "fill" -> {
                for (int slot = 0; slot < player.getInventory().getSize(); slot++) {
                    if (player.getInventory().getItem(slot) == null) {
                        player.getInventory().setItem(slot, new ItemStack(Material.valueOf(words[2])));
                    }
                }
            }
            case "inv" -> server.print(player.getName() + "'s " + player.getInventory() + "\n  health " + player.getHealth());
            case "rightclick" -> {
                Entity target = server.getPlayer(words[2]) != null ? server.getPlayer(words[2]) : new Entity() {
                };
                // One event is fired, for the main hand unless offhand is given; a real server
                // usually fires it once for each hand.
                boolean offHand = words.length > 3 && words[3].equals("offhand");
                call(new PlayerInteractEntityEvent(player, target, offHand ? EquipmentSlot.OFF_HAND : EquipmentSlot.HAND));
            }
            case "click" -> {
                Inventory menu = player.getOpenInventory();
                if (menu == null) {
                    server.print(player.getName() + " has no menu open");
                } else {
                    boolean right = words.length > 3 && words[3].equals("right");
                    // Nothing moves whether or not the event is cancelled; on a real server an
                    // uncancelled click picks up or places the slot's item.
                    call(new InventoryClickEvent(player, menu, Integer.parseInt(words[2]), right));
                }
            }
            default -> server.print("Unknown action: " + words[1]);
        }
    }

    private static void call(Event event) {
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            Bukkit.getServer().print("(event cancelled)");
        }
    }
}
