/*
 * Bundles the put, get and delete resolvers for leads_and_trial_holder into one StorIO type
 * mapping, so a StorIOSQLite registered with it can store, read and remove LeadsAndTrialClientsDto
 * rows.
 */
package br.com.jalbevo.parceiros.dto;

import com.pushtorefresh.storio3.sqlite.SQLiteTypeMapping;

public class LeadsAndTrialClientsDtoSQLiteTypeMapping extends SQLiteTypeMapping<LeadsAndTrialClientsDto> {
    public LeadsAndTrialClientsDtoSQLiteTypeMapping() {
        super(new LeadsAndTrialClientsDtoStorIOSQLitePutResolver(),
                new LeadsAndTrialClientsDtoStorIOSQLiteGetResolver(),
                new LeadsAndTrialClientsDtoStorIOSQLiteDeleteResolver());
    }
}
