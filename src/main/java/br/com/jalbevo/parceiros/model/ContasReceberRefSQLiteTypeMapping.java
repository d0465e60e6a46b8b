/*
 * Bundles the put, get and delete resolvers for ContasReceberRef into the one type mapping that
 * StorIO uses for that class.
 */
package br.com.jalbevo.parceiros.model;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class ContasReceberRefSQLiteTypeMapping extends SQLiteTypeMapping<ContasReceberRef>{

	public ContasReceberRefSQLiteTypeMapping() {
		super(new ContasReceberRefStorIOSQLitePutResolver(), new ContasReceberRefStorIOSQLiteGetResolver(), new ContasReceberRefStorIOSQLiteDeleteResolver());
		
	}

}
