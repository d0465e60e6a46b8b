/*
 * Registers the client put, get and delete resolvers together as one StorIO mapping for Client.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class ClientSQLiteTypeMapping extends SQLiteTypeMapping<Client> {
    public ClientSQLiteTypeMapping() {
        super(new ClientStorIOSQLitePutResolver(),
                new ClientStorIOSQLiteGetResolver(),
                new ClientStorIOSQLiteDeleteResolver()
        );
    }
}
