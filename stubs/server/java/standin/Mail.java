/*
 * Stand-in for the SMTP server (stubs/server, see Server), not part of the app: smtp.gmail.com on
 * port 465 (SMTP over SSL), as mail.GMailSender reaches it through javax.mail. It speaks EHLO,
 * AUTH LOGIN/PLAIN (any non-empty user and password; a message needs a login first), MAIL, RCPT,
 * DATA, RSET, NOOP and QUIT, and delivers each message as one file NNN.eml in its folder
 * (Server.mailFolder()): Return-Path and Delivered-To lines, then the message as sent.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Accepts SSL connections on its own daemon thread and serves each one on a further daemon thread,
 * so sessions run side by side; the only state they share is the counter that numbers the .eml
 * files, which an AtomicInteger keeps unique across sessions. Within a session, user, from and to
 * enforce the order AUTH, MAIL, RCPT, DATA: DATA and RSET clear the envelope but keep the login,
 * so a second message needs a new MAIL but no new AUTH.
 */
final class Mail extends Thread {
    private final ServerSocket server;
    private final Path folder;
    private final AtomicInteger count = new AtomicInteger();

    Mail(ServerSocket server, Path folder) {
        super("stand-in smtp");
        setDaemon(true);
        this.server = server;
        this.folder = folder;
    }

    @Override
    public void run() {
        while (true) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> session(s), "stand-in smtp session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    private void session(Socket s) {
        // ISO-8859-1 carries every byte of the message through unchanged
        try (Socket socket = s;
             BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
             Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.ISO_8859_1)) {
            reply(out, "220 smtp.gmail.com ESMTP stand-in ready");
            String user = null, from = null;
            List<String> to = new ArrayList<>();
            for (String line; (line = in.readLine()) != null; ) {
                String[] w = line.split(" ");
                switch (w[0].toUpperCase()) {
                    case "EHLO":
                        // Advertises only AUTH LOGIN PLAIN and 8BITMIME, so a client sees no SIZE
                        // limit, PIPELINING or XOAUTH2 here, all of which Gmail's EHLO reply
                        // lists.
                        reply(out, "250-smtp.gmail.com at your service\r\n250-AUTH LOGIN PLAIN\r\n250 8BITMIME");
                        break;
                    case "HELO":
                    case "NOOP":
                        reply(out, "250 2.0.0 OK");
                        break;
                    case "AUTH":
                        String[] login = null;
                        if (w.length > 1 && w[1].equalsIgnoreCase("PLAIN")) {
                            String plain = w.length > 2 ? w[2] : prompt(out, in, "334 ");
                            login = decode(plain).split("\0", -1);
                            login = login.length == 3 ? new String[]{login[1], login[2]} : null;
                        } else if (w.length > 1 && w[1].equalsIgnoreCase("LOGIN")) {
                            String name = decode(w.length > 2 ? w[2] : prompt(out, in, "334 VXNlcm5hbWU6"));
                            login = new String[]{name, decode(prompt(out, in, "334 UGFzc3dvcmQ6"))};
                        }
                        if (login != null && !login[0].isEmpty() && !login[1].isEmpty()) {
                            user = login[0];
                            reply(out, "235 2.7.0 Accepted");
                        } else
                            reply(out, "535 5.7.8 Username and Password not accepted.");
                        break;
                    case "MAIL":
                        if (user == null) {
                            reply(out, "530 5.7.0 Authentication Required.");
                            break;
                        }
                        from = address(line);
                        to.clear();
                        reply(out, "250 2.1.0 OK");
                        break;
                    case "RCPT":
                        if (from == null) {
                            reply(out, "503 5.5.1 MAIL first.");
                            break;
                        }
                        to.add(address(line));
                        reply(out, "250 2.1.5 OK");
                        break;
                    case "DATA":
                        if (to.isEmpty()) {
                            reply(out, "503 5.5.1 RCPT first.");
                            break;
                        }
                        reply(out, "354 Go ahead");
                        StringBuilder message = new StringBuilder("Return-Path: <" + from + ">\r\nDelivered-To: " + String.join(", ", to) + "\r\n");
                        for (String l; (l = in.readLine()) != null && !l.equals("."); )
                            message.append(l.startsWith(".") ? l.substring(1) : l).append("\r\n");
                        Path file = folder.resolve(String.format("%03d.eml", count.incrementAndGet()));
                        Files.write(file, message.toString().getBytes(StandardCharsets.ISO_8859_1));
                        from = null;
                        to.clear();
                        reply(out, "250 2.0.0 OK " + file.getFileName());
                        break;
                    case "RSET":
                        from = null;
                        to.clear();
                        reply(out, "250 2.0.0 OK");
                        break;
                    case "QUIT":
                        reply(out, "221 2.0.0 closing connection");
                        return;
                    default:
                        reply(out, "502 5.5.1 Unrecognized command.");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String prompt(Writer out, BufferedReader in, String challenge) throws IOException {
        reply(out, challenge);
        String answer = in.readLine();
        return answer == null ? "" : answer;
    }

    /** "" for what is not Base64, which AUTH then refuses */
    private static String decode(String base64) {
        try {
            return new String(Base64.getDecoder().decode(base64.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** The path of "MAIL FROM:<a@b> ..." or "RCPT TO:<a@b>". */
    private static String address(String line) {
        int lt = line.indexOf('<'), gt = line.indexOf('>', lt + 1);
        return lt >= 0 && gt > lt ? line.substring(lt + 1, gt) : line.substring(line.indexOf(':') + 1).trim();
    }

    private static void reply(Writer out, String line) throws IOException {
        out.write(line + "\r\n");
        out.flush();
    }
}
