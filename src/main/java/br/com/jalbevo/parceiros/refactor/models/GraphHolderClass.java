/*
 * Carries data for a bar chart: a list of chart BarEntry objects and an insertion-ordered map from
 * Integer keys to Double values. The two-argument constructor and the setters store the given
 * references as they are, without copying, so later changes made by the caller show through.
 */
package br.com.jalbevo.parceiros.refactor.models;

import com.github.mikephil.charting.data.BarEntry;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

public class GraphHolderClass implements Serializable {
    private static final long serialVersionUID = -1L;

    private List<BarEntry> bars;

    private LinkedHashMap<Integer, Double> valoresReais;

    public void setBars(List<BarEntry> bars) {
        this.bars = bars;
    }

    public void setValoresReais(LinkedHashMap<Integer, Double> valoresReais) {
        this.valoresReais = valoresReais;
    }

    public GraphHolderClass(){

    }
    public GraphHolderClass(List<BarEntry> bars, LinkedHashMap<Integer, Double> valoresReais) {
        this.bars = bars;
        this.valoresReais = valoresReais;
    }

    public List<BarEntry> getBars() {
        return bars;
    }

    public LinkedHashMap<Integer, Double> getValoresReais() {
        return valoresReais;
    }
}
