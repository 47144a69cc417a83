// Stand-in for the installer's custom-code API: only the members that this project calls.
package com.zerog.ia.api.pub;

import java.io.File;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads and writes the installer's variables, named with their dollar signs, such as $USER_INSTALL_DIR$.
 */
public class IAProxy
{
    private static final Pattern VARIABLE = Pattern.compile("\\$[^$\\s]+\\$");

    private final Map<String, Object> variables;

    public IAProxy(Map<String, Object> pVariables)
    {
	variables = pVariables;
    }

    public Object getVariable(String pName)
    {
	return variables.get(pName);
    }

    public void setVariable(String pName, Object pValue)
    {
	variables.put(pName, pValue);
    }

    /**
     * Replaces every $NAME$ with its value as text; an unset variable gives the empty string, and
     * $/$ is the file separator unless it was set.
     */
    public String substitute(String pText)
    {
	Matcher lMatcher = VARIABLE.matcher(pText);
	StringBuffer lReturn = new StringBuffer();
	while(lMatcher.find())
	{
	    Object lValue = variables.get(lMatcher.group());
	    if(lValue == null && lMatcher.group().equals("$/$"))
		lValue = File.separator;
	    lMatcher.appendReplacement(lReturn, Matcher.quoteReplacement(lValue == null ? "" : lValue.toString()));
	}
	lMatcher.appendTail(lReturn);
	return lReturn.toString();
    }
}
