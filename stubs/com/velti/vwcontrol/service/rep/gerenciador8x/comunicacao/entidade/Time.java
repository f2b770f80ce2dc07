/*
 * Substituto da biblioteca de comunicação do fabricante dos relógios: data/hora do REP.
 */
package com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade;

import java.io.Serializable;

/** Data e hora do relógio; o ano é contado a partir de 2000. */
public class Time implements Serializable {

    private static final long serialVersionUID = 1L;

    private int day;
    private int month;
    private int year;
    private int hour;
    private int minute;
    private int second;

    public void setDateTime(int day, int month, int year, int hour, int minute, int second) {
        this.day = day;
        this.month = month;
        this.year = year;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    public int getDay() { return day; }
    public int getMonth() { return month; }
    /** Ano desde 2000 (13 para 2013). */
    public int getYear() { return year; }
    public int getHour() { return hour; }
    public int getMinute() { return minute; }
    public int getSecond() { return second; }

    @Override
    public String toString() {
        return String.format("%02d/%02d/%04d %02d:%02d:%02d", day, month, 2000 + year, hour, minute, second);
    }
}
