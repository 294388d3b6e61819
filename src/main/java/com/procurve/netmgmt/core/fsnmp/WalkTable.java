package com.procurve.netmgmt.core.fsnmp;

import java.util.List;

import org.snmp4j.smi.VariableBinding;

/** The result of a walk of one or more columns: row r holds the r-th instance of each column. */
public class WalkTable {

    private final List<List<VariableBinding>> m_columns;
    private final Msg m_endMsg;

    WalkTable(List<List<VariableBinding>> columns, Msg endMsg) {
        m_columns = columns;
        m_endMsg = endMsg;
    }

    /** The number of rows that every column fills. */
    public int getNumRows() {
        int rows = Integer.MAX_VALUE;
        for (List<VariableBinding> column : m_columns) {
            rows = Math.min(rows, column.size());
        }
        return m_columns.isEmpty() ? 0 : rows;
    }

    public AsnObj getOid(int row, int column) {
        return new AsnObj(m_columns.get(column).get(row).getOid());
    }

    public AsnObj getVal(int row, int column) {
        return new AsnObj(m_columns.get(column).get(row).getVariable());
    }

    /** Ok when the walk ended by leaving its columns or at the end of the MIB view. */
    public Msg getEndMsg() {
        return m_endMsg;
    }
}
