/*
 * Substituto da biblioteca de comunicação do fabricante dos relógios: resultados por equipamento
 * de uma operação sobre um colaborador ou uma biometria.
 */
package com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade;

import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.utils.Utils;

import java.util.ArrayList;

/** Lista de resultados (equipamento e código) da última operação; o índice liga os dois. */
public abstract class OpResults {

    private transient ArrayList<Host> hostResults = new ArrayList<Host>();
    private transient ArrayList<Integer> errNumbers = new ArrayList<Integer>();

    public void addOpResult(Host h, int errNumber) {
        hostResults.add(h);
        errNumbers.add(errNumber);
    }

    public ArrayList<Host> getHostResults() {
        return hostResults;
    }

    public int getResultErrNumber(int i) {
        return errNumbers.get(i);
    }

    public String getResultLog(int i) {
        return Utils.generateErrorMessage(errNumbers.get(i), false);
    }

    public void clearOpResults() {
        hostResults = new ArrayList<Host>();
        errNumbers = new ArrayList<Integer>();
    }
}
