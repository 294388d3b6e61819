// Stand-in for a real switch (a device outside this project), used so the drivers can run on this machine.
// SnmpAgent: answers SNMPv1/v2c GET, GETNEXT and SET from the device table, using SNMP4J on UDP.
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MessageProcessingModel;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Answers SNMPv1 and v2c on a loopback UDP port, using only the shared DeviceFile table and
 * holding its lock for each request. A request with an unknown community gets no reply. GETNEXT
 * steps to the next key of the sorted table. A "fail" prefix forces its error status, mapped to
 * the v1 code for v1 clients. A SET is checked in full before anything is written, and rowstatus
 * columns turn createAndGo or createAndWait into active or notInService, while destroy removes
 * every column of that row index.
 */
final class SnmpAgent implements CommandResponder {
    private final DeviceFile device;
    private final boolean verbose;
    private final DefaultUdpTransportMapping transport;
    private final MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();

    SnmpAgent(DeviceFile device, int port, boolean verbose) throws IOException {
        this.device = device;
        this.verbose = verbose;
        transport = new DefaultUdpTransportMapping(new UdpAddress(InetAddress.getLoopbackAddress(), port));
        dispatcher.addMessageProcessingModel(new MPv1());
        dispatcher.addMessageProcessingModel(new MPv2c());
        dispatcher.addTransportMapping(transport);
        dispatcher.addCommandResponder(this);
        transport.addTransportListener(dispatcher);
        transport.listen();
    }

    int port() {
        return transport.getListenAddress().getPort();
    }

    void stop() {
        try {
            transport.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    @Override
    public <A extends Address> void processPdu(CommandResponderEvent<A> event) {
        PDU request = event.getPDU();
        String community = new String(event.getSecurityName(), StandardCharsets.UTF_8);
        event.setProcessed(true);
        if (request == null || !device.communities.contains(community)) {
            return; // wrong community: no answer at all
        }
        boolean v1 = event.getMessageProcessingModel() == MessageProcessingModel.MPv1;
        PDU response = (PDU) request.clone();
        response.setType(PDU.RESPONSE);
        response.setErrorStatus(0);
        response.setErrorIndex(0);
        synchronized (device.table) {
            switch (request.getType()) {
                case PDU.GET -> get(request, response, v1, false);
                case PDU.GETNEXT -> get(request, response, v1, true);
                case PDU.SET -> set(request, response, v1);
                default -> { return; }
            }
        }
        try {
            event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
                    event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(), response,
                    event.getMaxSizeResponsePDU(), event.getStateReference(), new StatusInformation());
        } catch (Exception e) {
            System.err.println("standin: cannot send SNMP response: " + e);
        }
    }

    private void get(PDU request, PDU response, boolean v1, boolean next) {
        List<VariableBinding> out = new ArrayList<>();
        for (int i = 0; i < request.size(); i++) {
            OID oid = request.get(i).getOid();
            OID found = next ? device.table.higherKey(oid) : oid;
            Integer fail = failStatus(oid, next ? found : null, next);
            if (fail != null) {
                error(response, request, v1 ? v1Status(fail) : fail, i);
                return;
            }
            if (found != null && device.table.containsKey(found)) {
                out.add(new VariableBinding(found, device.table.get(found)));
            } else if (v1) {
                error(response, request, SnmpConstants.SNMP_ERROR_NO_SUCH_NAME, i);
                return;
            } else {
                out.add(new VariableBinding(oid, next ? Null.endOfMibView : Null.noSuchInstance));
            }
        }
        response.setVariableBindings(out);
    }

    private void set(PDU request, PDU response, boolean v1) {
        List<? extends VariableBinding> vbs = request.getVariableBindings();
        for (int i = 0; i < vbs.size(); i++) {
            OID oid = vbs.get(i).getOid();
            Integer fail = failStatus(oid, null, false);
            if (device.readOnly.stream().anyMatch(oid::startsWith)) {
                fail = SnmpConstants.SNMP_ERROR_NOT_WRITEABLE;
            }
            if (fail != null) {
                error(response, request, v1 ? v1Status(fail) : fail, i);
                return;
            }
        }
        List<OID[]> destroys = new ArrayList<>();
        for (VariableBinding vb : vbs) {
            OID oid = vb.getOid();
            if (verbose) {
                System.out.println("snmp set " + oid + " = " + vb.getVariable());
            }
            OID column = device.rowStatusColumns.stream()
                    .filter(c -> oid.size() > c.size() && oid.startsWith(c)).findFirst().orElse(null);
            if (column != null && vb.getVariable() instanceof Integer32 status) {
                int s = status.getValue();
                if (s == 6) {
                    OID entry = new OID(column.getValue(), 0, column.size() - 1);
                    destroys.add(new OID[] {entry, new OID(oid.getValue(), column.size(), oid.size() - column.size())});
                    continue;
                }
                device.table.put(oid, s == 4 ? new Integer32(1) : s == 5 ? new Integer32(2) : status);
            } else {
                device.table.put(oid, vb.getVariable());
            }
        }
        for (OID[] d : destroys) {
            OID entry = d[0];
            OID index = d[1];
            device.table.keySet().removeIf(k -> k.size() == entry.size() + 1 + index.size() && k.startsWith(entry)
                    && new OID(k.getValue(), entry.size() + 1, index.size()).equals(index));
        }
    }

    /** The file's error status for this varbind, or null. For GETNEXT also the subtree the walk would enter. */
    private Integer failStatus(OID oid, OID next, boolean isNext) {
        for (Map.Entry<OID, Integer> f : device.fails.entrySet()) {
            OID s = f.getKey();
            if (oid.startsWith(s)) {
                return f.getValue();
            }
            if (isNext && s.compareTo(oid) > 0 && (next == null || s.compareTo(next) <= 0)) {
                return f.getValue();
            }
        }
        return null;
    }

    private static void error(PDU response, PDU request, int status, int index) {
        response.setVariableBindings(request.getVariableBindings());
        response.setErrorStatus(status);
        response.setErrorIndex(index + 1);
    }

    /** RFC 2576 section 4.3: v2c-only error codes as a v1 agent reports them. */
    private static int v1Status(int status) {
        return switch (status) {
            case 6, 11, 16, 17, 18 -> SnmpConstants.SNMP_ERROR_NO_SUCH_NAME;
            case 7, 8, 9, 10, 12 -> SnmpConstants.SNMP_ERROR_BAD_VALUE;
            case 13, 14, 15 -> SnmpConstants.SNMP_ERROR_GENERAL_ERROR;
            default -> status;
        };
    }
}
