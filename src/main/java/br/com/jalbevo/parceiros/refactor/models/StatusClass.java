/*
 * Holds six status filter checkboxes and turns them, through toString, into an SQL fragment that
 * narrows a query to the chosen status values. The setters and constructors only record flags;
 * nothing is computed until toString runs.
 */
package br.com.jalbevo.parceiros.refactor.models;

import java.io.Serializable;

public class StatusClass implements Serializable {
    private static final long serialVersionUID = -1L;
    /**
     * When true, checkAll overrides the five specific flags and removes the status filter
     * entirely.
     */
    private boolean checkAll;
    private boolean checkOpen;
    private boolean checkDone;
    private boolean checkInProgress;
    private boolean checkCanceled;
    private boolean checkGrouped;

    public void setCheckAll(boolean checkAll) {
        this.checkAll = checkAll;
    }
    public void setCheckCanceled(boolean checkCanceled) {
        this.checkCanceled = checkCanceled;
    }
    public void setCheckDone(boolean checkDone) {
        this.checkDone = checkDone;
    }
    public void setCheckGrouped(boolean checkGrouped) {
        this.checkGrouped = checkGrouped;
    }
    public void setCheckInProgress(boolean checkInProgress) {
        this.checkInProgress = checkInProgress;
    }
    public void setCheckOpen(boolean checkOpen) {
        this.checkOpen = checkOpen;
    }

    public StatusClass() {

    }

    public StatusClass(boolean checkAll, boolean checkOpen, boolean checkDone, boolean checkInProgress, boolean checkCanceled, boolean checkGrouped) {
        this.checkAll = checkAll;
        this.checkOpen = checkOpen;
        this.checkDone = checkDone;
        this.checkInProgress = checkInProgress;
        this.checkCanceled = checkCanceled;
        this.checkGrouped = checkGrouped;
    }

    public boolean isCheckAll() {
        return checkAll;
    }

    public boolean isCheckOpen() {
        return checkOpen;
    }

    public boolean isCheckDone() {
        return checkDone;
    }

    public boolean isCheckInProgress() {
        return checkInProgress;
    }

    public boolean isCheckCanceled() {
        return checkCanceled;
    }

    public boolean isCheckGrouped() {
        return checkGrouped;
    }

    @Override
    public String toString() {

        // Builds a comma-separated list of quoted status literals in a fixed order (open, done, in
        // progress, canceled, grouped), whatever order the flags were set in. A comma is prepended
        // only when the builder already holds a value, so the list never starts with one. For
        // example, checkOpen and checkCanceled alone give AND status in('Em Aberto','Cancelado').
        StringBuilder where = new StringBuilder();


        if (checkAll) {
            where.append("");
        } else {

            if (checkOpen)
                where.append("'Em Aberto'");
            if (checkDone) {
                if (where.toString().isEmpty())
                    where.append("'Atendido'");
                else
                    where.append(",'Atendido'");
            }
            if (checkInProgress) {
                if (where.toString().isEmpty())
                    where.append("'Em Andamento'");
                else
                    where.append(",'Em Andamento'");
            }
            if (checkCanceled) {
                if (where.toString().isEmpty())
                    where.append("'Cancelado'");
                else
                    where.append(",'Cancelado'");
            }
            if (checkGrouped) {
                if (where.toString().isEmpty())
                    where.append("'Agrupado'");
                else
                    where.append(",'Agrupado'");
            }
        }
        // An empty list, whether from checkAll or from no flag being set, returns an empty string,
        // so appending it leaves the query unchanged. Otherwise the fragment starts with AND and
        // needs a preceding condition in the WHERE clause.
        if (where.toString().equals(""))
            return "";
        else
            return "AND status in(" + where.toString() + ")";
    }
}
