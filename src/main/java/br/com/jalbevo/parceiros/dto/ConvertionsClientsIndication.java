/*
 * Represents one element of the JSON "conversoes" array, a conversion and its date kept as
 * strings. ClientsIndicationDto reads both fields directly when it flattens the array into a
 * single JSON string.
 */
package br.com.jalbevo.parceiros.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ConvertionsClientsIndication {

  @JsonProperty("conversao")
  public String conversao;

  @JsonProperty("data_conversao")
  public String data_conversao;

  @JsonProperty("conversao")
  public void setConversao(String conversao) {this.conversao = conversao;}

  @JsonProperty("data_conversao")
  public void setData_conversao(String data_conversao) {this.data_conversao = data_conversao;}

  public String getConversao() {return conversao;}

  public String getData_conversao() {return data_conversao;}
}
