/*
 * Destination variant: only the jdbc:, file:, http: and https: prefixes pass the literal check,
 * with no sample marker or URI parse, and the sample marker is not offered; comma and alias
 * acceptance are inherited.
 */
package com.ibm.rlt.jdbc;

import com.ibm.rlt.logging.LogMethod;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DBAccessDestAliasNameValidator extends DBAccessAliasNameValidator {
	public DBAccessDestAliasNameValidator() throws SQLException {
	}

	@Override
	protected boolean validByInitial(String value) {
		if (value.startsWith("jdbc:") 
				|| value.startsWith("file:") 
				|| value.startsWith("http:") 
				|| value.startsWith("https:")) 
			return true;
		return false;
	}

	@Override
	public Iterable<?> knownValues() throws IOException {
		List<Object> result = new ArrayList<Object>();
		Set<String> aliases = DBAccess.getAllKnownDatabaseAliasNames();
		LogMethod.info("Field values:", aliases);
		result.addAll(aliases);
		return result;
	}
}
