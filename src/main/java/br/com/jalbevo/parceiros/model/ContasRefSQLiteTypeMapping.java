/*
 * Bundles the put, get and delete resolvers for ContasRef into the single type mapping that StorIO
 * uses for that class.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class ContasRefSQLiteTypeMapping extends SQLiteTypeMapping<ContasRef>{

	public ContasRefSQLiteTypeMapping() {
		super(new ContasRefStorIOSQLitePutResolver(), new ContasRefStorIOSQLiteGetResolver(), new ContasRefStorIOSQLiteDeleteResolver());
		
	}

}
