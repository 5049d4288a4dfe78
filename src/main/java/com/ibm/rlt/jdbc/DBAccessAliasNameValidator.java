/*
 * Validates and lists values for a database alias parameter. accept passes a null value, a value
 * with a URL-like prefix, the sample marker, a value that ParseURLMethod parses into a non-null
 * URI, any value containing a comma, or a known alias; any other value gets a report with a
 * missing-object error. knownValues offers the known aliases plus the sample marker.
 */
package com.ibm.rlt.jdbc;

import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.ParameterValidationReport;
import com.ibm.rlt.cli.ParameterValueObjectMissingError;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.net.ParseURLMethod;

import java.io.IOException;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DBAccessAliasNameValidator implements IAppHumanInterface.ICommandParameterValueIterator,
		IAppHumanInterface.ICommandParameterValidator {
	public DBAccessAliasNameValidator() throws SQLException {
	}

	/**
	 * Protected so subclasses can narrow which literal forms are accepted without an alias lookup.
	 */
	protected boolean validByInitial(String value) {
		if (value.startsWith("jdbc:") 
				|| value.startsWith("file:") 
				|| value.startsWith("http:") 
				|| value.startsWith("https:")) 
			return true;
		if (value.startsWith("__RRG_SAMPLE__")) 
			return true;
		// A null parse result or a URISyntaxException both count as not valid.
		try {
			ParseURLMethod.URIInfo uri = ParseURLMethod.parseURI(value);
			if (uri != null)
				return true;
		} catch (URISyntaxException e) {
			return false;
		}
		return false;
	}

	@Override
	public IAppHumanInterface.IParameterValidationReport accept(IAppHumanInterface.IParameterInstance param) {
		IAppHumanInterface.IParameterValidationReport report = null;
		// Returning null means no errors, so an unset value passes.
		if (param.getValue() == null)
			return null;
		String value = param.getStringValue();
		if (validByInitial(value))
			return null;
		// Values with a comma are accepted without checking their parts.
		if (value.contains(","))
			return null;
		if (DBAccess.getAllKnownDatabaseAliasNames().contains(value))
			return null;
		report = new ParameterValidationReport(param);
		report.addError(new ParameterValueObjectMissingError());
		return report;
	}

	@Override
	public Iterable<?> knownValues() throws IOException {
		List<Object> result = new ArrayList<Object>();
		Set<String> aliases = DBAccess.getAllKnownDatabaseAliasNames();
		LogMethod.info("Field values:", aliases);
		result.addAll(aliases);
		result.add("__RRG_SAMPLE__");
		return result;
	}

	public interface IFileSelector {
	}

}
