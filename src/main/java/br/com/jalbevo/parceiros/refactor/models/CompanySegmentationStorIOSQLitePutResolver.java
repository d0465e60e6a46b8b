/*
 * Tells StorIO how to write a CompanySegmentation. StorIO's default put updates the row matched by
 * the update query when one exists and otherwise runs the insert with the same content values.
 * Both queries name the segmentations table, and rows are matched by _id.
 */
package br.com.jalbevo.parceiros.refactor.models;

import android.content.ContentValues;

import com.pushtorefresh.storio3.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio3.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio3.sqlite.queries.UpdateQuery;

public class CompanySegmentationStorIOSQLitePutResolver extends DefaultPutResolver<CompanySegmentation> {
    @Override
    public InsertQuery mapToInsertQuery(CompanySegmentation object) {
        return InsertQuery.builder()
                .table(CompanySegmentationTable.NAME)
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(CompanySegmentation object) {
        // Matches on _id, so an object that carries the id of an existing row overwrites all of
        // that row's columns.
        return UpdateQuery.builder()
                .table(CompanySegmentationTable.NAME)
                .where(CompanySegmentationTable.ID_COLUMN + " = ?")
                .whereArgs(object.id)
                .build();
    }

    @Override
    public ContentValues mapToContentValues(CompanySegmentation object) {
        // The capacity of 13 equals the number of puts below; tem_pacote_usuario is not among
        // them.
        ContentValues contentValues = new ContentValues(13);

        // A null id is written as NULL, and on insert SQLite then assigns the next rowid because
        // _id is INTEGER PRIMARY KEY.
        contentValues.put(CompanySegmentationTable.ID_COLUMN, object.id);
        contentValues.put(CompanySegmentationTable.PROSPECTO_COLUMN, object.prospecto);
        contentValues.put(CompanySegmentationTable.CERTIFICADOEXPIRACAO_COLUMN, object.certificado_expiracao);
        contentValues.put(CompanySegmentationTable.RESPONSAVELEMPRESA_COLUMN, object.responsavel_empresa);
        contentValues.put(CompanySegmentationTable.IDEMPRESA_COLUMN, object.id_empresa);
        contentValues.put(CompanySegmentationTable.RAMOATIVIDADE_COLUMN, object.ramo_atividade);
        contentValues.put(CompanySegmentationTable.TIPOEMPRESA_COLUMN, object.tipo_empresa);
        contentValues.put(CompanySegmentationTable.QTDFUNCIONARIOS_COLUMN, object.qtd_funcionarios);
        contentValues.put(CompanySegmentationTable.QTDNOTAS_COLUMN, object.qtd_notas);
        contentValues.put(CompanySegmentationTable.NOMEPLANO_COLUMN, object.nome_plano);
        contentValues.put(CompanySegmentationTable.VALORPLANO_COLUMN, object.valor_plano);
        // The Boolean goes into the INTEGER column, which the get resolver reads back with 1
        // meaning true; a null stays NULL.
        contentValues.put(CompanySegmentationTable.TEMCERTIFICADO_COLUMN, object.tem_certificado);
        contentValues.put(CompanySegmentationTable.SERVICOS_COLUMN, object.servicos);

        return contentValues;
    }
}
