/*
 * Models a revenue or expense category that arrives from the server as JSON and is stored as a row
 * of financial_categories through StorIO. Like Extrato, it keeps the local key id apart from the
 * server key syncId, and equals and hashCode depend on id only.
 */
package br.com.jalbevo.parceiros.refactor.models;

import br.com.jalbevo.parceiros.refactor.sync.handlers.StringToBooleanDeserializer;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;

@StorIOSQLiteType(table = FinancialCategoryTable.NAME)
public class FinancialCategory implements Serializable {

    private static final long serialVersionUID = 880559660174217194L;

    /**
     * Expected values of type; nothing in this class checks them.
     */
    public final static String TYPE_REVENUE = "Receita";
    public final static String TYPE_EXPENSE = "Despesa";

    @StorIOSQLiteColumn(key = true, name = FinancialCategoryTable.ID_COLUMN)
    public Long id;

    @JsonProperty("id_categoria")
    @StorIOSQLiteColumn(name = FinancialCategoryTable.SYNC_ID_COLUMN)
    public Integer syncId;

    @JsonProperty("tipo_categoria")
    @StorIOSQLiteColumn(name = FinancialCategoryTable.TYPE_COLUMN)
    public String type;

    @JsonProperty("desc_categoria")
    @StorIOSQLiteColumn(name = FinancialCategoryTable.NAME_COLUMN)
    public String name;

    @JsonProperty("lixeira")
    @JsonDeserialize(using = StringToBooleanDeserializer.class)
    @StorIOSQLiteColumn(name = FinancialCategoryTable.DELETED_COLUMN)
    public boolean deleted;

    /**
     * Returns the name, so wherever a category is shown as text the name appears; a null name
     * gives null.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Only a positive server id counts as synced: null, 0 or -5 give false, and 12 gives true.
     */
    public boolean alreadySync() {
        return syncId != null && syncId > 0;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof FinancialCategory && id != null && id.equals(((FinancialCategory) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : super.hashCode();
    }
}
