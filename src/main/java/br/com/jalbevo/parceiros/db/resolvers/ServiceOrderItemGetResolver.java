/*
 * Hands service order item mapping entirely to the generated resolver; the override adds nothing,
 * so its result is the superclass result.
 */
package br.com.jalbevo.parceiros.db.resolvers;

import android.database.Cursor;

import br.com.jalbevo.parceiros.refactor.models.ServiceOrderItem;
import br.com.jalbevo.parceiros.refactor.models.ServiceOrderItemStorIOSQLiteGetResolver;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;

public class ServiceOrderItemGetResolver extends ServiceOrderItemStorIOSQLiteGetResolver {
    @Override
    public ServiceOrderItem mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {
        final ServiceOrderItem soi = super.mapFromCursor(storIOSQLite, cursor);
        return soi;
    }
}
