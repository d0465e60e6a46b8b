/*
 * Holds one message per data area and turns the stored state into a single text through toString.
 * Each of the twenty-one areas has a plain String field whose setter overwrites it, and fourteen
 * areas also have a request setter that adds method text to a StringBuilder created on first use,
 * skipping text already present. toString checks the areas in a fixed priority and reports only
 * the first non-null message, adding the recorded methods when that area has any. Setters may be
 * called in any order; only the state when toString runs decides the result.
 */
package br.com.jalbevo.parceiros.model;

public class ErrorMessageHandler {

    /**
     * Message for the clientes area. Null means no message; a non-null value is reported only when
     * none of the seven areas checked before it is set.
     */
    private String clientes;

    /**
     * Stays null until the first setClientesRequest call. After that, no method here clears it; it
     * is only appended to.
     */
    private StringBuilder clientesRequest;

    private String listaPreco;

    private String produtos;

    private StringBuilder produtosRequest;

    private String events;

    private StringBuilder eventsRequest;

    private String pedidos;

    private StringBuilder pedidosRequest;

    private String orcamentos;

    private StringBuilder orcamentosRequest;

    private String OS;

    private StringBuilder OSRequest;

    private StringBuilder listaPrecoRequest;

    private String transportadora;

    private StringBuilder transportadoraRequest;

    private String condicaoDePagamento;

    private StringBuilder condicaoDePagamentoRequest;

    private String categorias;

    private String centroDeCusto;

    private StringBuilder centroDeCustoRequest;

    private String bancos;

    private StringBuilder bancosRequest;

    /**
     * Like categorias, agendas, companyUsers, segmentacao, faturas and extrato, this area has no
     * request builder, so toString returns its text as is.
     */
    private String perfil;

    private String agendas;

    private String companyUsers;

    private String contasReceber;

    private StringBuilder contasReceberRequest;

    /**
     * Only setContasPagar writes this, and always with the same fixed text, so no setter can clear
     * it once it is set.
     */
    private String contasPagar;

    private StringBuilder contasPagarRequest;

    private String listaPrecoProdutos;

    private StringBuilder listaPrecoProdutosRequest;

    private String segmentacao;

    private String faturas;

    private String extrato;

    // Returns the first message set; for request-tracked messages the recorded methods are appended.
    @Override
    public String toString() {


        // The seven areas without request builders come first and outrank all the others. For
        // example, with both perfil and clientes set, only perfil's text comes back and the
        // clientes methods are not shown.
        if(categorias != null){
            return categorias;
        }
        if(perfil != null){
            return perfil;
        }
        if(companyUsers != null){
            return companyUsers;
        }
        if(agendas != null){
            return agendas;
        }
        if(extrato != null){
            return extrato;
        }
        if(segmentacao != null){
            return segmentacao;
        }
        if(faturas != null){
            return faturas;
        }
        // From here on the areas form one else-if chain, so at most one of them is reported. A
        // request builder whose area message is null is never shown, even if it holds methods.
        if(clientes != null){
            if(clientesRequest != null){
                // The fields keep their text, so each call gives the same message. Example:
                // clientes "X" with requests "GET" and "POST" gives "X Métodos :GETPOST".
                return clientes + " Métodos :"+clientesRequest.toString();
            }

            // With no request recorded, the bare message is returned without the " Métodos :"
            // suffix.
            return clientes;
        }else if(produtos != null){
            if(produtosRequest != null){
                return produtos + " Métodos :"+produtosRequest.toString();
            }
            return produtos;
        }else if(pedidos != null){
            if(pedidosRequest != null){
                return pedidos + " Métodos :"+pedidosRequest.toString();
            }
            return pedidos;
        }else if(orcamentos != null){
            if(orcamentosRequest != null){
                return orcamentos + " Métodos :"+orcamentosRequest.toString();
            }
            return orcamentos;
        }else if(OS != null){
            if(OSRequest != null){
                return OS + " Métodos :"+OSRequest.toString();
            }
            return OS;
        }else if(bancos != null){
            if(bancosRequest != null){
                return bancos + " Métodos :"+bancosRequest.toString();
            }
            return bancos;

        }else if(contasReceber != null){
            if(contasReceberRequest != null){
                return contasReceber + " Métodos :"+contasReceberRequest.toString();
            }
            return contasReceber;

        }else if(contasPagar != null){
            // contasPagar can only be non-null after setContasPagar, so its text is fixed; only
            // the method list that follows can change.
            if(contasPagarRequest != null){
                return contasPagar + " Métodos :"+contasPagarRequest.toString();
            }
            return contasPagar;

        }else if(listaPreco != null){
            if(listaPrecoRequest != null){
                return listaPreco + " Métodos :"+listaPrecoRequest.toString();
            }
            return listaPreco;

        }else if(listaPrecoProdutos != null){
            if(listaPrecoProdutosRequest != null){
                return listaPrecoProdutos + " Métodos :"+listaPrecoProdutosRequest.toString();
            }
            return listaPrecoProdutos;
        }else if(centroDeCusto != null){
            if(centroDeCustoRequest != null){
                return centroDeCusto + " Métodos :"+centroDeCustoRequest.toString();
            }
            return centroDeCusto;
        }else if(events != null){
            if(eventsRequest != null){
                return events + " Métodos :"+eventsRequest.toString();
            }
            return events;
        }else if(condicaoDePagamento != null){
            if(condicaoDePagamentoRequest != null){
                return condicaoDePagamento + " Métodos :"+condicaoDePagamentoRequest.toString();
            }
            return condicaoDePagamento;
        }else if(transportadora != null){
            if(transportadoraRequest != null){
                return transportadora + " Métodos :"+transportadoraRequest.toString();
            }
            return transportadora;
        }else{
            // When no area has a message, the result is an empty string, so toString never returns
            // null.
            return "";
        }




    }

    /**
     * Overwrites any earlier message. Passing null takes clientes out of the toString choice, but
     * any recorded requests are kept for a later message.
     */
    public void setClientes(String clientes) {
        this.clientes = clientes;
    }

    public String getClientes() {
        return clientes;
    }

    /**
     * Records method text without repeats and without a separator. For example, calls with GET,
     * POST and GET leave GETPOST, and a later call with PO is skipped because GETPOST already
     * contains it as a substring.
     */
    public void setClientesRequest(String clientesRequest) {
        // Creating the builder on first use lets toString treat null as "no requests recorded".
        if(this.clientesRequest == null){
            this.clientesRequest = new StringBuilder();
            // On this first call a null argument appends the text null. On later calls,
            // contains(null) throws NullPointerException.
            this.clientesRequest.append(clientesRequest);
        }else if(!this.clientesRequest.toString().contains(clientesRequest)){
            this.clientesRequest.append(clientesRequest);
        }
    }

    public void setListaPreco(String listaPreco) {
        this.listaPreco = listaPreco;
    }

    public void setProdutos(String produtos) {
        this.produtos = produtos;
    }

    public String getProdutos() {
        return produtos;
    }

    /**
     * Same accumulate-without-repeats rule as setClientesRequest, kept separately for produtos.
     */
    public void setProdutosRequest(String produtosRequest) {
        if(this.produtosRequest == null){
            this.produtosRequest = new StringBuilder();
            this.produtosRequest.append(produtosRequest);
        }else if(!this.produtosRequest.toString().contains(produtosRequest)){
            this.produtosRequest.append(produtosRequest);
        }



    }

    public String getEvents() {
        return events;
    }

    public void setEvents(String events) {
        this.events = events;
    }

    /**
     * events requests use the same substring check. Because there is no separator, values that
     * overlap other recorded text are dropped.
     */
    public void setEventsRequest(String eventsRequest) {
        if(this.eventsRequest == null){
            this.eventsRequest = new StringBuilder();
            this.eventsRequest.append(eventsRequest);
        }else if(!this.eventsRequest.toString().contains(eventsRequest)){
            this.eventsRequest.append(eventsRequest);
        }
    }

    public String getPedidos() {
        return pedidos;
    }

    public void setPedidos(String pedidos) {
        this.pedidos = pedidos;
    }

    /**
     * Same rule for pedidos. The builder is created on the first call and only grows after that.
     */
    public void setPedidosRequest(String pedidosRequest) {
        if(this.pedidosRequest == null){
            this.pedidosRequest = new StringBuilder();
            this.pedidosRequest.append(pedidosRequest);
        }else if(!this.pedidosRequest.toString().contains(pedidosRequest)){
            this.pedidosRequest.append(pedidosRequest);
        }
    }

    public String getOrcamentos() {
        return orcamentos;
    }

    public void setOrcamentos(String orcamentos) {
        this.orcamentos = orcamentos;
    }

    /**
     * Same rule for orcamentos. Its text shows only when no higher-ranked area has a message.
     */
    public void setOrcamentosRequest(String orcamentosRequest) {
        if(this.orcamentosRequest == null){
            this.orcamentosRequest = new StringBuilder();
            this.orcamentosRequest.append(orcamentosRequest);
        }else if(!this.orcamentosRequest.toString().contains(orcamentosRequest)){
            this.orcamentosRequest.append(orcamentosRequest);
        }
    }

    public void setOS(String OS) {
        this.OS = OS;
    }

    public void setCentroDeCusto(String centroDeCusto) {
        this.centroDeCusto = centroDeCusto;
    }

    /**
     * Same rule for OS requests, which are shown only alongside a non-null OS message.
     */
    public void setOSRequest(String OSRequest) {
        if(this.OSRequest == null){
            this.OSRequest = new StringBuilder();
            this.OSRequest.append(OSRequest);
        }else if(!this.OSRequest.toString().contains(OSRequest)){
            this.OSRequest.append(OSRequest);
        }
    }

    /**
     * Same rule for listaPreco. Note that setListaPrecoProdutosRequest fills a separate builder.
     */
    public void setListaPrecoRequest(String listaPrecoRequest) {
        if(this.listaPrecoRequest == null){
            this.listaPrecoRequest = new StringBuilder();
            this.listaPrecoRequest.append(listaPrecoRequest);
        }else if(!this.listaPrecoRequest.toString().contains(listaPrecoRequest)){
            this.listaPrecoRequest.append(listaPrecoRequest);
        }



    }

    /**
     * Same rule for transportadora, the last area toString checks before returning the empty
     * string.
     */
    public void setTransportadoraRequest(String transportadoraRequest) {
        if(this.transportadoraRequest == null){
            this.transportadoraRequest = new StringBuilder();
            this.transportadoraRequest.append(transportadoraRequest);
        }else if(!this.transportadoraRequest.toString().contains(transportadoraRequest)){
            this.transportadoraRequest.append(transportadoraRequest);
        }

    }

    public void setCondicaoDePagamentoRequest(String condicaoDePagamentoRequest) {
        if(this.condicaoDePagamentoRequest == null){
            this.condicaoDePagamentoRequest = new StringBuilder();
            this.condicaoDePagamentoRequest.append(condicaoDePagamentoRequest);
        }else if(!this.condicaoDePagamentoRequest.toString().contains(condicaoDePagamentoRequest)){
            this.condicaoDePagamentoRequest.append(condicaoDePagamentoRequest);
        }
    }

    /**
     * Same rule for centroDeCusto requests.
     */
    public void setCentroDeCustoRequest(String centroDeCustoRequest) {
        if(this.centroDeCustoRequest == null){
            this.centroDeCustoRequest = new StringBuilder();
            this.centroDeCustoRequest.append(centroDeCustoRequest);
        }else if(!this.centroDeCustoRequest.toString().contains(centroDeCustoRequest)){
            this.centroDeCustoRequest.append(centroDeCustoRequest);
        }
    }

    public String getTransportadora() {
        return transportadora;
    }

    public void setTransportadora(String transportadora) {
        this.transportadora = transportadora;
    }

    public void setCategorias(String categorias) {
        this.categorias = categorias;
    }

    public void setBancos(String bancos) {
        this.bancos = bancos;
    }

    /**
     * Same rule for bancos requests.
     */
    public void setBancosRequest(String bancosRequest){
        if(this.bancosRequest == null){
            this.bancosRequest = new StringBuilder();
            this.bancosRequest.append(bancosRequest);
        }else if(!this.bancosRequest.toString().contains(bancosRequest)){
            this.bancosRequest.append(bancosRequest);
        }

    }

    public void setPerfil(String perfil) {
        this.perfil = perfil;
    }

    public void setAgendas(String agendas) {
        this.agendas = agendas;
    }

    public void setCompanyUsers(String companyUsers) {
        this.companyUsers = companyUsers;
    }

    public void setCondicaoDePagamento(String condicaoDePagamento) {
        this.condicaoDePagamento = condicaoDePagamento;
    }

    public void setContasReceber(String contasReceber) {
        this.contasReceber = contasReceber;
    }

    public void setListaPrecoProdutos(String listaPrecoProdutos) {
        this.listaPrecoProdutos = listaPrecoProdutos;
    }

    /**
     * Same rule for contasReceber requests.
     */
    public void setContasReceberRequest(String contasReceberRequest) {
        if(this.contasReceberRequest == null){
            this.contasReceberRequest = new StringBuilder();
            this.contasReceberRequest.append(contasReceberRequest);
        }else if(!this.contasReceberRequest.toString().contains(contasReceberRequest)){
            this.contasReceberRequest.append(contasReceberRequest);
        }
    }

    public void setListaPrecoProdutosRequest(String listaPrecoProdutosRequest) {
        if(this.listaPrecoProdutosRequest == null){
            this.listaPrecoProdutosRequest = new StringBuilder();
            this.listaPrecoProdutosRequest.append(listaPrecoProdutosRequest);
        }else if(!this.listaPrecoProdutosRequest.toString().contains(listaPrecoProdutosRequest)){
            this.listaPrecoProdutosRequest.append(listaPrecoProdutosRequest);
        }
    }

    /**
     * Takes no argument and always stores the same fixed message. Any text a caller supplies for
     * this area can reach toString only through setContasPagarRequest.
     */
    public void setContasPagar() {
        this.contasPagar = "Erro ao sincronizar contas a pagar";
    }


    /**
     * Same rule for contasPagar requests. They appear only after setContasPagar has been called.
     */
    public void setContasPagarRequest(String contasPagarRequest) {
        if(this.contasPagarRequest == null){
            this.contasPagarRequest = new StringBuilder();
            this.contasPagarRequest.append(contasPagarRequest);
        }else if(!this.contasPagarRequest.toString().contains(contasPagarRequest)){
            this.contasPagarRequest.append(contasPagarRequest);
        }
    }

    public String getSegmentacao() {
        return segmentacao;
    }

    public void setSegmentacao(String segmentacao) {
        this.segmentacao = segmentacao;
    }

    public String getFaturas() {
        return faturas;
    }

    public void setFaturas(String faturas) {
        this.faturas = faturas;
    }

    public String getExtrato() {
        return extrato;
    }

    /**
     * extrato outranks every area that has a request builder, so setting it hides their messages.
     */
    public void setExtrato(String extrato) {
        this.extrato = extrato;
    }
}
