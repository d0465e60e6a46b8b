/*
 * Represents a company user that Jackson fills from JSON through the annotated setters and that
 * StorIO stores in CompanyUsersTable. The server id arrives as id_usuario and is kept as syncId,
 * the trash flag arrives as lixeira through StringToBooleanDeserializer, and id is the local row
 * key. selected lives only in memory, and equality and hashing rest on id alone.
 */
package br.com.jalbevo.parceiros.refactor.models;

import br.com.jalbevo.parceiros.refactor.sync.handlers.StringToBooleanDeserializer;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;

@StorIOSQLiteType(table = CompanyUsersTable.NAME)
public class CompanyUsers implements Serializable {

    /**
     * Local row key: the generated resolvers match updates and deletes on it, while
     * CompanyUserPutResolverCustom matches on syncId instead.
     */
    @StorIOSQLiteColumn(name = CompanyUsersTable.ID_COLUMN, key = true)
    public Long id;
    @JsonProperty("id_usuario")
    @StorIOSQLiteColumn(name = CompanyUsersTable.SYNC_ID_COLUMN)
    public Integer syncId;
    @JsonProperty("nome_usuario")
    @StorIOSQLiteColumn(name = CompanyUsersTable.NOMEUSUARIO_COLUMN)
    public String nome_usuario;
    @JsonProperty("email_usuario")
    @StorIOSQLiteColumn(name = CompanyUsersTable.EMAILUSUARIO_COLUMN)
    public String email_usuario;
    @JsonProperty("tipo_usuario")
    @StorIOSQLiteColumn(name = CompanyUsersTable.TIPOUSUARIO_COLUMN)
    public String tipo_usuario;
    /**
     * Has no column annotation, so the put resolvers never write it and an object loaded by the
     * get resolver always has it false.
     */
    public boolean selected;
    /**
     * Stored in an INTEGER column that the get resolver reads as true for 1 and false for any
     * other number, so unlike the wrapper fields it has no null state.
     */
    @JsonProperty("lixeira")
    @StorIOSQLiteColumn(name = CompanyUsersTable.DELETED_COLUMN)
    @JsonDeserialize(using = StringToBooleanDeserializer.class)
    public boolean deleted;

    @JsonProperty("lixeira")
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    @JsonProperty("email_usuario")
    public void setEmail_usuario(String email_usuario) {
        this.email_usuario = email_usuario;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @JsonProperty("nome_usuario")
    public void setNome_usuario(String nome_usuario) {
        this.nome_usuario = nome_usuario;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @JsonProperty("id_usuario")
    public void setSyncId(Integer syncId) {
        this.syncId = syncId;
    }

    @JsonProperty("tipo_usuario")
    public void setTipo_usuario(String tipo_usuario) {
        this.tipo_usuario = tipo_usuario;
    }

    public CompanyUsers() {

    }

    public CompanyUsers(Long id, Integer syncId, String nome_usuario, String email_usuario, String tipo_usuario, boolean selected, boolean deleted) {
        this.id = id;
        this.syncId = syncId;
        this.nome_usuario = nome_usuario;
        this.email_usuario = email_usuario;
        this.tipo_usuario = tipo_usuario;
        this.selected = selected;
        this.deleted = deleted;
    }

    public Long getId() {
        return id;
    }

    public Integer getSyncId() {
        return syncId;
    }

    public String getNome_usuario() {
        return nome_usuario;
    }

    public String getEmail_usuario() {
        return email_usuario;
    }

    public String getTipo_usuario() {
        return tipo_usuario;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * Only the local id decides equality; an object whose id is not set equals only itself.
     */
    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof CompanyUsers && id != null && id.equals(((CompanyUsers) o).id);
    }

    @Override
    public int hashCode() {
        // Falls back to the identity hash when id is null, which matches equals. Once id is set
        // the hash changes, so an object should not be held in a hash set or map while its id is
        // being assigned.
        return id != null ? id.hashCode() : super.hashCode();
    }
}
