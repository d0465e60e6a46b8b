/*
 * Holds four order-status checkbox flags and renders the selected ones through toString as a
 * comma-separated list of quoted status values, with no surrounding clause or keyword.
 */
package br.com.jalbevo.parceiros.refactor.models;

import java.io.Serializable;

public class StatusClassOrderFilter implements Serializable {

    private static final long serialVersionUID = -1L;

    private boolean checkDone;
    private boolean checkOpen;
    private boolean checkInProgress;
    private boolean checkCanceled;

    public StatusClassOrderFilter() {}

    public StatusClassOrderFilter(boolean checkDone, boolean checkOpen, boolean checkInProgress,
                                  boolean checkCanceled) {
        this.checkDone = checkDone;
        this.checkOpen = checkOpen;
        this.checkInProgress = checkInProgress;
        this.checkCanceled = checkCanceled;
    }

    public void setCheckCanceled(boolean checkCanceled) {
        this.checkCanceled = checkCanceled;
    }

    public void setCheckDone(boolean checkDone) {
        this.checkDone = checkDone;
    }

    public void setCheckInProgress(boolean checkInProgress) {
        this.checkInProgress = checkInProgress;
    }

    public void setCheckOpen(boolean checkOpen) {
        this.checkOpen = checkOpen;
    }

    public boolean isCheckDone() {
        return checkDone;
    }

    public boolean isCheckOpen() {
        return checkOpen;
    }

    public boolean isCheckInProgress() {
        return checkInProgress;
    }

    public boolean isCheckCanceled() {
        return checkCanceled;
    }

    @Override
    public String toString() {
        // Values are appended in a fixed order (open, done, in progress, canceled) whatever order
        // the flags were set in. The length check adds a comma only after the first value.
        // Example: done and canceled give 'Atendido','Cancelado'. With no flag set the result is
        // an empty string.
        StringBuilder builder = new StringBuilder();

        if (checkOpen) {
            builder.append("'Em Aberto'");
        }

        if (checkDone) {
            builder.append(builder.length() > 0 ? "," : "").append("'Atendido'");
        }

        if (checkInProgress) {
            builder.append(builder.length() > 0 ? "," : "").append("'Em Andamento'");
        }

        if (checkCanceled) {
            builder.append(builder.length() > 0 ? "," : "").append("'Cancelado'");
        }

        return builder.toString();
    }
}
