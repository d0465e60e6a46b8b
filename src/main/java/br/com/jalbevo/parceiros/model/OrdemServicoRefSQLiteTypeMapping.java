/*
 * Groups the put, get and delete resolvers for OrdemServicoRef into a single mapping, so that
 * StorIO, once it is registered, knows how to store, read and remove these objects.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class OrdemServicoRefSQLiteTypeMapping extends SQLiteTypeMapping<OrdemServicoRef> {

    public OrdemServicoRefSQLiteTypeMapping() {
        super(
                new OrdemServicoRefStorIOSQLitePutResolver(),
                new OrdemServicoRefStorIOSQLiteGetResolver(),
                new OrdemServicoRefStorIOSQLiteDeleteResolver()
        );
    }
}
