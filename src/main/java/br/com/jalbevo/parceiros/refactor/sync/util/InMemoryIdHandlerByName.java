/*
 * Reads every row's _id and name from a table once, in the constructor, and then answers name
 * lookups from a HashMap. Rows added or renamed afterwards are not seen until a new instance is
 * built.
 */
package br.com.jalbevo.parceiros.refactor.sync.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.Map;

public class InMemoryIdHandlerByName extends EntityIdResolver<String> {

	private Map<String, Long> idMap;
	
	public InMemoryIdHandlerByName(SQLiteDatabase db, String table) {
		this.idMap =  createIdMap(db, table);
	}
	
	@Override
	public Long getLocalId(String name) {
		return idMap.get(name);
	}
	
	private Map<String, Long> createIdMap(SQLiteDatabase db, String table) {
		Map<String, Long> idMap = new HashMap<String, Long>();
		
		Cursor c = db.query(
				table, 
				new String[] {BaseColumns._ID, "name" }, 
				null, 
				null, 
				null,
				null,
				null);
		
		while(c.moveToNext()) {
			long id = c.getLong(0);
			String name = c.getString(1);
			// Duplicate names keep whichever row the cursor returns last, and the query sets no
			// order. A null name is stored under the null key.
			idMap.put(name, id);
		}

		
		c.close();
		
		return idMap;
	}

}
