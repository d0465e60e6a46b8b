/*
 * Mutable holder pairing a year string and a month string with a boolean flag and a Calendar. Each
 * setter is independent, so nothing keeps ano and mes consistent with calendar.
 */
package br.com.jalbevo.parceiros.model;

import java.util.Calendar;

public class RecyclerAdapterData {
    String ano;
    String mes;
    boolean atual;
    /**
     * The Calendar is held by reference, so later changes the caller makes to it show through
     * getCalendar.
     */
    Calendar calendar;

    public void setAno(String ano) {
        this.ano = ano;
    }


    public void setAtual(boolean atual) {
        this.atual = atual;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public String getAno() {
        return ano;
    }

    public String getMes() {
        return mes;
    }

    public boolean isAtual() {
        return atual;
    }

    public Calendar getCalendar() {
        return calendar;
    }
}
