/*
 * Substituto da biblioteca de comunicação do fabricante dos relógios: cabeçalho e trailer do AFD
 * (Portaria 1510) e textos dos códigos de erro.
 */
package com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.utils;

import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade.Employer;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    /** Sem empregador cadastrado no equipamento. */
    public static final int ERRO_SEM_EMPREGADOR = 20;
    /** Sem colaboradores cadastrados no equipamento. */
    public static final int ERRO_SEM_COLABORADORES = 21;
    /** Não há registros a partir do NSR pedido. */
    public static final int ERRO_SEM_REGISTROS_NSR = 28;
    /** PIS já cadastrado no equipamento. */
    public static final int ERRO_PIS_CADASTRADO = 30;
    /** PIS não cadastrado no equipamento. */
    public static final int ERRO_PIS_NAO_CADASTRADO = 31;
    /** Referência usada por outro colaborador. */
    public static final int ERRO_REFERENCIA_EM_USO = 32;
    /** Nenhuma biometria da referência no equipamento. */
    public static final int ERRO_BIOMETRIA_NAO_CADASTRADA = 33;
    /** Comando desconhecido pelo equipamento. */
    public static final int ERRO_COMANDO_INVALIDO = 34;
    /** Não há registros a partir da data pedida. */
    public static final int ERRO_SEM_REGISTROS_DATA = 113;

    /** Texto do código: do equipamento, ou -1 a -4 da coleta de registros. */
    public static String generateErrorMessage(int code, boolean detailed) {
        String msg;
        switch (code) {
            case 0: msg = "Operação realizada com sucesso"; break;
            case -1: msg = "Falha na comunicação com o equipamento"; break;
            case -2: msg = "Falha ao gravar o arquivo de registros"; break;
            case -3: msg = "Falha ao gerar o trailer do arquivo"; break;
            case -4: msg = "Falha ao gerar o cabeçalho do arquivo"; break;
            case ERRO_SEM_EMPREGADOR: msg = "Empregador não cadastrado"; break;
            case ERRO_SEM_COLABORADORES: msg = "Nenhum colaborador cadastrado"; break;
            case ERRO_SEM_REGISTROS_NSR: msg = "Não há registros a partir do NSR informado"; break;
            case ERRO_PIS_CADASTRADO: msg = "PIS já cadastrado no equipamento"; break;
            case ERRO_PIS_NAO_CADASTRADO: msg = "PIS não cadastrado no equipamento"; break;
            case ERRO_REFERENCIA_EM_USO: msg = "Referência já utilizada por outro colaborador"; break;
            case ERRO_BIOMETRIA_NAO_CADASTRADA: msg = "Biometria não cadastrada"; break;
            case ERRO_COMANDO_INVALIDO: msg = "Comando inválido"; break;
            case ERRO_SEM_REGISTROS_DATA: msg = "Não há registros a partir da data informada"; break;
            default: msg = "Erro desconhecido"; break;
        }
        return detailed ? msg + " (código " + code + ")" : msg;
    }

    /** Só os dígitos do texto (null vira vazio). */
    public static String digitos(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    /** Número com zeros à esquerda até tam. */
    public static String num(String s, int tam) {
        StringBuilder sb = new StringBuilder(digitos(s));
        while (sb.length() < tam) {
            sb.insert(0, '0');
        }
        return sb.substring(sb.length() - tam);
    }

    /** Texto com espaços à direita até tam (cortado se maior). */
    public static String alfa(String s, int tam) {
        StringBuilder sb = new StringBuilder(s == null ? "" : s);
        while (sb.length() < tam) {
            sb.append(' ');
        }
        return sb.substring(0, tam);
    }

    /** Data (ddmmaaaa) de um registro do AFD: logo após o NSR e o tipo, em todos os tipos. */
    private static String dataDoRegistro(String registro) {
        return registro != null && registro.length() >= 18 ? registro.substring(10, 18) : "";
    }

    /**
     * Registro tipo 1 (cabeçalho), terminado por quebra de linha: empregador, número de fabricação
     * e as datas do primeiro e do último registro coletados.
     */
    public static String geraCabecalho(String serial, String firstRecord, String lastRecord, Employer e) {
        String primeira = dataDoRegistro(firstRecord);
        String ultima = dataDoRegistro(lastRecord);
        if (ultima.length() == 0) {
            ultima = primeira;
        }
        return "000000000" + "1" + num(e.getIdType(), 1) + num(e.getDocument(), 14) + num(e.getCei(), 12)
                + alfa(e.getName(), 150) + num(serial, 17) + num(primeira, 8) + num(ultima, 8)
                + new SimpleDateFormat("ddMMyyyyHHmm").format(new Date())
                + System.getProperty("line.separator");
    }

    /** Registro tipo 9 (trailer): quantidades de registros dos tipos 2, 3, 4 e 5. */
    public static String geraTrailer(String[] records) {
        int[] qtd = new int[10];
        for (String r : records) {
            if (r != null && r.length() > 9 && Character.isDigit(r.charAt(9))) {
                qtd[r.charAt(9) - '0']++;
            }
        }
        return "999999999" + num(String.valueOf(qtd[2]), 9) + num(String.valueOf(qtd[3]), 9)
                + num(String.valueOf(qtd[4]), 9) + num(String.valueOf(qtd[5]), 9) + "9"
                + System.getProperty("line.separator");
    }
}
