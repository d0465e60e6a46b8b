/*
 * Reads and clears the dashboard table, which is handled as a single Dashboard object through
 * StorIOSQLite.
 */
package br.com.jalbevo.parceiros.db;

import br.com.jalbevo.parceiros.refactor.models.Dashboard;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.DeleteQuery;
import com.pushtorefresh.storio3.sqlite.queries.Query;

public class DashboardRepository {
    private StorIOSQLite db;

    public DashboardRepository(StorIOSQLite db) {
        this.db = db;
    }

    /**
     * No filter is applied, so StorIO maps the first row it gets back; the result is null when the
     * table is empty.
     */
    public Dashboard queryDashboardData(){
        Query query = Query.builder().table("dashboard").whereArgs().build();

        Dashboard dashboard = this.db.get().object(Dashboard.class).withQuery(query).prepare().executeAsBlocking();

        return dashboard;
    }

    /**
     * Deletes every dashboard row, because no where clause is set.
     */
    public void deleteAll() {
        DeleteQuery query = DeleteQuery.builder()
                .table("dashboard")
                .build();

        db.delete()
                .byQuery(query)
                .prepare()
                .executeAsBlocking();
    }
}
