/*
 * Turns the current cursor row of the segmentations table into a new CompanySegmentation. Each
 * column is looked up by name, so the column order of the query does not matter, and text columns
 * are copied as they are, with a NULL arriving as null.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.database.Cursor;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.operations.get.DefaultGetResolver;

public class CompanySegmentationStorIOSQLiteGetResolver extends DefaultGetResolver<CompanySegmentation> {

    @Override
    public CompanySegmentation mapFromCursor(StorIOSQLite storIOSQLite, Cursor cursor) {
        CompanySegmentation object = new CompanySegmentation();

        // The null check keeps a NULL _id as a null Long instead of whatever getLong yields for
        // NULL.
        if (!cursor.isNull(cursor.getColumnIndex(CompanySegmentationTable.ID_COLUMN)))
            object.id = cursor.getLong(cursor.getColumnIndex(CompanySegmentationTable.ID_COLUMN));
        object.prospecto = cursor.getString(cursor.getColumnIndex(CompanySegmentationTable.PROSPECTO_COLUMN));
        object.certificado_expiracao = cursor.getString(cursor.getColumnIndex(CompanySegmentationTable.CERTIFICADOEXPIRACAO_COLUMN));
        object.responsavel_empresa = cursor.getString(cursor.getColumnIndex(CompanySegmentationTable.RESPONSAVELEMPRESA_COLUMN));
        object.id_empresa = cursor.getString(cursor.getColumnIndex(CompanySegmentationTable.IDEMPRESA_COLUMN));
        object.ramo_atividade = cursor.getString(cursor.getColumnIndex(CompanySegmentationTable.RAMOATIVIDADE_COLUMN));
        object.tipo_empresa = cursor.getString(cursor.getColumnIndex(CompanySegmentationTable.TIPOEMPRESA_COLUMN));
        object.qtd_funcionarios = cursor.getString(cursor.getColumnIndex(CompanySegmentationTable.QTDFUNCIONARIOS_COLUMN));
        object.qtd_notas = cursor.getString(cursor.getColumnIndex(CompanySegmentationTable.QTDNOTAS_COLUMN));
        object.nome_plano = cursor.getString(cursor.getColumnIndex(CompanySegmentationTable.NOMEPLANO_COLUMN));
        object.valor_plano = cursor.getString(cursor.getColumnIndex(CompanySegmentationTable.VALORPLANO_COLUMN));
        // The flag is stored as an integer: 1 becomes true, any other stored number becomes false,
        // and NULL leaves the field null, so all three states survive a round trip through the put
        // resolver.
        if (!cursor.isNull(cursor.getColumnIndex(CompanySegmentationTable.TEMCERTIFICADO_COLUMN)))
            object.tem_certificado = cursor.getInt(cursor.getColumnIndex(CompanySegmentationTable.TEMCERTIFICADO_COLUMN)) == 1;
        object.servicos = cursor.getString(cursor.getColumnIndex(CompanySegmentationTable.SERVICOS_COLUMN));
        // tem_pacote_usuario has no column, so it stays null on every object built here.
        return object;
    }
}
