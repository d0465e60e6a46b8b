/*
 * Holds a bill filter made of three flags and a due-date range, and toString turns the current
 * values into a SQL condition fragment built from BillTable column names. Each condition starts
 * with " and ", so the result is meant to follow an existing WHERE condition rather than stand
 * alone. The setters can change any part between calls, and toString reads the fields fresh each
 * time.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.DatabaseUtils;

import java.io.Serializable;
import java.text.DecimalFormatSymbols;

public class BillStatusClass implements Serializable {

    private static final long serialVersionUID = -1L;
    public void setCheckGrouped(boolean checkGrouped) {
        this.checkGrouped = checkGrouped;
    }

    public void setCheckNotPaid(boolean checkNotPaid) {
        this.checkNotPaid = checkNotPaid;
    }

    public void setCheckPaid(boolean checkPaid) {
        this.checkPaid = checkPaid;
    }

    public void setDataFin(String dataFin) {
        this.dataFin = dataFin;
    }

    public void setDataIni(String dataIni) {
        this.dataIni = dataIni;
    }

    private boolean checkPaid;
    private boolean checkNotPaid;
    private boolean checkGrouped;
    private String dataIni;
    private String dataFin;

    public BillStatusClass() {}

    public BillStatusClass(boolean checkPaid, boolean checkNotPaid, boolean checkGrouped, String dataIni, String dataFin) {
        this.checkPaid = checkPaid;
        this.checkNotPaid = checkNotPaid;
        this.checkGrouped = checkGrouped;
        this.dataIni = dataIni;
        this.dataFin = dataFin;
    }

    public boolean isCheckPaid() {
        return checkPaid;
    }

    public boolean isCheckNotPaid() {
        return checkNotPaid;
    }

    public boolean isCheckGrouped() {
        return checkGrouped;
    }

    public String getDataIni() {
        return dataIni;
    }

    public String getDataFin() {
        return dataFin;
    }

    /**
     * Worked example: checkPaid true, checkNotPaid false, checkGrouped false and both dates equal
     * to the infinity symbol give " and finished = 1 and grouped = 0".
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();

        // Paid and Not Paid

        if (!checkPaid || !checkNotPaid) {
            if (checkPaid) {
                if (stringBuilder.toString().isEmpty()) {
                    stringBuilder.append(" and " + BillTable.FINISHED_COLUMN + " = 1");
                } else {
                    stringBuilder.append(" and " + BillTable.FINISHED_COLUMN + " = 1");
                }
            }

            if (checkNotPaid) {
                if (stringBuilder.toString().isEmpty()) {
                    stringBuilder.append(" and " + BillTable.FINISHED_COLUMN + " = 0");
                } else {
                    stringBuilder.append(" and " + BillTable.FINISHED_COLUMN + " = 0");
                }
            }
        }
        // Grouped
        if (!checkGrouped) {
            stringBuilder.append(" and " + BillTable.GROUPED_COLUMN + " = 0");
        } else {
            if (checkGrouped) {
                if (stringBuilder.toString().isEmpty()) {
                    stringBuilder.append(" and " + BillTable.GROUPED_COLUMN + " = 1");
                } else {
                    stringBuilder.append(" and " + BillTable.GROUPED_COLUMN + " = 1");
                }
            }
        }

        // Date initial and final
        if (!dataIni.equals(DecimalFormatSymbols.getInstance().getInfinity())) {
            stringBuilder.append(" and " + BillTable.DUE_DATE_COLUMN + " >= " + DatabaseUtils.sqlEscapeString(dataIni));
        }

        if (!dataFin.equals(DecimalFormatSymbols.getInstance().getInfinity())) {
            stringBuilder.append(" and " + BillTable.DUE_DATE_COLUMN + " <= " + DatabaseUtils.sqlEscapeString(dataFin));
        }

        if (stringBuilder.toString().equals("")) {
            return "";
        } else {
            return stringBuilder.toString();
        }
    }
}
