/*
 * Writes a batch of synced models into one SQLite table, inserting new rows and updating existing
 * ones inside a single transaction. Subclasses supply the SQL, the parameter binding, the deletion
 * flag and the sync id. The resolver maps a sync id to a local row id, and that result chooses
 * between insert and update. The hooks run after each write with the affected row id. The three
 * store methods differ only in how an existing row is found and in what they return.
 */
package br.com.jalbevo.parceiros.refactor.sync.handlers;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.jalbevo.parceiros.dto.ClientsIndicationDto;
import br.com.jalbevo.parceiros.refactor.sync.util.EntityIdResolver;

import java.util.List;

public abstract class SimpleDatabaseHandler<T> {

	private EntityIdResolver<Integer> resolver;
	private SQLiteDatabase db;
	
	
	public SimpleDatabaseHandler(SQLiteDatabase db, EntityIdResolver<Integer> resolver) {
		this.resolver = resolver;
		this.db = db;
	}
	
	public void store(List<T> elements) {

         // Both statements are compiled once and reused for every model by rebinding. They are
         // closed in the finally block after the transaction ends.
         SQLiteStatement statementInsert =  db.compileStatement(getInsertQuery());
         SQLiteStatement statementUpdate =  db.compileStatement(getUpdateQuery());
         
         
		
			try {
				db.beginTransaction();
				for(T model : elements)  {
					 // A null result means no local row has this sync id, so the model is a
					 // candidate for insert.
					 Long localId = resolver.getLocalId(getSyncId(model));
					 
					 if(localId == null) {
                         // A deleted model with no local row is skipped. A deleted model that
                         // already has a row still goes through the update path, so its deletion
                         // state is written by bindStatement rather than removing the row.
                         if(isDeleted(model)) continue;
						 bindStatement(model, statementInsert);
                         onValueInserted(statementInsert.executeInsert(), model);
					 }
					 else {

						 bindStatement(model, statementUpdate);
						 // The local id is bound after bindStatement at the subclass's index,
						 // which must be the WHERE placeholder after all column placeholders. For
						 // example, the shipping company handler binds 1 to 20 and returns 21.
						 statementUpdate.bindLong(getUpdateSelectionIdIndex(), localId);
                         statementUpdate.execute();

                         onValueUpdated(localId, model);
					 }
				}
				// If any model throws, this line is never reached, and endTransaction rolls back
				// every row of the batch.
				db.setTransactionSuccessful();
			}
			finally {
				db.endTransaction();
				statementInsert.close();
				statementUpdate.close();
			}	
	}
    
	/**
	 * Here a match is found through findExistingRow instead of the resolver, and the update SQL
	 * is compiled per model. With the default overrides, every model that is not deleted is
	 * inserted. As in store, a failure rolls back the whole batch and is thrown to the caller.
	 */
	public void customStore(List<T> elements) {

	       SQLiteStatement statementInsert =  db.compileStatement(getInsertQuery());
	        
	         
			
		        try {
		                db.beginTransaction();
		                for(T model : elements)  {
		                        ClientsIndicationDto existingRow = findExistingRow(model);
		                        	                         
		                         if(existingRow == null) {
		                                 if(isDeleted(model)) continue;
		                                 bindStatement(model, statementInsert);
		                                 onValueInserted(statementInsert.executeInsert(), model);
		                         }
		                         else {
		                        	 // The update SQL may differ per model, so it is compiled here
		                        	 // and closed in the inner finally even when binding or
		                        	 // execution fails.
		                        	 SQLiteStatement statementUpdate=  db.compileStatement(getUpdateQueryCustom(model));
		                        	 try {
		                                 bindStatement(model, statementUpdate);
		                                 statementUpdate.bindLong(getUpdateSelectionIdIndex(), existingRow.id);
		                                 statementUpdate.execute();
		                                 onValueUpdated(existingRow.id, model);
		                        	 } finally {
		                        		 statementUpdate.close();
		                        	 }
		                         }
		                }
		                db.setTransactionSuccessful();
		        } catch ( Exception e) {
					e.printStackTrace();
					throw e;
				}
		        finally {
		                db.endTransaction();
		                statementInsert.close();
		        }       
	}
	
	
	/**
	 * Same flow as store, but it returns how many inserts ran. Updates and skipped deleted models
	 * are not counted. For example, one new model, one existing model and one new deleted model
	 * return 1.
	 */
	public int storeWithCounter(List<T> elements){
		int counter = 0;
        SQLiteStatement statementInsert =  db.compileStatement(getInsertQuery());
        SQLiteStatement statementUpdate =  db.compileStatement(getUpdateQuery());
        
        
		
			try {
				db.beginTransaction();
				for(T model : elements)  {
					 Long localId = resolver.getLocalId(getSyncId(model));
					 
					 if(localId == null) {
						 if(isDeleted(model)) continue;
						 bindStatement(model, statementInsert);
						 // If executeInsert throws, the exception propagates, so a partial count
						 // is never returned.
						 counter ++;
						 onValueInserted(statementInsert.executeInsert(), model);
					 }
					 else {

						 bindStatement(model, statementUpdate);
						 statementUpdate.bindLong(getUpdateSelectionIdIndex(), localId);
						 statementUpdate.execute();

						 onValueUpdated(localId, model);
					 }
				}
				db.setTransactionSuccessful();
			}
			finally {
				db.endTransaction();
				statementInsert.close();
				statementUpdate.close();
			}	
		
		return counter;
	}
	
	protected abstract String getUpdateQuery();
	protected abstract String getInsertQuery();
	
	protected abstract boolean isDeleted(T model);
	protected abstract Integer getSyncId(T model);
	
	
	protected abstract void bindStatement(T model, SQLiteStatement statement);
	/**
	 * This is the 1-based parameter index of the row id in the update query.
	 */
	protected abstract int getUpdateSelectionIdIndex();
	
	/**
	 * Both hooks run inside the open transaction, before it is committed.
	 */
	protected void onValueInserted(long rowId, T model) {};
	protected void onValueUpdated(long rowId, T model) {};
    
	/**
	 * The default returns null. customStore only calls this when findExistingRow returns a row,
	 * which the default never does.
	 */
	public String getUpdateQueryCustom(T model) {
		return null;
	}
    
	/**
	 * Returning null makes customStore treat the model as new.
	 */
	public ClientsIndicationDto findExistingRow(T model) {
		return null;
	}
    
}
