package sink;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for an outside SMTP server (the status and error mails of the replication code): a
 * sink on 127.0.0.1 that accepts every mail, prints it and keeps it in {@link #mails}. Nothing is
 * relayed. Run: java -cp target/uddi/WEB-INF/classes sink.SmtpSink [port, default 2525]
 */
public class SmtpSink implements Runnable {
    /** Every mail received, headers and body as sent. */
    public static final List<String> mails = new CopyOnWriteArrayList<>();
    private final ServerSocket server;

    public SmtpSink(int port) throws Exception {
        server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
    }

    public int getPort() { return server.getLocalPort(); }

    /** Starts a sink on port (0: any free port) in a daemon thread. */
    public static SmtpSink start(int port) throws Exception {
        SmtpSink s = new SmtpSink(port);
        Thread t = new Thread(s, "smtp-sink");
        t.setDaemon(true);
        t.start();
        return s;
    }

    public void run() {
        while (true) {
            try (Socket c = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
                PrintWriter out = new PrintWriter(c.getOutputStream(), true);
                out.print("220 localhost SMTP sink\r\n"); out.flush();
                String line;
                while ((line = in.readLine()) != null) {
                    String cmd = line.toUpperCase();
                    if (cmd.startsWith("DATA")) {
                        out.print("354 end with .\r\n"); out.flush();
                        StringBuilder mail = new StringBuilder();
                        while ((line = in.readLine()) != null && !line.equals(".")) mail.append(line).append('\n');
                        mails.add(mail.toString());
                        System.out.println("---- mail received ----\n" + mail);
                        out.print("250 OK\r\n");
                    } else if (cmd.startsWith("QUIT")) {
                        out.print("221 bye\r\n"); out.flush();
                        break;
                    } else {
                        out.print(cmd.startsWith("EHLO") ? "250 localhost\r\n" : "250 OK\r\n");
                    }
                    out.flush();
                }
            } catch (Exception e) {
                if (server.isClosed()) return;
            }
        }
    }

    public static void main(String[] args) throws Exception {
        SmtpSink s = new SmtpSink(args.length > 0 ? Integer.parseInt(args[0]) : 2525);
        System.out.println("SMTP sink on 127.0.0.1:" + s.getPort());
        s.run();
    }
}
