/*
 * Stand-in server (stubs/server), not part of the app. On this machine it plays the three servers
 * that the app calls and that can't be had here: the shop's backend (Backend: Op.php, sync.php,
 * sms.php, clsOp requests and images/ under /android/debt/app/ on every placeholder host name),
 * the SMS gateway (Gateway: api.twilio.com) and the SMTP server (Mail: smtp.gmail.com:465).
 * The hosts file stubs/server/hosts (-Djdk.net.hosts.file) maps those names to -Dstandin.ip and
 * the trust store stubs/server/truststore.p12 (-Djavax.net.ssl.trustStore) trusts the certificate
 * of stubs/server/server.p12 (password changeit), so the app reaches it unchanged.
 */
package standin;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Server {
    /** System property that marks the ports as bound by this JVM (shared by every class loader). */
    private static final String STARTED = "standin.started";

    private Server() {
    }

    /**
     * Binds ${standin.ip}:443 (HTTPS) and ${standin.ip}:465 (SMTP over SSL) and serves them until
     * the JVM ends. Once per JVM: a later call, also from another class loader's copy of this
     * class (Robolectric loads one per sandbox), returns at once. State lives in memory in the
     * copy that serves; read it back only through the server's own interfaces.
     */
    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperty(STARTED) != null)
                return;
            String ip = System.getProperty("standin.ip", "127.0.0.1");
            try {
                SSLContext ssl = sslContext();
                ServerSocket smtp = ssl.getServerSocketFactory().createServerSocket(465, 50, InetAddress.getByName(ip));
                HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 50);
                Path mail = mailFolder();
                Files.createDirectories(mail);
                try (DirectoryStream<Path> old = Files.newDirectoryStream(mail, "*.eml")) {
                    for (Path p : old)
                        Files.delete(p);
                }
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                https.createContext("/", new Backend());
                https.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stand-in https");
                    t.setDaemon(true);
                    return t;
                }));
                // started from a daemon thread, so that its dispatcher thread is one too and the
                // server lives as long as the JVM that uses it
                Thread starter = new Thread(https::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                new Mail(smtp, mail).start();
            } catch (IOException | InterruptedException | GeneralSecurityException e) {
                throw new IllegalStateException("stand-in server on " + ip + ": " + e, e);
            }
            System.setProperty(STARTED, ip);
        }
    }

    /**
     * Where Mail delivers: one .eml file per message, emptied by start(). -Dstandin.mail, else
     * "mail" in the build folder (beside test-classes, which holds the hosts file), else
     * ${java.io.tmpdir}/standin-mail.
     */
    public static Path mailFolder() {
        String dir = System.getProperty("standin.mail");
        if (dir != null)
            return Paths.get(dir);
        String hosts = System.getProperty("jdk.net.hosts.file");
        if (hosts != null)
            return Paths.get(hosts).toAbsolutePath().getParent().resolveSibling("mail");
        return Paths.get(System.getProperty("java.io.tmpdir"), "standin-mail");
    }

    /** The key of server.p12, found beside the trust store that the JVM is given. */
    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        String trust = System.getProperty("javax.net.ssl.trustStore", "stubs/server/truststore.p12");
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(trust).resolveSibling("server.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }
}
