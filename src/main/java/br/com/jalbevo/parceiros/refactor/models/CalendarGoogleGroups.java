/*
 * Describes one agenda_calendar row with two sets of annotations. Jackson's @JsonProperty names
 * tie fields to keys of a JSON payload, and StorIO's @StorIOSQLiteColumn names tie them to table
 * columns, so an object read from JSON can be stored by the CalendarGoogleGroups resolvers. Those
 * resolvers repeat the column names as literals, so renaming a column here needs matching edits
 * there.
 */
package br.com.jalbevo.parceiros.refactor.models;

import br.com.jalbevo.parceiros.refactor.sync.handlers.StringToBooleanDeserializer;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;

@StorIOSQLiteType(table = "agenda_calendar")
public class CalendarGoogleGroups implements Serializable {
    private static final long serialVersionUID = -884514577651624323L;

    /**
     * The local key is stored in _id and is the column the update and delete queries match on; the
     * remote id goes to sync_id through syncId.
     */
    @StorIOSQLiteColumn(key = true, name = "_id")
    public Long id;

    @JsonProperty("id")
    @StorIOSQLiteColumn(name = "sync_id")
    public Integer syncId;

    @JsonProperty("id_empresa")
    @StorIOSQLiteColumn(name = "id_empresa")
    public Integer id_empresa;

    @JsonProperty("id_usuario")
    @StorIOSQLiteColumn(name = "id_usuario")
    public Integer id_usuario;

    @JsonProperty("id_calendario_gc")
    @StorIOSQLiteColumn(name = "id_calendario_gc")
    public String id_calendario_gc;

    @JsonProperty("visivel")
    @StorIOSQLiteColumn(name = "visivel")
    public boolean visivel;

    @JsonProperty("data_cadastro")
    @StorIOSQLiteColumn(name = "data_cadastro")
    public String data_cadastro;

    @JsonProperty("ultima_sincronizacao")
    @StorIOSQLiteColumn(name = "ultima_sincronizacao")
    public String ultima_sincronizacao;

    /**
     * The JSON lixeira key is read through StringToBooleanDeserializer rather than Jackson's
     * default boolean handling, and it is stored in the deleted column.
     */
    @JsonProperty("lixeira")
    @JsonDeserialize(using = StringToBooleanDeserializer.class)
    @StorIOSQLiteColumn(name = "deleted")
    public boolean deleted;
}
