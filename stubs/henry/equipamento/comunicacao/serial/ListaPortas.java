/*
 * Substituto da biblioteca de portas seriais do fabricante dos relógios: lista as portas do
 * sistema pelo jSerialComm.
 */
package henry.equipamento.comunicacao.serial;

import com.fazecast.jSerialComm.SerialPort;

public class ListaPortas {

    /** Nomes das portas seriais do sistema (ex.: COM1, ttyS0). */
    public String[] ObterPortas() {
        SerialPort[] portas = SerialPort.getCommPorts();
        String[] nomes = new String[portas.length];
        for (int i = 0; i < portas.length; i++) {
            nomes[i] = portas[i].getSystemPortName();
        }
        return nomes;
    }
}
