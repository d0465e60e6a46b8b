/*
 * Holds one monthly total row, stored in the leads_and_trial_holder table through StorIO
 * annotations and filled from JSON by Jackson. The date field has no column; compareTo rebuilds it
 * from ano and mes and uses it to sort rows newest month first, with id as the tie-breaker.
 */
package br.com.jalbevo.parceiros.dto;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

@StorIOSQLiteType(table = "leads_and_trial_holder")
public class LeadsAndTrialClientsDto implements Comparable<LeadsAndTrialClientsDto> {

    @StorIOSQLiteColumn(name = "_id", key = true)
    public Long id;
    @StorIOSQLiteColumn(name = "sync_id")
    public Integer build_id;
    /**
     * Jackson fills this field from whichever of the four aliased keys appears, so all four totals
     * land in the same total_clientes column.
     */
    @StorIOSQLiteColumn(name = "total_clientes")
    @JsonAlias({ "total_clientes", "total_trials", "total_leads", "total_contatados" })
    public Double total_clientes;
    @StorIOSQLiteColumn(name = "mes")
    @JsonProperty(value = "mes")
    public Integer mes;
    @StorIOSQLiteColumn(name = "ano")
    @JsonProperty(value = "ano")
    public Integer ano;
    @StorIOSQLiteColumn(name = "tipo")
    public Integer type;
    /**
     * This field has no column annotation, so it is never persisted, and compareTo overwrites it
     * on both objects.
     */
    public String date;


    public LeadsAndTrialClientsDto() {
    }

    @JsonProperty(value = "ano")
    public void setAno(Integer ano) { this.ano = ano; }
    /**
     * The JSON key sync_id feeds build_id, matching the column name rather than the field name.
     */
    @JsonProperty(value = "sync_id")
    public void setBuild_id(Integer build_id) { this.build_id = build_id; }
    public void setDate(String date) { this.date = date; }
    public void setId(Long id) { this.id = id; }
    @JsonProperty(value = "mes")
    public void setMes(Integer mes) { this.mes = mes; }
    public void setTotal_clientes(Double total_clientes) { this.total_clientes = total_clientes; }
    public void setType(Integer type) { this.type = type; }

    public Long getId() {
        return id;
    }
    public Integer getBuild_id() {
        return build_id;
    }
    public Double getTotal_clientes() {
        return total_clientes;
    }
    public Integer getMes() {
        return mes;
    }
    public Integer getAno() {
        return ano;
    }
    public Integer getType() {
        return type;
    }
    public String getDate() {
        return date;
    }

    @Override
    public int compareTo(LeadsAndTrialClientsDto other) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM", new Locale("PT", "BR"));
        // This is a side effect on both objects: year and month are joined by a dash without zero
        // padding, so month 3 ends in -3, which yyyy-MM still parses. A null ano or mes produces
        // text starting or ending in null, which fails to parse and lands in the catch.
        other.date = other.ano + "-" + other.mes;
        this.date = this.ano + "-" + this.mes;

        try {

            // Comparing other against this gives the newest month first; rows in the same month
            // are ordered by id, larger first, and need a non-null id on the argument.
            if (dateFormat.parse(other.date).compareTo(dateFormat.parse(this.date)) == 0) {
                return other.getId().compareTo(this.id);
            } else {
                return dateFormat.parse(other.date).compareTo(dateFormat.parse(this.date));
            }

        } catch (ParseException e) {
            // On a parse failure the exception is printed and the two rows count as equal.
            e.printStackTrace();
        }

        return 0;
    }
}
