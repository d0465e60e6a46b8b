/*
 * Maps an estimate row through the generated resolver, then gives it an empty item list and a
 * Client stub that holds only the client_id value.
 */
package br.com.jalbevo.parceiros.db.resolvers;

import android.database.Cursor;

import br.com.jalbevo.parceiros.refactor.models.Client;
import br.com.jalbevo.parceiros.refactor.models.Estimate;
import br.com.jalbevo.parceiros.refactor.models.EstimateStorIOSQLiteGetResolver;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;

import java.util.ArrayList;

public class FullEstimateGetResolver extends EstimateStorIOSQLiteGetResolver {
    @Override
    public Estimate mapFromCursor(StorIOSQLite storioSQLite, Cursor cursor) {
        final Estimate estimate = super.mapFromCursor(storioSQLite, cursor);
        // Items are not read from this row; the empty list lets later code add to it without a
        // null check.
        estimate.estimateItems = new ArrayList<>();
        estimate.client = new Client();
        estimate.client.id = cursor.getLong(cursor.getColumnIndex("client_id"));
        return estimate;
    }
}
