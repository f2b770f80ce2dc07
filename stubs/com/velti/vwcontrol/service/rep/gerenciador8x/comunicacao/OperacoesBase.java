/*
 * Substituto da biblioteca de comunicação do fabricante dos relógios: ponto de entrada das
 * operações de um equipamento.
 */
package com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao;

import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade.Host;

/** Fornece as operações do equipamento; cada chamada tem o seu próprio status. */
public class OperacoesBase {

    public static Operacoes getOperacoes(Host h) {
        return new Operacoes(h);
    }
}
