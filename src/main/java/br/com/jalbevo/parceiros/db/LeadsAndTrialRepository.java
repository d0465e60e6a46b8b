/*
 * Reads and deletes rows of the leads_and_trial_holder table. Reads look up a row by a sync_id key
 * built from a year, a month and a type.
 */
package br.com.jalbevo.parceiros.db;

import br.com.jalbevo.parceiros.dto.LeadsAndTrialClientsDto;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;
import com.pushtorefresh.storio3.sqlite.queries.Query;

import java.util.List;

public class LeadsAndTrialRepository {
    private StorIOSQLite db;

    public LeadsAndTrialRepository(StorIOSQLite db) {
        this.db = db;
    }

    /**
     * Builds the key by joining the decimal digits of ano, mes and tipo as text, then parsing the
     * result: ano 7, mes 3, tipo 1 gives 731. A key beyond int range throws NumberFormatException.
     * Returns total_clientes of the first match, or 0.0 when nothing matches.
     */
    public Double queryLeadsBySyncIdBuilded(int ano, int mes, int tipo){
        String mId = "";

        Integer id = Integer.valueOf(mId+ano+mes+tipo);

        Query query = Query.builder()
                .table("leads_and_trial_holder")
                .where("sync_id = ?")
                .whereArgs(id)
                .build();

        List<LeadsAndTrialClientsDto> result = db.get().listOfObjects(LeadsAndTrialClientsDto.class)
                .withQuery(query).prepare()
                .executeAsBlocking();

        if(result != null && result.size() > 0){
            return result.get(0).total_clientes;
        }else{
            return 0.0;
        }

    }

    /**
     * Deletes every row of one tipo in a transaction through StorIO's low-level API. Any exception
     * is printed and swallowed, so the caller gets no signal of failure.
     */
    public void deleteByType(int type){
        try {
            db.lowLevel().beginTransaction();
            try {
                DeleteQuery query = DeleteQuery.builder().table("leads_and_trial_holder").where("tipo = ?").whereArgs(type).build();
                db.lowLevel().delete(query);
                db.lowLevel().setTransactionSuccessful();
            } finally {
                db.lowLevel().endTransaction();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
