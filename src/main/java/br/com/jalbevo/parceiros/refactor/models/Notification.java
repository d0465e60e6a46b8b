/*
 * Holds one notification for StorIO, whose annotations map each field to a column named in
 * NotificationTable. Unlike Invoice it carries no JSON names, so any JSON binding goes by field
 * and setter names, with the two flags converted by StringToBooleanDeserializer. Its server id is
 * a string stored as TEXT. The local id is the primary key used in the resolvers' where clauses,
 * and it is the only field that equals and hashCode consider.
 */
package br.com.jalbevo.parceiros.refactor.models;

import br.com.jalbevo.parceiros.refactor.sync.handlers.StringToBooleanDeserializer;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;

@StorIOSQLiteType(table = NotificationTable.NAME)
public class Notification implements Serializable {
    /**
     * The serial version has the same value as Invoice's; serialized notifications stay readable
     * only while it is unchanged.
     */
    private static final long serialVersionUID = 5215780838984305242L;

    /**
     * Local primary key, null until inserted, and the sole where argument for update and delete.
     */
    @StorIOSQLiteColumn(name = NotificationTable.ID_COLUMN, key = true)
    public Long id;

    /**
     * Text rather than a number and stored in a TEXT column, so a server id is kept exactly as
     * given.
     */
    @StorIOSQLiteColumn(name = NotificationTable.SYNC_ID_COLUMN)
    public String syncId;

    @StorIOSQLiteColumn(name = NotificationTable.TITULONOTIFICACAO_COLUMN)
    public String titulo_notificacao;

    @StorIOSQLiteColumn(name = NotificationTable.CONTEUDONOTIFICACAO_COLUMN)
    public String conteudo_notificacao;

    @StorIOSQLiteColumn(name = NotificationTable.ORIGEMNOTIFICACAO_COLUMN)
    public String origem_notificacao;

    @StorIOSQLiteColumn(name = NotificationTable.DATARECEBIMENTO_COLUMN)
    public String data_recebimento;

    @StorIOSQLiteColumn(name = NotificationTable.DATAABERTURA_COLUMN)
    public String data_abertura;

    @StorIOSQLiteColumn(name = NotificationTable.EXTRACONTENT_COLUMN)
    public String extra_content;

    /**
     * Stored as an integer and read back as true only when the column holds 1.
     */
    @StorIOSQLiteColumn(name = NotificationTable.VISUALIZADA_COLUMN)
    @JsonDeserialize(using = StringToBooleanDeserializer.class)
    public boolean visualizada;

    /**
     * Persisted in the column named deleted, not lixeira, so raw SQL must use
     * NotificationTable.LIXEIRA_COLUMN.
     */
    @StorIOSQLiteColumn(name = NotificationTable.LIXEIRA_COLUMN)
    @JsonDeserialize(using = StringToBooleanDeserializer.class)
    public boolean lixeira;

    /**
     * The empty constructor lets the get resolver and Jackson build the object and then fill its
     * fields.
     */
    public Notification() { }

    public void setConteudo_notificacao(String conteudo_notificacao) {
        this.conteudo_notificacao = conteudo_notificacao;
    }

    public void setData_abertura(String data_abertura) {
        this.data_abertura = data_abertura;
    }

    public void setData_recebimento(String data_recebimento) {
        this.data_recebimento = data_recebimento;
    }

    public void setExtra_content(String extra_content) {
        this.extra_content = extra_content;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLixeira(boolean lixeira) {
        this.lixeira = lixeira;
    }

    public void setOrigem_notificacao(String origem_notificacao) {
        this.origem_notificacao = origem_notificacao;
    }

    public void setSyncId(String sync_id) {
        this.syncId = sync_id;
    }

    public void setTitulo_notificacao(String titulo_notificacao) {
        this.titulo_notificacao = titulo_notificacao;
    }

    public void setVisualizada(boolean visualizada) {
        this.visualizada = visualizada;
    }

    public Long getId() {
        return id;
    }

    public String getSyncId() {
        return syncId;
    }

    public String getTitulo_notificacao() {
        return titulo_notificacao;
    }

    public String getConteudo_notificacao() {
        return conteudo_notificacao;
    }

    public String getOrigem_notificacao() {
        return origem_notificacao;
    }

    public String getData_recebimento() {
        return data_recebimento;
    }

    public String getData_abertura() {
        return data_abertura;
    }

    public String getExtra_content() {
        return extra_content;
    }

    public boolean isVisualizada() {
        return visualizada;
    }

    public boolean isLixeira() {
        return lixeira;
    }

    /**
     * Equality rests on the local row id alone. An instance whose id is null equals only itself.
     */
    @Override
    public boolean equals(Object obj) {
        return this == obj || ((obj instanceof Notification) && id != null && id.equals(((Notification) obj).id));
    }

    /**
     * Consistent with equals; with a null id it uses the identity hash, so assigning an id later
     * changes the hash of an instance already held in a hashed collection.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : super.hashCode();
    }
}
