/*
 * Converts host and user records between the DBHost/DBUser and Host/User types in both directions,
 * and searches lists of DBHost records. The methods are static and share no state. Host converters
 * return null for null input, while user converters return an empty new object. Both list searches
 * stop at the first hit in list order.
 */
package util;

import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade.Host;
import com.velti.vwcontrol.service.rep.gerenciador8x.comunicacao.entidade.User;

import java.util.ArrayList;

import model.entity.DBHost;
import model.entity.DBUser;

public class Util {
	public static final boolean EQUIPAMENTOS_VELTI = false;
	
	/**
	 * matchConnection results: zero means no conflict, and each negative code names the field
	 * already in use.
	 */
	public static final int MATCH_NONE = 0;
    public static final int MATCH_IP = -1;
    public static final int MATCH_SERIAL_PORT = -2;
    public static final int MATCH_SERVER_PORT  = -3;
	
	/**
	 * Also copies the GPRS status settings; a null IP is skipped rather than set.
	 */
	public static Host buildHost(DBHost dbh){
        Host h = null;
        if (dbh != null){
        	h = new Host();
            h.setId(dbh.getId());
            h.setBaudRate(dbh.getBaudRate());
            h.setComType(dbh.getComType());
            h.setServerPort(dbh.getServerPort());
            if (dbh.getIp() != null){
            	h.setIp(dbh.getIp());
            }
            h.setModelType(dbh.getModelType());
            h.setName(dbh.getName());
            h.setNsr(dbh.getNsr());
            h.setPortaSerial(dbh.getSerialPort());
            h.setTcpPort(dbh.getTcpPort());
            h.setTimeOut(dbh.getTimeOut());
            h.setGPRSStatusCheck(dbh.isGprsStatusCheck());
            h.setGPRSStatusTimeOut(dbh.getGprsStatusTimeOut());
        }
        return h;
    }
	
	/**
	 * Unlike the reverse method, the NSR comes from getLastCollectedNsr and no GPRS status
	 * settings are copied.
	 */
	public static DBHost buildHost(Host h){
        DBHost dbh = null;
        if (h != null){
        	dbh = new DBHost();
            dbh.setId(h.getId());
            dbh.setBaudRate(h.getBaudRate());
            dbh.setComType(h.getComType());
            dbh.setServerPort(h.getServerPort());
            if (h.getIp() != null){
            	dbh.setIp(h.getIp());
            }
            dbh.setModelType(h.getModelType());
            dbh.setName(h.getName());
            dbh.setNsr(h.getLastCollectedNsr());
            dbh.setSerialPort(h.getSerialPort());
            dbh.setTcpPort(h.getTcpPort());
            dbh.setTimeOut(h.getTimeOut());
        }
        return dbh;
    }
	
	public static User buildUser(DBUser dbu){
        // Created before the null check, so the result is never null.
        User u = new User();
        if (dbu != null){
        	u.setId(dbu.getId());
        	u.setName(dbu.getName());
        	u.setPis(dbu.getPis());
            u.setVerify(dbu.isBioCheck());
            u.setNotes(dbu.getNotes());
            int i = 0;
            for (String id: dbu.getReferences()){
                u.setReference(i++, id);
            }
            u.setIdKey(dbu.getIdKey());
        }
        return u;
    }
	
	public static DBUser buildUser(User u){
        DBUser dbu = new DBUser();
        if (u != null){
        	dbu.setId(u.getId());
        	dbu.setName(u.getName());
        	dbu.setPis(u.getPis());
            dbu.setBioCheck(u.isBioCheck());
            dbu.setNotes(u.getNotes());
            
            // Only the first getReferencesCount() entries are copied, so a count of 2 copies
            // indices 0 and 1 even from a longer array; with a count of 0 the DBUser's references
            // are left as constructed.
            if (u.getReferencesCount() > 0 ){
            	ArrayList<String> referenceList = new ArrayList<String>();
            	for (int i = 0; i < u.getReferencesCount(); i++){
            		referenceList.add(u.getReferences()[i]);
            	}
                dbu.setReferences(referenceList);
            }
            dbu.setIdKey(u.getIdKey());
        }
        return dbu;
    }
	
	// Returns a MATCH_* code when another host already uses the same IP, serial port or server port
	public static int matchConnection(DBHost dbh, ArrayList<DBHost> dbHostList) {
		// Hosts are compared only with hosts of the same kind: comType 0 by IP, 1 by serial port,
		// and 4 and 5 together by server port, so a comType 4 host and a comType 5 host on one
		// server port give MATCH_SERVER_PORT (-3).
		for (DBHost dbhAux : dbHostList) {
			// Skips dbh itself as judged by equals, so a list that already holds it does not match
			// against it.
			if (!dbhAux.equals(dbh)) {
				if ((dbh.getComType() == 0)
						&& (dbhAux.getComType() == 0)) {
					if (dbhAux.getIp().equals(dbh.getIp())) // ip ja esta em uso
						return MATCH_IP;
				} else if ((dbh.getComType() == 1)
						&& (dbhAux.getComType() == 1)) {
					if (dbhAux.getSerialPort().equals(dbh.getSerialPort())) // portaSerial ja esta em uso
						return MATCH_SERIAL_PORT;
				} else if (((dbh.getComType() == 4)
						|| (dbh.getComType() == 5))
						&& ((dbhAux.getComType() == 4) || (dbhAux
								.getComType() == 5))) {
					if (dbhAux.getServerPort() == dbh.getServerPort()) // porta servidor ja esta em uso
						return MATCH_SERVER_PORT;
				}
			}
		}
		
		return MATCH_NONE;
		
	}
	
	/**
	 * Returns the first host with this id, or null when none matches or the list is empty.
	 */
	public static DBHost getDBHostById(int id, ArrayList<DBHost> dbHostList) {
		for(DBHost dbh : dbHostList) {
			if(id == dbh.getId()) {
				return dbh;
			}
		}
		
		return null;
	}
}
