/*
 * Reads every row's _id and sync_id from a table once, in the constructor, and then answers sync
 * id lookups from a HashMap. Rows inserted later are not seen, so a resolver must be rebuilt
 * before the next batch.
 */
package br.com.jalbevo.parceiros.refactor.sync.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.Map;

public class InMemoryIdResolver extends EntityIdResolver<Integer> {

	private Map<Integer, Long> idMap;
	
		public InMemoryIdResolver(SQLiteDatabase db, String table,String suffix) {
			this.idMap =  createIdMap(db, table, suffix);
		}
		
		public InMemoryIdResolver(SQLiteDatabase db, String table) {
			this.idMap =  createIdMap(db, table,"");
		}
		
		@Override
		public Long getLocalId(Integer syncId) {
			// An unknown sync id returns null, which makes the batch writer insert the model.
			return idMap.get(syncId);
		}
		
		private Map<Integer, Long> createIdMap(SQLiteDatabase db, String table, String suffix) {
			Map<Integer, Long> idMap = new HashMap<Integer, Long>();
			
			Cursor c = db.query(
					table, 
					suffix.equals("") ? new String[] {BaseColumns._ID, "sync_id" } : new String[] {BaseColumns._ID, "sync_id" }, 
					null, 
					null, 
					null,
					null,
					null);
			
			while(c.moveToNext()) {
				long id = c.getLong(0);
				int syncId = c.getInt(1);
				// If two rows share a sync_id, the later cursor row overwrites the earlier one,
				// and the query sets no order.
				idMap.put(syncId, id);
			}

			
			c.close();
			
			return idMap;
		}

	}
