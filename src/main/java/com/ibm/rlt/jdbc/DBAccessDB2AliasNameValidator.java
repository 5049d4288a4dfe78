/*
 * Validates and lists aliases that resolve to DB2 connections. accept passes a null value or any
 * known alias and reports a missing-object error otherwise, with no URL forms. knownValues keeps
 * only aliases whose connection string, resolved against the connection environment properties,
 * starts with "jdbc:db2:".
 */
package com.ibm.rlt.jdbc;

import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.ParameterValidationReport;
import com.ibm.rlt.cli.ParameterValueObjectMissingError;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class DBAccessDB2AliasNameValidator implements IAppHumanInterface.ICommandParameterValueIterator,
		IAppHumanInterface.ICommandParameterValidator {
	public DBAccessDB2AliasNameValidator() throws SQLException {
	}

	@Override
	public IAppHumanInterface.IParameterValidationReport accept(IAppHumanInterface.IParameterInstance param) {
		IAppHumanInterface.IParameterValidationReport report = null;
		if (param.getValue() == null)
			return null;
		String value = param.getValue().toString();
		if (DBAccess.getAllKnownDatabaseAliasNames().contains(value))
			return null;
		report = new ParameterValidationReport(param);
		report.addError(new ParameterValueObjectMissingError());
		return report;
	}

	@Override
	public Iterable<?> knownValues() throws IOException, SQLException {
		List<Object> result = new ArrayList<Object>();
		Set<String> aliases = DBAccess.getAllKnownDatabaseAliasNames();
		// Loaded once and reused for every alias lookup in the loop.
		Properties env = GetJDBCConnectionEnvProperties.getConnectionEnvProperties();
		for (String alias : aliases) {
			String connUrl = DBAccess.getAliasConnectionString(alias, env);
			// Aliases with no connection string are left out.
			if (connUrl != null && connUrl.startsWith("jdbc:db2:"))
				result.add(alias); 
		}
		return result;
	}
}
