/*
 * Stand-in for the search server reached by the setting `elasticsearch.url`: it starts one real,
 * local OpenSearch 2.19.6 node (the jars come from Maven Central through stubs/search/pom.xml),
 * with the netty4 HTTP transport, the common analysis module, security off, bound to 127.0.0.1.
 *
 * Start (from the project root):
 *   mvn -q -f stubs/search/pom.xml dependency:build-classpath -Dmdep.outputFile=/tmp/search-cp.txt
 *   java -Xmx512m -cp "$(cat /tmp/search-cp.txt)" stubs/search/SearchNode.java <httpPort> [dataDir]
 *
 * The data dir defaults to a new folder under /tmp (search-node-*), so every start begins empty;
 * it is deleted when the node stops. The node prints "SEARCH NODE READY http://127.0.0.1:<port>"
 * once it answers, and stops on SIGTERM / Ctrl-C.
 */

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

import org.opensearch.analysis.common.CommonAnalysisPlugin;
import org.opensearch.common.logging.LogConfigurator;
import org.opensearch.common.settings.Settings;
import org.opensearch.node.InternalSettingsPreparer;
import org.opensearch.node.Node;
import org.opensearch.plugins.Plugin;
import org.opensearch.transport.Netty4Plugin;

public class SearchNode {

    /** A node that loads its plugins from the classpath instead of a plugins folder. */
    static class ClasspathNode extends Node {
        ClasspathNode(Settings settings, Collection<Class<? extends Plugin>> plugins) {
            super(InternalSettingsPreparer.prepareEnvironment(settings, Collections.emptyMap(), null, () -> "search-node"),
                    plugins, true);
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: SearchNode <httpPort> [dataDir]");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        boolean tempHome = args.length < 2;
        Path home = tempHome ? Files.createTempDirectory("search-node-") : Paths.get(args[1]);
        Files.createDirectories(home.resolve("data"));
        Files.createDirectories(home.resolve("logs"));

        Settings settings = Settings.builder()
                .put("cluster.name", "stub-search")
                .put("node.name", "search-node")
                .put("path.home", home.toString())
                .put("path.data", home.resolve("data").toString())
                .put("path.logs", home.resolve("logs").toString())
                .put("network.host", "127.0.0.1")
                .put("http.port", port)
                .put("transport.port", "19300-19400")
                .put("http.type", Netty4Plugin.NETTY_HTTP_TRANSPORT_NAME)
                .put("transport.type", Netty4Plugin.NETTY_TRANSPORT_NAME)
                .put("discovery.type", "single-node")
                // a test machine's disk may be nearly full: do not turn indexes read-only for that
                .put("cluster.routing.allocation.disk.threshold_enabled", false)
                .build();
        LogConfigurator.configureWithoutConfig(settings);

        Node node = new ClasspathNode(settings, Arrays.asList(Netty4Plugin.class, CommonAnalysisPlugin.class));
        // the node's own threads are daemons: this latch keeps the JVM up until the shutdown hook
        CountDownLatch stopped = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                node.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (tempHome) {
                deleteTree(home);
            }
            stopped.countDown();
        }));
        node.start();
        System.out.println("SEARCH NODE READY http://127.0.0.1:" + port + " data=" + home);
        stopped.await();
    }

    private static void deleteTree(Path root) {
        try {
            Files.walkFileTree(root, new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                    Files.delete(file);
                    return FileVisitResult.CONTINUE;
                }

                @Override
                public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
                    Files.delete(dir);
                    return FileVisitResult.CONTINUE;
                }
            });
        } catch (IOException e) {
            System.err.println("could not delete " + root + ": " + e);
        }
    }
}
