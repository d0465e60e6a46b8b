/*
 * Keeps a produtos_ref configuration record through StorIO. A put inserts or updates the record.
 * The select reads rows for a fixed idEmpresa value and returns the first one, or a new ProdutoRef
 * when none exists. The delete clears the whole table.
 */
package br.com.jalbevo.parceiros.db;

import br.com.jalbevo.parceiros.model.ProdutoRef;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;
import com.pushtorefresh.storio3.sqlite.queries.RawQuery;

import java.util.List;

public class ProdutoRefRepository {

    private StorIOSQLite db;

    public ProdutoRefRepository(StorIOSQLite db) {
        this.db = db;
    }

    public void insertOrUpdateProdutosConfig(ProdutoRef config) {
        db.put().object(config)
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Never returns null. With no matching row a fresh ProdutoRef comes back, and with several
     * matching rows the first is used.
     */
    public ProdutoRef selectProdutosConfig() {
        List<ProdutoRef> list = db.get().listOfObjects(ProdutoRef.class)
                .withQuery(RawQuery.builder()
                        .query("SELECT * FROM produtos_ref WHERE idEmpresa = 1234")
                        .build())
                .prepare()
                .executeAsBlocking();

        if (list == null || list.size() == 0) {
            return new ProdutoRef();
        } else {
            return list.get(0);
        }
    }

    /**
     * Deletes every produtos_ref row, not only the one selectProdutosConfig reads.
     */
    public void deleteProdutosConfig() {
        db.delete()
                .byQuery(DeleteQuery.builder().table("produtos_ref").build())
                .prepare()
                .executeAsBlocking();
    }

}
