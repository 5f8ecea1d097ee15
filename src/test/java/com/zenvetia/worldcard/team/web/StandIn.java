/*
 * Launches a stub program as a separate JVM and blocks until its output shows a line containing
 * READY. After that, a background thread keeps reading the output so the child never stalls on a
 * full pipe. Both public entry points end in the private constructor, which owns the Process;
 * close() destroys it and waits a bounded time.
 */
package com.zenvetia.worldcard.team.web;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts a stand-in of stubs/ as its own process (java stubs/Name.java port args) and waits
 * until it says it is ready; close() stops it.
 */
public class StandIn implements AutoCloseable {

    /**
     * The java binary of the JVM running the tests, so stubs run on the same Java installation.
     */
    private static final String JAVA = new File(System.getProperty("java.home"), "bin/java").getPath();

    private final Process process;

    public StandIn(String name, int port, String... args) throws Exception {
        // For example, ("CrmSignInServer", 9000, "u", "p") runs java stubs/CrmSignInServer.java
        // 9000 u p.
        this(name, withArgs(Arrays.asList(JAVA, "stubs/" + name + ".java", String.valueOf(port)), args));
    }

    /**
     * The search node of stubs/search (a real OpenSearch node) on the port; its classpath is first
     * resolved with Maven into stubs/search/target/search-cp.txt.
     */
    public static StandIn searchNode(int port) throws Exception {
        // A non-zero Maven exit stops here; Maven's combined output is kept in
        // target/search-cp.log.
        if (new ProcessBuilder("mvn", "-q", "-f", "stubs/search/pom.xml", "dependency:build-classpath",
                "-Dmdep.outputFile=target/search-cp.txt").redirectErrorStream(true)
                .redirectOutput(new File("target/search-cp.log")).start().waitFor() != 0) {
            throw new IllegalStateException("The classpath of the search node could not be built");
        }
        // trim drops the trailing newline so the classpath passes as a single -cp argument.
        String classpath = new String(Files.readAllBytes(Paths.get("stubs/search/target/search-cp.txt")), StandardCharsets.UTF_8).trim();
        return new StandIn("SearchNode", Arrays.asList(JAVA, "-Xmx512m", "-cp", classpath, "stubs/search/SearchNode.java", String.valueOf(port)));
    }

    private static List<String> withArgs(List<String> command, String... args) {
        // Copies into an ArrayList because a list from Arrays.asList cannot grow.
        List<String> all = new ArrayList<>(command);
        all.addAll(Arrays.asList(args));
        return all;
    }

    private StandIn(String name, List<String> command) throws Exception {
        // stderr is merged into stdout, so one reader sees the READY line whichever stream it is
        // written to.
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line;
        while ((line = out.readLine()) != null && !line.contains("READY")) {
            // wait for the ready line
        }
        // A null line means the stream ended, meaning the process exited, before READY appeared.
        if (line == null) {
            throw new IllegalStateException(name + " did not start");
        }
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) {
                    // keep the pipe empty
                }
            } catch (Exception ignored) {
                // the process has ended
            }
        });
        // Daemon, so the drain thread never keeps the test JVM alive.
        drain.setDaemon(true);
        drain.start();
    }

    @Override
    public void close() {
        process.destroy();
        try {
            // Waits up to 30 seconds for the process to end; an interrupt is set again on the
            // thread rather than lost.
            process.waitFor(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
