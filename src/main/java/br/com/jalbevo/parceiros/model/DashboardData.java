/*
 * A plain holder of dashboard totals in public mutable fields, with no logic. The sales and order
 * totals are float, while the cash, revenue and balance values are double.
 */
package br.com.jalbevo.parceiros.model;

public class DashboardData {
    public double currentBalance;
    public double totalExpenses;
    public float totalVendasOS;
    public float totalPedidosEmAberto;
    public float totalPedidosFaturados;
    public float totalOSEmAberto;
    public float totalOSFaturados;
    public double initialCash;
    public double totalRevenue;
    public double totalRevenueGeneral;
    public double totalExepensesGeneral;
    public double balance;
}
