/*
 * Models a bank account that is both a Jackson JSON target and a StorIO SQLite row in the
 * bank_accounts table. JSON keys arrive through the annotated setters, while the resolvers in this
 * package read and write the public fields directly. The server id in syncId decides alreadySync,
 * and the local id alone decides equality and hashing.
 */
package br.com.jalbevo.parceiros.refactor.models;

import br.com.jalbevo.parceiros.refactor.sync.handlers.StringToBooleanDeserializer;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;

@StorIOSQLiteType(table = BankAccountTable.NAME)
public class BankAccount implements Serializable {

    private static final long serialVersionUID = -9119762624665254166L;

    /**
     * Meant for comparison with status; nothing in this class checks that status holds one of
     * these two values.
     */
    public static final String STATUS_ACTIVE = "Ativo";
    public static final String STATUS_INACTIVE = "Inativo";

    /**
     * Local SQLite key; a null value marks an account with no local row and makes equals fall back
     * to identity.
     */
    @StorIOSQLiteColumn(key = true, name = BankAccountTable.ID_COLUMN)
    public Long id;

    @JsonProperty("id_banco_cad")
    @StorIOSQLiteColumn(name = BankAccountTable.SYNC_ID_COLUMN)
    public Integer syncId;

    @JsonProperty("nome_banco_cad")
    @StorIOSQLiteColumn(name = BankAccountTable.NAME_COLUMN)
    public String name;

    @JsonProperty("numero_banco")
    @StorIOSQLiteColumn(name = BankAccountTable.BANK_ID_COLUMN)
    public String bankId;

    /**
     * A float keeps only about seven significant digits, so a balance such as 1234567.89 cannot be
     * held to the cent.
     */
    @JsonProperty("saldo_inicial")
    @StorIOSQLiteColumn(name = BankAccountTable.INITIAL_BALANCE_COLUMN)
    public float initialBalance;

    @JsonProperty("saldo_inicial_data")
    @StorIOSQLiteColumn(name = BankAccountTable.INITIAL_BALANCE_DATE_COLUMN)
    public String initialBalanceDate;

    @JsonProperty("status_banco")
    @StorIOSQLiteColumn(name = BankAccountTable.STATUS_COLUMN)
    public String status;

    /**
     * Stored as an integer column and read back as true only when that integer is 1.
     */
    @StorIOSQLiteColumn(name = BankAccountTable.SYNC_COLUMN)
    public boolean sync;

    /**
     * The JSON value goes through StringToBooleanDeserializer rather than Jackson's default
     * boolean handling.
     */
    @JsonProperty("lixeira")
    @JsonDeserialize(using = StringToBooleanDeserializer.class)
    @StorIOSQLiteColumn(name = BankAccountTable.DELETED_COLUMN)
    public boolean deleted;

    /**
     * Jackson prefers an annotated setter over the same-named field when deserializing, so logic
     * added to these setters runs for incoming JSON.
     */
    @JsonProperty("id_banco_cad")
    public void setSyncId(Integer syncId) {
        this.syncId = syncId;
    }

    @JsonProperty("nome_banco_cad")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("numero_banco")
    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    @JsonProperty("saldo_inicial")
    public void setInitialBalance(float initialBalance) {
        this.initialBalance = initialBalance;
    }

    @JsonProperty("saldo_inicial_data")
    public void setInitialBalanceDate(String initialBalanceDate) {
        this.initialBalanceDate = initialBalanceDate;
    }

    @JsonProperty("status_banco")
    public void setStatus(String status) {
        this.status = status;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    @JsonProperty("lixeira")
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public Integer getSyncId() {
        return syncId;
    }

    public String getName() {
        return name;
    }

    public String getBankId() {
        return bankId;
    }

    public float getInitialBalance() {
        return initialBalance;
    }

    public String getInitialBalanceDate() {
        return initialBalanceDate;
    }

    public String getStatus() {
        return status;
    }

    public boolean isSync() {
        return sync;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * Returns name unchanged, so an account without a name yields null.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * True only for a positive server id: null or 0 gives false, 7 gives true, and a negative id
     * also counts as not synced.
     */
    public boolean alreadySync() {
        return syncId != null && syncId > 0;
    }

    /**
     * Equality uses the local row id alone. An account not saved yet equals only itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        return o instanceof BankAccount && this.id != null && this.id.equals(((BankAccount) o).id);
    }

    /**
     * Identity hash while id is null; setting id later changes the hash, so set it before putting
     * the account into a hash set or map.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : super.hashCode();
    }
}
