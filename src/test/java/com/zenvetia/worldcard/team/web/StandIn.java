package com.zenvetia.worldcard.team.web;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts a stand-in of stubs/ as its own process (java stubs/Name.java port args) and waits
 * until it says it is ready; close() stops it.
 */
public class StandIn implements AutoCloseable {

    private final Process process;

    public StandIn(String name, int port, String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(), "stubs/" + name + ".java", String.valueOf(port)));
        command.addAll(Arrays.asList(args));
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line;
        while ((line = out.readLine()) != null && !line.contains("READY")) {
            // wait for the ready line
        }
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
        drain.setDaemon(true);
        drain.start();
    }

    @Override
    public void close() {
        process.destroy();
    }
}
