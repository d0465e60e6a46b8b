/*
 * Bundles the put, get and delete resolvers for ClientesRef, so a StorIOSQLite instance given this
 * mapping uses them for that type.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class ClientesRefSQLiteTypeMapping extends SQLiteTypeMapping<ClientesRef> {
    public ClientesRefSQLiteTypeMapping() {
        super(new ClientesRefStorIOSQLitePutResolver(),
                new ClientesRefStorIOSQLiteGetResolver(),
                new ClientesRefStorIOSQLiteDeleteResolver());
    }
}
