/*
 * Gives a worker container a DBAccess connection tied to a database alias, with the same lazy
 * open, probe and single-reconnect logic as the worker form. isDBConnectionValid opens the
 * connection through openDBConnection when needed, probes it with dbcheckTimeoutSec, and reopens
 * it once on failure. afterDBConnect and beforeClose are empty hooks for subclasses, and
 * beforeStop closes the connection before the base container stops.
 */
package com.ibm.rlt.jdbc;

import com.ibm.rlt.java.CloseMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.worker.IWorkerContainer;
import com.ibm.rlt.worker.WorkerContainer;

import java.sql.SQLException;

public class JDBCWorkerContainer extends WorkerContainer {
	private static final long serialVersionUID = -8220011231698207737L;

	private DBAccess dba;
	private String dbAlias;
	private int dbcheckTimeoutSec = 10;

	public JDBCWorkerContainer(IWorkerContainer container, String name, String dbAlias) {
		super(container, name);
		this.dbAlias = dbAlias;
		dba = new DBAccess(dbAlias);
	}

	public boolean isDBConnectionValid() {
		try {
			// A null or disconnected handle is opened first; a still-null dba means no alias was
			// available.
			if (dba == null || dba.isConnected() == false) {
				openDBConnection();
				if (dba == null) {
					return false;
				}
			} 
			if (dba.isConnectionValid(dbcheckTimeoutSec)) {
				return true;
			} else {
				// A failed probe triggers one close-and-reconnect, and the second probe decides
				// the result.
				closeDBConnection();
				openDBConnection();
				return dba.isConnectionValid(dbcheckTimeoutSec);
			}
		} catch (Exception e) {
			// On any exception the handle is dropped, so the next call rebuilds it from dbAlias.
			closeDBConnection();
			dba = null;
			LogMethod.warning("[864dd247-18df-44f9-9abb-63e420e9ddef]Unable to connect to the database:" + dbAlias);
		}
		return false;
	}

	public void openDBConnection() throws SQLException {
		if (dba == null) {
			// Without an alias no handle can be built, so the method returns without connecting.
			if (dbAlias == null) {
				return;
			}
			dba = new DBAccess(dbAlias);
		}
		if (!dba.isConnected()) {
			dba.connect();
			// Hook runs only after a real connect, so subclasses can set up session state once per
			// connection.
			afterDBConnect();
		}
	}

	public void afterDBConnect() throws SQLException {

	}

	public void closeDBConnection() {
		beforeClose();
		CloseMethod.closeObject(dba);
	}

	public void beforeClose() {

	}

	@Override
	public void beforeStop() throws Exception {
		// Closing comes before the base stop, so child shutdown runs with the connection already
		// released.
		closeDBConnection();
		super.beforeStop();
	}

	/**
	 * @return the dba
	 */
	public DBAccess getDba() {
		return dba;
	}

	/**
	 * @param dba the dba to set
	 */
	public void setDba(DBAccess dba) {
		this.dba = dba;
	}

	/**
	 * @return the dbAlias
	 */
	public synchronized String getDbAlias() {
		return dbAlias;
	}

	/**
	 * @return the dbcheckTimeoutSec
	 */
	public synchronized int getDbcheckTimeoutSec() {
		return dbcheckTimeoutSec;
	}

	/**
	 * @param dbcheckTimeoutSec the dbcheckTimeoutSec to set
	 */
	public synchronized void setDbcheckTimeoutSec(int dbcheckTimeoutSec) {
		this.dbcheckTimeoutSec = dbcheckTimeoutSec;
	}

}
