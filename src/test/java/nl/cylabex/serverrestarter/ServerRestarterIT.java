package nl.cylabex.serverrestarter;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Runs the stand-in server as the README starts it, in a temporary folder with the built plug-in jar in its plugins/. */
// In a thread of its own, so that a test whose server never answers fails on time and its server is ended
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class ServerRestarterIT {

    /**
     * Each test gets a new folder, so no two tests share a jar path or a log.
     */
    @TempDir
    Path temp;
    private Path folder;
    private Path serverJar;
    /**
     * This is the shell that holds the console. The java server is one of its children.
     */
    private Process server;
    private BufferedReader output;
    private PrintWriter input;

    private void start(String... lines) throws Exception {
        // This opens java.lang to unnamed modules.
        // theServerStartsAgainWhereItsShutdownHooksCantBeReached passes no options, so it starts
        // without this.
        start(List.of("--add-opens", "java.base/java.lang=ALL-UNNAMED"), lines);
    }

    /**
     * Starts the server with these JVM options by the full path of this test's java, with no java on its PATH, in a folder whose name has a space.
     * Its console is a pipe of a shell's, which, as a terminal would, stays open after the server ends, while this test's input does.
     */
    private void start(List<String> options, String... lines) throws Exception {
        // This creates plugins/ and returns its parent, the folder with a space in its name.
        folder = Files.createDirectories(temp.resolve("server folder/plugins")).getParent();
        Files.copy(jarOf(Main.class), folder.resolve("plugins/ServerRestarter.jar"));
        // The server's jar is copied into the folder too, so that the server that it starts again is known by that jar's path
        serverJar = Files.copy(jarOf(Bukkit.class), folder.resolve("stand-in-server.jar"));
        // The second "sh" becomes $0, so "$@" is java followed by its options, -jar and the jar.
        List<String> command = new ArrayList<>(List.of("sh", "-c", "while read -r line; do printf '%s\\n' \"$line\"; done | \"$@\"", "sh",
                Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        command.addAll(options);
        command.addAll(List.of("-jar", serverJar.toString()));
        // Errors go to the same stream, so readUntil also shows a failing plug-in's stack traces.
        ProcessBuilder builder = new ProcessBuilder(command).directory(folder.toFile()).redirectErrorStream(true);
        builder.environment().put("PATH", folder.toString());
        server = builder.start();
        output = new BufferedReader(new InputStreamReader(server.getInputStream(), UTF_8));
        // Each line is flushed as it is typed, so the server reads it before the test waits for an
        // answer.
        input = new PrintWriter(new OutputStreamWriter(server.getOutputStream(), UTF_8), true);
        type(lines);
    }

    private static Path jarOf(Class<?> type) throws Exception {
        return Path.of(type.getProtectionDomain().getCodeSource().getLocation().toURI());
    }

    private void type(String... lines){
        for(String line : lines){
            input.println(line);
        }
    }

    /** What the server prints from here up to the first line that holds the text. */
    private String readUntil(String text) throws Exception {
        StringBuilder read = new StringBuilder();
        // readLine blocks until the server prints. The class's timeout ends a wait that never
        // returns.
        for(String line = output.readLine(); line != null; line = output.readLine()){
            read.append(line).append('\n');
            if(line.contains(text)){
                return read.toString();
            }
        }
        // fail throws, so this return only gives the method a value for the compiler.
        return fail("The server ended before \"" + text + "\":\n" + read);
    }

    /** Ends the console input: what the server prints from here until it stops. */
    private String stop() throws Exception {
        // Closing the input ends the shell's loop and with it the server's input, which makes the
        // server shut down.
        input.close();
        String rest = readUntil("Server stopped");
        // java is the pipeline's last command, so the shell exits with the server's code.
        assertEquals(0, server.waitFor());
        return rest;
    }

    @AfterEach
    void endServers(){
        // Only a failed test leaves a server, or one that it started again, running from this folder's jar
        if(serverJar != null){
            // This matches the exact jar path among a process's arguments. A process whose
            // arguments cannot be read is left running.
            ProcessHandle.allProcesses()
                    .filter(process -> process.info().arguments().map(arguments -> Arrays.asList(arguments).contains(serverJar.toString())).orElse(false))
                    .forEach(ProcessHandle::destroyForcibly);
        }
    }

    @Test
    void startRestartTellsEveryPlayerOrWhyNot() throws Exception {
        // bob has no permission. alice tries no value, a non-number, an unknown unit and 65
        // seconds, then a second restart while one is active.
        start("join alice", "join bob", "op alice", "bob /startrestart 1m", "alice /startrestart", "alice /startrestart abc",
                "alice /startrestart xM", "alice /startrestart 65s", "alice /startrestart 1m");
        assertEquals("Enabled ServerRestarter\nalice joined\nbob joined\n"
                + "[bob] §a[RESTART] §cYou dont have the required permissions!\n"
                + "[alice] §4Use: §c/startrestart <value>\n"
                + "[alice] §a[RESTART] §cValue is incorrect!\n"
                + "[alice] §a[RESTART] §cValue is incorrect!\n"
                + "[alice] §a[RESTART] §fA restart has been planned for over 1 minute 5 seconds\n"
                + "[bob] §a[RESTART] §fA restart has been planned for over 1 minute 5 seconds\n"
                + "[alice] §a[RESTART] §cThere is already a restart active!\n"
                + "Server stopped\n", stop());
        List<String> config = Files.readAllLines(folder.resolve("plugins/ServerRestarter/config.yml"));
        assertEquals("messages:", config.get(0));
        // Each message is one line indented under messages:, so this counts the messages that were
        // saved.
        assertEquals(11, config.stream().filter(line -> line.startsWith("  ")).count(), String.join("\n", config));
    }

    @Test
    void eachUnitOfTheValueCountsItsSeconds() throws Exception {
        // Each restart is stopped before the next one starts; otherwise it would be refused as
        // already active.
        start("join alice", "op alice", "alice /startrestart 2w", "alice /stoprestart", "alice /startrestart 3d", "alice /stoprestart",
                "alice /startrestart 4h", "alice /stoprestart", "alice /startrestart 5m", "alice /stoprestart", "alice /startrestart 4000w");
        String printed = stop();
        for(String time : new String[]{"2 weeks", "3 days", "4 hours", "5 minutes"}){
            assertTrue(printed.contains("planned for over " + time + "\n"), printed);
        }
        // 4000 weeks are more seconds than an int holds
        assertTrue(printed.endsWith("canceld\n[alice] §a[RESTART] §cValue is incorrect!\nServer stopped\n"), printed);
    }

    @Test
    void stopRestartCancelsTheCountdownOrSaysWhyNot() throws Exception {
        start("join alice", "join bob", "op alice", "alice /stoprestart", "alice /startrestart 6s", "bob /stoprestart", "alice /stoprestart");
        // Were the countdown still running, the mark of 5 seconds would come within this time
        Thread.sleep(1500);
        assertEquals("Enabled ServerRestarter\nalice joined\nbob joined\n"
                + "[alice] §a[RESTART] §cThere is no restart active!\n"
                + "[alice] §a[RESTART] §fA restart has been planned for over 6 seconds\n"
                + "[bob] §a[RESTART] §fA restart has been planned for over 6 seconds\n"
                + "[bob] §a[RESTART] §cYou dont have the required permissions!\n"
                + "[alice] §a[RESTART] §fThe restart for over 6 seconds has been canceld\n"
                + "[bob] §a[RESTART] §fThe restart for over 6 seconds has been canceld\n"
                + "Server stopped\n", stop());
    }

    @Test
    void reloadReadsTheChangedMessages() throws Exception {
        // With no argument the plug-in sends its usage, after an empty line.
        start("join alice", "join bob", "op alice", "bob /serverrestarter reload", "alice /serverrestarter");
        assertEquals("Enabled ServerRestarter\nalice joined\nbob joined\n"
                + "[bob] §a[RESTART] §cYou dont have the required permissions!\n"
                + "[alice] \n"
                + "[alice] §4Use: §c/serverrestarter (reload) §7to reload the plugin and messages!\n", readUntil("/serverrestarter (reload)"));
        Path config = folder.resolve("plugins/ServerRestarter/config.yml");
        // String.replace is literal, so the $ is not read as a group reference, as it would be by
        // replaceAll.
        Files.writeString(config, Files.readString(config).replace("&a[RESTART]", "&b[$NEW]"));
        type("alice /serverrestarter reload", "alice /stoprestart");
        assertEquals("[alice] §b[$NEW] §fThe plugin has been reloaded!\n"
                + "[alice] §b[$NEW] §cThere is no restart active!\n"
                + "Server stopped\n", stop());
    }

    @Test
    void countdownAnnouncesItsMarksThenKicksEveryoneAndStartsTheServerAgain() throws Exception {
        // With 11 seconds there is a mark at 10, then one each second from 5 down, then
        // Restarting... at zero.
        start("join alice", "op alice", "alice /startrestart 11s");
        String firstRun = "Enabled ServerRestarter\nalice joined\n"
                + "[alice] §a[RESTART] §fA restart has been planned for over 11 seconds\n"
                + "[alice] §a[RESTART] §fServer restarts over 10 seconds\n"
                + "[alice] §a[RESTART] §fServer restarts over 5 seconds\n"
                + "[alice] §a[RESTART] §fServer restarts over 4 seconds\n"
                + "[alice] §a[RESTART] §fServer restarts over 3 seconds\n"
                + "[alice] §a[RESTART] §fServer restarts over 2 seconds\n"
                + "[alice] §a[RESTART] §fServer restarts over 1 second\n"
                + "[alice] §a[RESTART] §fRestarting...\n"
                + "alice was kicked: §a[RESTART] §fThe server is restarting...\n"
                + "Server stopped\n";
        // The console input stays open: the server stops by itself
        assertEquals(firstRun, readUntil("Server stopped"));
        assertStartedAgainOnTheSameConsole(firstRun);
    }

    @Test
    void theServerStartsAgainWhereItsShutdownHooksCantBeReached() throws Exception {
        // There are no JVM options here, and 1 second leaves no mark before Restarting...
        start(List.of(), "join alice", "op alice", "alice /startrestart 1s");
        String firstRun = "Enabled ServerRestarter\nalice joined\n"
                + "[alice] §a[RESTART] §fA restart has been planned for over 1 second\n"
                + "[alice] §a[RESTART] §fRestarting...\n"
                + "alice was kicked: §a[RESTART] §fThe server is restarting...\n"
                + "Server stopped\n";
        assertEquals(firstRun, readUntil("Server stopped"));
        assertStartedAgainOnTheSameConsole(firstRun);
    }

    /** The server started again from the same jar in the same folder loads the plug-in again and reads the same console. */
    private void assertStartedAgainOnTheSameConsole(String firstRun) throws Exception {
        // The next line is typed once the server that stopped has ended, so that only the one started again reads it
        server.children().filter(process -> process.info().command().orElse("").endsWith("java")).forEach(process -> process.onExit().join());
        type("join bob");
        // The server that was started again loads the plug-in again, so it prints Enabled before
        // bob joins.
        assertEquals("Enabled ServerRestarter\nbob joined\n", readUntil("bob joined"));
        // At the console's end it stops; that is seen in its log, as the shell that holds the console may end first
        input.close();
        // The log is appended to and never replaced, so it holds both runs.
        Path log = folder.resolve("logs/latest.log");
        // The log is checked every 100 ms until it ends as expected or the class's timeout fails
        // the test.
        while(!Files.readString(log, UTF_8).endsWith("bob joined\nServer stopped\n")){
            Thread.sleep(100);
        }
        assertEquals(firstRun + "Enabled ServerRestarter\nbob joined\nServer stopped\n", Files.readString(log, UTF_8));
    }
}
