/*
 * Writes every installed security provider to the user's output stream as an XML-like listing,
 * with each provider's properties followed by one element per service giving its type, algorithm
 * and implementing class. The second method walks the same providers and returns the names of
 * those offering a given service type and algorithm.
 */
package com.ibm.rlt.security;

import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.logging.LogMethod;

import java.io.IOException;
import java.io.PrintStream;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ListSecurityProvidersMethod
{

	@UIAttr(UUID = "956325e1-237e-4783-9a33-80863c946723", paramNames = "_ui")
	public static void listSecurityProviders(IAppHumanInterface.IProcessUserInterface _ui) throws IOException
	{
		Provider[] pa = Security.getProviders();
		PrintStream out = _ui.getUserOutputStream();

		out.println("<providers>");
		for (int i = 0; i < pa.length; i++)
		{
			out.print(" <sec_provider name=\"");
			out.print(pa[i].getName());
			out.print("\" ");
			out.println(">");

			out.println(" <properties>");
			try
			{
				// storeToXML emits a complete XML document nested inside this element; if it
				// fails, the failure is only logged and the services are still listed.
				pa[i].storeToXML(out, "");
			} catch (Exception e)
			{
				LogMethod.warning(e);
			}
			out.println(" </properties>");

			Set<Provider.Service> svcs = pa[i].getServices();
			for (Provider.Service s : svcs)
			{
				out.print("   <svc type=\"");
				out.print(s.getType());
				out.print("\" algorithm=\"");
				out.print(s.getAlgorithm());
				out.print("\" class=\"");
				out.print(s.getClassName());
				out.println("\" />");
			}
			out.println(" </sec_provider>");
		}
		out.println("</providers>");
		out.flush();
	}

	public static List<String> listServiceProviders(String svcType, String svcAlgo)
	{
		List<String> l = new ArrayList<String>();
		Provider[] pa = Security.getProviders();
		for (int i = 0; i < pa.length; i++)
		{

			Set<Provider.Service> svcs = pa[i].getServices();
			for (Provider.Service s : svcs)
			{

				// Matching is exact and case-sensitive, so a null type or algorithm yields an
				// empty list; names keep the providers' preference order.
				if (s.getType().equals(svcType) && s.getAlgorithm().equals(svcAlgo))
				{
					l.add(pa[i].getName());
				}
			}
		}
		return l;
	}
}
