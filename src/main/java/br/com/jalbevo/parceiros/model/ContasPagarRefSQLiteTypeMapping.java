/*
 * Groups the three ContasPagarRef resolvers so that StorIOSQLite, once given this mapping, uses
 * them for put, get and delete.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class ContasPagarRefSQLiteTypeMapping extends SQLiteTypeMapping<ContasPagarRef> {
    public ContasPagarRefSQLiteTypeMapping() {
        super(new ContasPagarRefStorIOSQLitePutResolver(),
                new ContasPagarRefStorIOSQLiteGetResolver(),
                new ContasPagarRefStorIOSQLiteDeleteResolver());
    }
}
