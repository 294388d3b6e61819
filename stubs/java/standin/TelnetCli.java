// Stand-in for a real switch (a device outside this project), used so the drivers can run on this machine.
// TelnetCli: a telnet command line on TCP, one thread per connection, answering from the device file.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves a telnet-style CLI on a loopback TCP port, with one daemon thread accepting connections
 * and one daemon thread per session. A session asks for a username, which it echoes, and a
 * password, which it does not, then checks both against the device file. After that it echoes each
 * line and records each non-empty one, trimmed, for commands(). It tracks config, interface and
 * vlan modes in the prompt and appends any canned output stored under the normalized command. exit
 * at the top level, or logout in any mode, ends the session, and stop closes the listener and
 * every open socket.
 */
final class TelnetCli {
    private static final int IAC = 255, SB = 250, SE = 240, WILL = 251, DONT = 254;

    private final DeviceFile device;
    private final boolean verbose;
    private final ServerSocket server;
    private final List<String> received = new ArrayList<>();
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();

    TelnetCli(DeviceFile device, int port, boolean verbose) throws IOException {
        this.device = device;
        this.verbose = verbose;
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "standin-cli-accept");
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return server.getLocalPort();
    }

    List<String> commands() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
            // already closed
        }
        for (Socket s : open) {
            close(s);
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                open.add(s);
                Thread t = new Thread(() -> session(s), "standin-cli-" + s.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return; // server socket closed
            }
        }
    }

    private void session(Socket socket) {
        try (socket) {
            LineReader in = new LineReader(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            send(out, "Username: ");
            String user = in.readLine();
            if (user == null) {
                return;
            }
            send(out, user + "\r\nPassword: ");
            String password = in.readLine();
            if (password == null) {
                return;
            }
            if (!user.equals(device.user) || !password.equals(device.password)) {
                send(out, "Invalid password\r\n");
                return;
            }
            String mode = "";
            send(out, prompt(mode));
            String line;
            while ((line = in.readLine()) != null) {
                String command = DeviceFile.normalize(line);
                StringBuilder reply = new StringBuilder(line).append("\r\n");
                if (!command.isEmpty()) {
                    synchronized (received) {
                        received.add(line.trim());
                    }
                    if (verbose) {
                        System.out.println("cli> " + line.trim());
                    }
                }
                String[] w = command.split(" ");
                if (device.invalid.contains(command)) {
                    reply.append("Invalid input: ").append(line.trim()).append("\r\n");
                } else if (command.equals("configure terminal") || command.equals("configure")) {
                    mode = "(config)";
                } else if (w.length == 2 && w[0].equals("interface")) {
                    mode = "(eth-" + w[1] + ")";
                } else if (w.length == 2 && w[0].equals("vlan") && w[1].matches("\\d+")) {
                    mode = "(vlan-" + w[1] + ")";
                } else if (command.equals("exit") || command.equals("logout")) {
                    if (command.equals("logout") || mode.isEmpty()) {
                        return;
                    }
                    mode = mode.equals("(config)") ? "" : "(config)";
                }
                if (!device.invalid.contains(command) && device.outputs.containsKey(command)) {
                    for (String o : device.outputs.get(command)) {
                        reply.append(o).append("\r\n");
                    }
                }
                send(out, reply.append(prompt(mode)).toString());
            }
        } catch (IOException e) {
            // client went away
        } finally {
            open.remove(socket);
        }
    }

    private String prompt(String mode) {
        return device.hostname + mode + "# ";
    }

    private static void send(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** Reads lines, dropping telnet IAC sequences; CR, LF, CR LF and CR NUL each end one line. */
    private static final class LineReader {
        private final InputStream in;
        private boolean afterCr;

        LineReader(InputStream in) {
            this.in = in;
        }

        String readLine() throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) >= 0) {
                if (b == IAC) {
                    int cmd = in.read();
                    if (cmd == IAC) {
                        afterCr = false;
                        line.write(IAC);
                    } else if (cmd >= WILL && cmd <= DONT) {
                        in.read();
                    } else if (cmd == SB) {
                        for (int c; (c = in.read()) >= 0; ) {
                            if (c == IAC && ((c = in.read()) == SE || c < 0)) {
                                break;
                            }
                        }
                    }
                    continue;
                }
                boolean skip = afterCr && (b == '\n' || b == 0);
                afterCr = b == '\r';
                if (skip || b == 0) {
                    continue;
                }
                if (b == '\r' || b == '\n') {
                    return line.toString(StandardCharsets.UTF_8);
                }
                line.write(b);
            }
            return null;
        }
    }
}
