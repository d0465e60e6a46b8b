/*
 * Turns a set of client-status checkboxes into a SQL condition fragment over a status column,
 * which toString returns. The six flags are plain mutable state set through the constructor or the
 * setters. toString reads all of them and keeps no state of its own, so repeated calls always
 * reflect the current flags. When checkAll is set, every other flag is ignored except
 * checkBlocked, which still decides whether blocked and trashed rows are excluded.
 */
package br.com.jalbevo.parceiros.refactor.models;

import java.io.Serializable;

public class StatusClassClientsIndication implements Serializable {

    private static final long serialVersionUID = -1L;

    private boolean checkAll;
    private boolean checkLeads;
    private boolean checkTrials;
    private boolean checkClients;
    private boolean checkContacted;
    private boolean checkBlocked;

    public StatusClassClientsIndication() {}


    public StatusClassClientsIndication(boolean checkAll, boolean checkLeads, boolean checkTrials,
                                        boolean checkClients, boolean checkContacted, boolean checkBlocked) {
        this.checkAll = checkAll;
        this.checkLeads = checkLeads;
        this.checkTrials = checkTrials;
        this.checkClients = checkClients;
        this.checkContacted = checkContacted;
        this.checkBlocked = checkBlocked;
    }

    public void setCheckAll(boolean checkAll) {
        this.checkAll = checkAll;
    }

    public void setCheckBlocked(boolean checkBlocked) {
        this.checkBlocked = checkBlocked;
    }

    public void setCheckClients(boolean checkClients) {
        this.checkClients = checkClients;
    }

    public void setCheckContacted(boolean checkContacted) {
        this.checkContacted = checkContacted;
    }

    public void setCheckLeads(boolean checkLeads) {
        this.checkLeads = checkLeads;
    }

    public void setCheckTrials(boolean checkTrials) {
        this.checkTrials = checkTrials;
    }

    public boolean isCheckAll() {
        return checkAll;
    }

    public boolean isCheckLeads() {
        return checkLeads;
    }

    public boolean isCheckTrials() {
        return checkTrials;
    }

    public boolean isCheckClients() {
        return checkClients;
    }

    public boolean isCheckContacted() {
        return checkContacted;
    }

    public boolean isCheckBlocked() {
        return checkBlocked;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Default exclusion of the 'bloqueado' and 'lixeira' statuses. Both strings are blanked
        // whenever checkBlocked is set, so selecting blocked clients also lifts the exclusion.
        String statusNotIn = "status not in('bloqueado','lixeira')";
        String statusNotInPrefix = "status not in('bloqueado','lixeira') and";

        // With checkAll true the builder stays empty, so the result is the bare exclusion, or an
        // empty string when checkBlocked is also true.
        if(checkAll) {
            builder.append("");
            if(checkBlocked){
                statusNotInPrefix = "";
                statusNotIn = "";
            }
        }else{
            if (checkLeads) {
                builder.append("'lead'");
            }

            if (checkTrials) {
                // Each later status checks whether the builder is still empty to decide whether it
                // needs a leading comma. This keeps the list in the fixed order lead, trial,
                // cliente, contatado, then bloqueado and lixeira.
                if(builder.toString().isEmpty()) {
                    builder.append("'trial'");
                } else {
                    builder.append(",'trial'");
                }
            }

            if (checkClients) {
                if(builder.toString().isEmpty()) {
                    builder.append("'cliente'");
                } else {
                    builder.append(",'cliente'");
                }
            }

            if (checkContacted) {
                if(builder.toString().isEmpty()){
                    builder.append("'contatado'");
                } else {
                    builder.append(",'contatado'");
                }
            }

            if (checkBlocked) {
                if(builder.toString().isEmpty()) {
                    builder.append("'bloqueado','lixeira'");
                } else {
                    builder.append(",'bloqueado','lixeira'");
                }
                statusNotInPrefix = "";
                statusNotIn = "";
            }
        }

        // Example: leads and trials with checkAll false give "status not in('bloqueado','lixeira')
        // and status in('lead','trial')". Blocked alone gives " status in('bloqueado','lixeira')",
        // with a leading space left by the concatenation. No flags at all give the bare exclusion.
        if(builder.toString().equals("")){
            if(!statusNotIn.equals("")) {
                return statusNotIn;
            }else{
                return "";
            }
        }else{
            return statusNotInPrefix + " status in(" + builder.toString() + ")";
        }

    }
}
