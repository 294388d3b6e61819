// Stand-in for a real switch (a device outside this project), used so the drivers can run on this machine.
// DeviceFile: the parsed plain-text device file plus the live SNMP table it seeds.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;

/**
 * Parses the plain-text device file into the state that SnmpAgent and TelnetCli serve: login,
 * communities, the OID table, rowstatus and readonly prefixes, forced error statuses and canned
 * CLI replies. load skips blanks and '#' lines, hands dot-prefixed lines to parseOidLine and
 * dispatches the others on their first word; a command block takes every following line up to one
 * that is exactly "end". Any RuntimeException on a line becomes an IOException naming the file and
 * 1-based line, and command keys pass through normalize, the form TelnetCli matches on.
 */
final class DeviceFile {
    String hostname = "Switch";
    String user;
    String password;
    final Set<String> communities = new HashSet<>();
    /** The SNMP table; guard every access with synchronized (table). */
    final TreeMap<OID, Variable> table = new TreeMap<>();
    final List<OID> rowStatusColumns = new ArrayList<>();
    final List<OID> readOnly = new ArrayList<>();
    final Map<OID, Integer> fails = new LinkedHashMap<>();
    final Set<String> invalid = new HashSet<>();
    final Map<String, List<String>> outputs = new HashMap<>();

    static DeviceFile load(Path file) throws IOException {
        DeviceFile d = new DeviceFile();
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line.startsWith("#") || line.isBlank()) {
                continue;
            }
            try {
                if (line.startsWith(".")) {
                    d.parseOidLine(line);
                    continue;
                }
                String[] w = line.trim().split("\\s+");
                String rest = line.trim().substring(w[0].length()).trim();
                switch (w[0]) {
                    case "hostname" -> d.hostname = rest;
                    case "login" -> { d.user = w.length > 1 ? w[1] : ""; d.password = w.length > 2 ? w[2] : ""; }
                    case "community" -> d.communities.add(w[1]);
                    case "rowstatus" -> d.rowStatusColumns.add(oid(w[1]));
                    case "readonly" -> d.readOnly.add(oid(w[1]));
                    case "fail" -> d.fails.put(oid(w[1]), Integer.parseInt(w[2]));
                    case "invalid" -> d.invalid.add(normalize(rest));
                    case "command" -> {
                        List<String> out = new ArrayList<>();
                        while (++i < lines.size() && !lines.get(i).equals("end")) {
                            out.add(lines.get(i));
                        }
                        if (i >= lines.size()) {
                            throw new IllegalArgumentException("command block without end");
                        }
                        d.outputs.put(normalize(rest), out);
                    }
                    default -> throw new IllegalArgumentException("unknown keyword " + w[0]);
                }
            } catch (RuntimeException e) {
                throw new IOException(file + " line " + (i + 1) + ": " + e.getMessage(), e);
            }
        }
        return d;
    }

    private void parseOidLine(String line) {
        int sp = line.indexOf(' ');
        if (sp < 0) {
            throw new IllegalArgumentException("OID line without type");
        }
        OID oid = oid(line.substring(0, sp));
        String tail = line.substring(sp + 1).stripLeading();
        int sp2 = tail.indexOf(' ');
        String type = sp2 < 0 ? tail : tail.substring(0, sp2);
        String raw = sp2 < 0 ? "" : tail.substring(sp2 + 1);
        String v = raw.trim();
        Variable value = switch (type) {
            case "integer" -> new Integer32(Integer.parseInt(v));
            case "gauge" -> new Gauge32(Long.parseLong(v));
            case "counter" -> new Counter32(Long.parseLong(v));
            case "timeticks" -> new TimeTicks(Long.parseLong(v));
            case "string" -> new OctetString(raw.getBytes(StandardCharsets.UTF_8));
            case "hex" -> hex(v);
            case "oid" -> oid(v);
            case "ipaddress" -> new IpAddress(v);
            default -> throw new IllegalArgumentException("unknown type " + type);
        };
        table.put(oid, value);
    }

    private static OctetString hex(String text) {
        String h = text.replaceAll("[:\\s]", "");
        if (h.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length: " + text);
        }
        return OctetString.fromHexStringPairs(h);
    }

    static OID oid(String text) {
        String t = text.trim();
        OID oid = new OID(t.startsWith(".") ? t.substring(1) : t);
        if (!oid.isValid()) {
            throw new IllegalArgumentException("bad OID " + text);
        }
        return oid;
    }

    /** Trims and collapses runs of spaces; the key used to match CLI commands. */
    static String normalize(String command) {
        return command.trim().replaceAll(" +", " ");
    }
}
