/*
 * Holds one client indication record that Jackson fills from JSON and StorIO stores as a row of
 * ClientsIndicationDtoTable. Each field is bound to a column, and every field except id and
 * conversoes is bound directly to a JSON key of the same name. The JSON "conversoes" array is not
 * kept as objects: setTypePag flattens it into a single JSON string, and that string is what is
 * stored, read back and exposed by getConversoes.
 */
package br.com.jalbevo.parceiros.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteColumn;
import com.pushtorefresh.storio3.sqlite.annotations.StorIOSQLiteType;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@StorIOSQLiteType(table = ClientsIndicationDtoTable.NAME)
public class ClientsIndicationDto implements Serializable {

  /**
   * The local key column; the delete and update resolvers match rows on this value.
   */
  @StorIOSQLiteColumn(name = ClientsIndicationDtoTable.ID_COLUMN, key = true)
  public Long id;

  @StorIOSQLiteColumn(name = ClientsIndicationDtoTable.IDLEAD_COLUMN)
  @JsonProperty("id_lead")
  public Integer id_lead;
  
  @StorIOSQLiteColumn(name = ClientsIndicationDtoTable.IDEMPRESA_COLUMN)
  @JsonProperty("id_empresa")
  public Integer id_empresa;
  
  @StorIOSQLiteColumn(name = ClientsIndicationDtoTable.RESPONSAVEL_COLUMN)
  @JsonProperty("responsavel")
  public String responsavel;
  
  @StorIOSQLiteColumn(name = ClientsIndicationDtoTable.TELEFONE_COLUMN)
  @JsonProperty("telefone")
  public String telefone;
  
  @StorIOSQLiteColumn(name = ClientsIndicationDtoTable.EMAIL_COLUMN)
  @JsonProperty("email")
  public String email;
  
  @StorIOSQLiteColumn(name = ClientsIndicationDtoTable.DATAMODIFICACAO_COLUMN)
  @JsonProperty("data_modificacao")
  public String data_modificacao;
  
  @StorIOSQLiteColumn(name = ClientsIndicationDtoTable.DATACADLEAD_COLUMN)
  @JsonProperty("data_cad_lead")
  public String data_cad_lead;

  @StorIOSQLiteColumn(name = ClientsIndicationDtoTable.DATACADEMPRESA_COLUMN)
  @JsonProperty("data_cad_empresa")
  public String data_cad_empresa;

  @StorIOSQLiteColumn(name = ClientsIndicationDtoTable.STATUS_COLUMN)
  @JsonProperty("status")
  public String status;

  @StorIOSQLiteColumn(name = ClientsIndicationDtoTable.USUARIO_COLUMN)
  @JsonProperty("usuario")
  public String usuario;

  /**
   * Holds the flattened JSON text, not the array. Jackson reaches it only through setTypePag's
   * annotation, and the SQLite mapping reads and writes the string as is.
   */
  @StorIOSQLiteColumn(name = ClientsIndicationDtoTable.CONVERSOES_COLUMN)
  public String conversoes;

  @JsonProperty("data_cad_empresa")
  public void setData_cad_empresa(String data_cad_empresa) {
    this.data_cad_empresa = data_cad_empresa;
  }
  
  @JsonProperty("data_cad_lead")
  public void setData_cad_lead(String data_cad_lead) {
    this.data_cad_lead = data_cad_lead;
  }

  @JsonProperty("data_modificacao")
  public void setData_modificacao(String data_modificacao) {
    this.data_modificacao = data_modificacao;
  }
  
  @JsonProperty("email")
  public void setEmail(String email) {
    this.email = email;
  }
  
  public void setId(Long id) {
    this.id = id;
  }
  
  @JsonProperty("id_empresa")
  public void setId_empresa(Integer id_empresa) {
    this.id_empresa = id_empresa;   
  }
  
  @JsonProperty("id_lead")
  public void setId_lead(Integer id_lead) {
    this.id_lead = id_lead;
  }
  
  @JsonProperty("responsavel")
  public void setResponsavel(String responsavel) {
    this.responsavel = responsavel;
  }
  
  @JsonProperty("status")
  public void setStatus(String status) {
    this.status = status;
  }
  
  @JsonProperty("telefone")
  public void setTelefone(String telefone) {
    this.telefone = telefone;
  }
  
  @JsonProperty("usuario")
  public void setUsuario(String usuario) {
    this.usuario = usuario;
  }

  public Long getId() {
    return id;
  }
  
  public Integer getId_lead() {
    return id_lead;
  }
  
  public Integer getId_empresa() {
    return id_empresa;
  }
  
  public String getResponsavel() {
    return responsavel;
  }

  public String getTelefone() {
    return telefone;
  }
  
  public String getEmail() {
    return email;
  }

  public String getData_modificacao() {
    return data_modificacao;
  }
  
  public String getData_cad_lead() {
    return data_cad_lead;
  }

  public String getData_cad_empresa() {
    return data_cad_empresa;
  }

  public String getStatus() {
    return status;
  }

  public String getUsuario() {
    return usuario;
  }

  public String getConversoes() {
    return conversoes;
  }

  /**
   * Takes text that is already flattened, as the get resolver supplies it, with no parsing.
   */
  public void setConversoes(String conversoes) {this.conversoes = conversoes;}

  /**
   * Jackson hands the "conversoes" array here. Two entries become
   * {"conversoes":[{"conversao":..,"data_conversao":..},{..}]}, and an empty array becomes
   * {"conversoes":[]}. A null array leaves the field null.
   */
  @JsonProperty("conversoes")
  public void setTypePag(final ConvertionsClientsIndication[] conversoes) {
    if (conversoes == null) {
      this.conversoes = null;
      return;
    }
    // First, convert it to a JSON list of objects
    JSONArray jsonArray = new JSONArray();
    JSONObject jsonObject = new JSONObject();
    try {
      // Elements are serialized in array order, so the stored string keeps the server's order.
      for (ConvertionsClientsIndication convertions: conversoes) {
        jsonArray.put(serialize(convertions));
      }
      // Wrap them
      jsonObject.put("conversoes", jsonArray);
      // Stringify
      this.conversoes = jsonObject.toString();
    } catch (JSONException e) {
      // The field is assigned only after wrapping succeeds, so on a JSONException it keeps its
      // previous value.
      e.printStackTrace();
    }
  }

  private static JSONObject serialize(final ConvertionsClientsIndication convertion) throws JSONException {
    JSONObject jsonObj = new JSONObject();
    // A null value makes org.json leave that key out of the object instead of writing null.
    jsonObj.put("conversao", convertion.conversao);
    jsonObj.put("data_conversao", convertion.data_conversao);
    return jsonObj;
  }
}
