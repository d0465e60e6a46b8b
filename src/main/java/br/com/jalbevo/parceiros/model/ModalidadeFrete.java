/*
 * Immutable pairing of a freight-mode name with its integer code. toString returns only the name,
 * or null when the name is null, so anything that renders the object as text shows just the name.
 */
package br.com.jalbevo.parceiros.model;

import java.io.Serializable;

public class ModalidadeFrete implements Serializable{

	private static final long serialVersionUID = -3404214806983782057L;
	private String nome_modalidade;
	private Integer codigo_modalidade;
	
	public String getNome_modalidade() {
		return nome_modalidade;
	}
	public Integer getCodigo_modalidade() {
		return codigo_modalidade;
	}
	public ModalidadeFrete(String nomeModalidade, Integer codigoModalidade) {
		super();
		this.nome_modalidade = nomeModalidade;
		this.codigo_modalidade = codigoModalidade;
	}
	
	@Override
	public String toString() {
		return nome_modalidade;
	}
}
