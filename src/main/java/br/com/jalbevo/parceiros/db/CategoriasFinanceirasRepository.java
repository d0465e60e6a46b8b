/*
 * Stores and reads the categorias_financeiras_ref configuration through StorIO. The reader takes
 * the rows for a fixed idEmpresa value and falls back to a new, empty CategoriasFinanceirasRef, so
 * callers never receive null.
 */
package br.com.jalbevo.parceiros.db;

import br.com.jalbevo.parceiros.model.CategoriasFinanceirasRef;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.RawQuery;

import java.util.List;

public class CategoriasFinanceirasRepository {

    private StorIOSQLite db;

    public CategoriasFinanceirasRepository(StorIOSQLite db) {
        this.db = db;
    }

    /**
     * Blocking put with no explicit resolver, so it relies on the type mapping registered for
     * CategoriasFinanceirasRef.
     */
    public void insertOrUpdateCategoriasFinanceiras(CategoriasFinanceirasRef categoriasFinanceiras) {
        db.put()
                .object(categoriasFinanceiras)
                .prepare()
                .executeAsBlocking();
    }

    public CategoriasFinanceirasRef selectCategoriasFinanceirasConfig() {
        List<CategoriasFinanceirasRef> categoriasFinanceirasRefList = db.get()
                .listOfObjects(CategoriasFinanceirasRef.class)
                .withQuery(RawQuery.builder().query("SELECT * FROM categorias_financeiras_ref WHERE idEmpresa = 1234").build())
                .prepare()
                .executeAsBlocking();

        // When several rows match, only the first one, in the order SQLite returns them, is used.
        if (categoriasFinanceirasRefList != null && categoriasFinanceirasRefList.size() == 0) {
            return new CategoriasFinanceirasRef();
        }

        return categoriasFinanceirasRefList != null ? categoriasFinanceirasRefList.get(0) : new CategoriasFinanceirasRef();
    }
}
