/*
 * Holds one company segmentation record that Jackson fills from JSON and StorIO stores as a row of
 * CompanySegmentationTable. Each persisted field has both a JSON name and a column name, and the
 * two are the same for every field, so a value parsed from JSON lands unchanged in the column of
 * that name. Counts, dates and prices are kept as text, and tem_certificado is a nullable Boolean.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;

@StorIOSQLiteType(table = CompanySegmentationTable.NAME)
public class CompanySegmentation implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Local row key with no JSON name, so it is null after parsing unless set elsewhere; the
     * update and delete queries match rows on this _id column.
     */
    @StorIOSQLiteColumn(name = CompanySegmentationTable.ID_COLUMN, key = true)
    public Long id;
    @JsonProperty("prospecto")
    @StorIOSQLiteColumn(name = CompanySegmentationTable.PROSPECTO_COLUMN)
    public String prospecto;
    @JsonProperty("certificado_expiracao")
    @StorIOSQLiteColumn(name = CompanySegmentationTable.CERTIFICADOEXPIRACAO_COLUMN)
    public String certificado_expiracao;
    @JsonProperty("responsavel_empresa")
    @StorIOSQLiteColumn(name = CompanySegmentationTable.RESPONSAVELEMPRESA_COLUMN)
    public String responsavel_empresa;
    @JsonProperty("id_empresa")
    @StorIOSQLiteColumn(name = CompanySegmentationTable.IDEMPRESA_COLUMN)
    public String id_empresa;
    @JsonProperty("ramo_atividade")
    @StorIOSQLiteColumn(name = CompanySegmentationTable.RAMOATIVIDADE_COLUMN)
    public String ramo_atividade;
    @JsonProperty("tipo_empresa")
    @StorIOSQLiteColumn(name = CompanySegmentationTable.TIPOEMPRESA_COLUMN)
    public String tipo_empresa;
    @JsonProperty("qtd_funcionarios")
    @StorIOSQLiteColumn(name = CompanySegmentationTable.QTDFUNCIONARIOS_COLUMN)
    public String qtd_funcionarios;
    @JsonProperty("qtd_notas")
    @StorIOSQLiteColumn(name = CompanySegmentationTable.QTDNOTAS_COLUMN)
    public String qtd_notas;
    @JsonProperty("nome_plano")
    @StorIOSQLiteColumn(name = CompanySegmentationTable.NOMEPLANO_COLUMN)
    public String nome_plano;
    @JsonProperty("valor_plano")
    @StorIOSQLiteColumn(name = CompanySegmentationTable.VALORPLANO_COLUMN)
    public String valor_plano;
    @JsonProperty("tem_certificado")
    @StorIOSQLiteColumn(name = CompanySegmentationTable.TEMCERTIFICADO_COLUMN)
    public Boolean tem_certificado;
    @JsonProperty("servicos")
    @StorIOSQLiteColumn(name = CompanySegmentationTable.SERVICOS_COLUMN)
    public String servicos;

    /**
     * Has neither a JSON nor a column annotation, so none of the segmentation resolvers writes or
     * reads it.
     */
    public Boolean tem_pacote_usuario;


}
